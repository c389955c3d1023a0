/*
 * Runs process-wide setup once, before any activity or service of the app is created. It starts
 * the networking client, Google Analytics, the service registration, the category store, Flurry
 * and Parse, so that later screens and services find them ready.
 */
package com.gartevo.base.app;

import android.content.res.Resources;

import com.flurry.android.FlurryAgent;
import com.gartevo.base.R;
import com.gartevo.base.service.ServerService;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.services.net.core.ApiClient;
import com.parse.Parse;
import com.parse.ParseInstallation;

public class BaseApplication extends CoreApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        Resources res = getResources();

        // Base URLs of the content and ad servers (string settings)
        ApiClient.init(this);

        // Init Google Analytics
        AnalyticsUtilsV2.getInstance().initGoogleAnalytics(this);

        // Register service
        CommonService.registerCommonService(ServerService.class);

        // Init Category Manager
        CategoryManager.getInstance(this).initialize();

        // Init Flurry Analytics
        FlurryAgent.init(this, getResources().getString(R.string.flury_project_api_key));
        // Flurry logging is switched on for every build and is not tied to a debug flag.
        FlurryAgent.setLogEnabled(true);

        // Init Push Notification service
        Parse.initialize(this,
                res.getString(R.string.parse_application_id),
                res.getString(R.string.parse_client_key));
        // Saves this device's Parse installation record asynchronously, so startup does not wait
        // for the network.
        ParseInstallation.getCurrentInstallation().saveInBackground();
    }
}
