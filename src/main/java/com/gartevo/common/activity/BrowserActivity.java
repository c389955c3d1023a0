/*
 * Shows a full-screen activity that hosts a BrowserFragment for a URL and an optional
 * ContentEntity passed in through the start intent. Back presses walk the fragment's web history
 * before closing, and every close plays the reverse fade transition.
 */
package com.gartevo.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.gartevo.common.R;
import com.gartevo.common.fragment.BrowserFragment;
import com.gartevo.core.U;
import com.gartevo.services.content.item.ContentEntity;

public class BrowserActivity extends FragmentActivity {
    /**
     * The extra keys here must match the keys read back in onCreate.
     */
    public static void start(Context context, String url, ContentEntity content) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("com.gartevo.common.extra.url", url);
        intent.putExtra("com.gartevo.common.extra.content_entity", content);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar before the layout is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(U.Resources.getLayoutId(this, "a_browser"));

            Intent intent = getIntent();
            if (intent != null) {
                Bundle extra = intent.getExtras();
                // The fragment is added only when extras are present; without them the screen
                // stays empty. On recreation the restored fragment is kept instead.
                if (extra != null && savedInstanceState == null) {
                    ContentEntity contentEntity = (ContentEntity) extra.getParcelable("com.gartevo.common.extra.content_entity");
                    String url = extra.getString("com.gartevo.common.extra.url");
                    getSupportFragmentManager().beginTransaction().add(R.id.browser_fragment, BrowserFragment.newInstance(url, contentEntity)).commit();
                }
            }
        }

    @Override
    public void onBackPressed() {
        // The fragment is absent when the activity started without extras; back then simply
        // finishes.
        BrowserFragment browserFragment = (BrowserFragment) getSupportFragmentManager().findFragmentById(R.id.browser_fragment);
        if (browserFragment != null && browserFragment.canGoBack()) {
            browserFragment.goBack();
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish(), so it also covers the fragment's back-to-article button,
        // which calls finish() on the hosting activity.
        overridePendingTransition(R.anim.settings__body__fade_in_reverse, R.anim.settings__body__fade_out_reverse);
    }
}
