/*
 * Start-up activity. On create it starts loader 44 with a DataLoader, sets up analytics,
 * Crashlytics through Fabric and Flurry, and sends an appstart event. When the loader delivers a
 * string, handleLoadResult starts TopicsActivity for "zero_first" or MainActivity for
 * "zero_second". A null result shows an alert dialog whose positive button finishes this activity.
 * onDestroy drops the callbacks and destroys the loader by the same id.
 */
package com.gartevo.bigmag2.features;

import android.app.LoaderManager;
import android.content.Intent;
import android.content.Loader;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.flurry.android.FlurryAgent;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.core.activity.CoreActivity;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.head.fragment.AlertDialogFragment;

import io.fabric.sdk.android.Fabric;

import unnamed.DataLoader;

public class ZeroActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLoader reuses a live loader with this id, so onLoadFinished may be called with a
        // result that was loaded before.
        getLoaderManager().initLoader(44, Bundle.EMPTY, loaderCallbacks);
        AnalyticsUtilsV2.getInstance().initGoogleAnalytics(this);
        AnalyticsUtilsV2.getInstance().sentEventV2("appstart");
        CategoryManager.getInstance(this).initialize();

        Fabric.with(this, new Crashlytics());
        FlurryAgent.init(this, getResources().getString(R.string.flury_project_api_key));
        FlurryAgent.setLogEnabled(true);
    }

    LoaderManager.LoaderCallbacks<String> loaderCallbacks = new LoaderManager.LoaderCallbacks<String>() {
        @Override
        public void onLoadFinished(Loader<String> arg0, String data) {
            handleLoadResult(arg0, data);
        }


        @Override
        public void onLoaderReset(Loader<String> arg0) {
        }


        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            return new DataLoader(ZeroActivity.this);
        }

        public void handleLoadResult(Loader<String> loader, String s) {
            // The two string checks are independent; a non-null value matching neither starts
            // nothing and leaves this activity on screen.
            if (s != null) {
                if (s.equals("zero_first")) {
                    Intent topicIntent = new Intent(ZeroActivity.this, TopicsActivity.class);
                    startActivity(topicIntent);
                }
                if (s.equals("zero_second")) {
                    Intent intent = new Intent(ZeroActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            } else {
                int texttype = 0;
                AlertDialogFragment errorDialog = AlertDialogFragment.newInstance(texttype);
                // The dialog is shown first and the listener is attached afterwards; finishing on
                // the positive button is the only action it sets.
                errorDialog.show(getSupportFragmentManager(), "alert_dialog");
                errorDialog.setButtonListener(new AlertDialogFragment.onButtonListener() {
                    @Override
                    public void onPositiveButtonClick() {
                        finish();
                    }
                });
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        loaderCallbacks = null;
        // Any Throwable from destroying the loader is caught and printed, so teardown does not
        // crash on it.
        try {
            getLoaderManager().destroyLoader(44);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Start screen");
    }
}
