package com.gartevo.base.activity;

import android.support.v4.view.ViewPager;

import com.gartevo.head.R;
import com.gartevo.head.adapter.PageViewAdapter;
import com.gartevo.head.fragment.PageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Screens;
import testsupport.Servers;

/** The older generation's magazine: HeadActivity and its PageFragment. */
@RunWith(RobolectricTestRunner.class)
public class HeadActivityTest {

    @Before
    public void setUp() throws Exception {
        Servers.start();
        ClassicHost.reset();
    }

    @After
    public void tearDown() throws Exception {
        Servers.stop();
        ClassicHost.resetParse();
    }

    @Test
    public void explore() throws Exception {
        HeadActivity head = ClassicHost.openMagazine();
        PageFragment f = ClassicHost.pageFragment(head);
        ViewPager pager = head.findViewById(R.id.pager);
        PageViewAdapter a = f.getPageAdapter();
        System.out.println("EXPLORE count=" + a.getCount() + " pages=" + a.getNumPages() + " ads=" + PageFragment.cursorCount
                + " net=" + PageFragment.isNetworkAvailable() + " cur=" + pager.getCurrentItem());
        for (int i = 0; i < a.getCount(); i++) {
            pager.setCurrentItem(i, false);
            Screens.settle(300);
            System.out.println("EXPLORE page " + i + " " + a.getFragment(pager, i) + " " + Screens.visibleTexts(pager));
        }
    }
}
