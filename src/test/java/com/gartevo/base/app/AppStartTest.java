/*
 * Checks the app's start-up wiring in one test. It checks the Application type and variant, the
 * registered common service, and which activities answer the launcher intent. It then checks that
 * launching the bigmag2 ZeroActivity leads on to TopicsActivity.
 */
package com.gartevo.base.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.gartevo.base.service.ServerService;
import com.gartevo.bigmag2.features.topics.TopicsActivity;
import com.gartevo.common.service.CommonService;
import com.gartevo.core.app.CoreApplication;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import testsupport.Screens;
import testsupport.Servers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The app starts as its manifest joins it: the Application, then the bigmag2 launcher. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Rule
    public final Servers servers = new Servers();

    @Test
    public void applicationAndLauncherStart() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BaseApplication);
        assertEquals(0, CoreApplication.appVariant);
        // The common service registered at start must be ServerService.
        assertEquals(ServerService.class, CommonService.getRegisteredCommonService());

        // Launcher activities are resolved only within the app's own package.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<String> launchers = new ArrayList<>();
        for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0)) {
            launchers.add(info.activityInfo.name);
        }
        // Both ZeroActivity classes must answer the launcher intent.
        assertTrue(launchers.toString(), launchers.contains("com.gartevo.bigmag2.features.ZeroActivity"));
        assertTrue(launchers.toString(), launchers.contains("com.gartevo.base.activity.ZeroActivity"));

        Activity zero = Screens.launch(com.gartevo.bigmag2.features.ZeroActivity.class, new Intent(Intent.ACTION_MAIN));
        // Waits up to 20000 ms for the activity that ZeroActivity starts next.
        Activity next = Screens.follow(zero, 20000);
        assertTrue(String.valueOf(next), next instanceof TopicsActivity);
    }
}
