/*
 * Backs a ViewPager whose first page is a MainFragment and whose further pages are
 * SwipePageFragments; addPage and removeLastPage change the page count. Pages are looked up
 * through the fragment manager by the tag FragmentPagerAdapter gives each page it creates. The
 * removing flag is true only during removeLastPage's notifyDataSetChanged. Only then does
 * getItemPosition report POSITION_NONE, so the pager drops its pages and rebuilds them. Adding a
 * page keeps existing pages in place.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;

import com.gartevo.bigmag2.features.article.ArticleFragment;
import com.gartevo.bigmag2.features.pager.MainFragment;
import com.gartevo.bigmag2.features.pager.SwipePageFragment;

public class MainPagerAdapter extends FragmentPagerAdapter
{
	FragmentManager fragmentManager;
	int pageCount;

	private boolean removing;

	public MainPagerAdapter(FragmentManager fm)
	{
		super(fm);
		fragmentManager = fm;
		pageCount = 1;
		removing = false;
	}

	@Override
	public Fragment getItem(int position)
	{
		// Called only for positions whose fragment the manager does not already hold.
		return position == 0 ? new MainFragment(): new SwipePageFragment();
	}

	@Override
	public int getCount()
	{
		return pageCount;
	}

	public int addPage()
	{
		pageCount++;
		Log.d("mainpager", "addNewPage count:" + pageCount);
		notifyDataSetChanged();
		return pageCount;
	}

	public void removeLastPage()
	{
		pageCount--;
		Log.d("mainpager", "removeLastPage count:" + pageCount);
		removing = true;
		notifyDataSetChanged();
		removing = false;
	}

	public Fragment getLastFragment(ViewPager viewPager)
	{
		Log.d("mainpager", "getLastFragment count:" + (pageCount-1));
		// Returns null if the last page's fragment has not been created yet.
		return findFragment(viewPager, pageCount-1);
	}

	private Fragment findFragment(ViewPager viewPager, int index)
	{
		String tag = getFragmentTag(viewPager.getId(), index);
		Fragment fragment = fragmentManager.findFragmentByTag(tag);
		return fragment;
	}

	public boolean isPageEmpty(ViewPager viewPager, int index)
	{
		Fragment fragment = findFragment(viewPager, index);
		// A missing fragment or a MainFragment counts as not empty.
		if(fragment instanceof SwipePageFragment)
		{
			return ((SwipePageFragment) fragment).getArticleFragment()==null;
		}
		return false;
	}

	public ArticleFragment getPageArticle(ViewPager viewPager, int index)
	{
		Fragment fragment = findFragment(viewPager, index);
		if(fragment instanceof SwipePageFragment) return ((SwipePageFragment)fragment).getArticleFragment();
		return null;
	}

	private static String getFragmentTag(int viewPagerId, int fragmentPosition)
	{
		// Must match FragmentPagerAdapter's own tag format; for example, pager id 7 and position 2
		// give android:switcher:7:2.
		return "android:switcher:" + viewPagerId + ":" + fragmentPosition;
	}

	@Override
	public int getItemPosition(Object object)
	{
		return removing ? POSITION_NONE : POSITION_UNCHANGED;
	}

}
