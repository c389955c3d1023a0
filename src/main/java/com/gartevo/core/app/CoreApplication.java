package com.gartevo.core.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

/**
 * Picks appVariant from the running package name so shared code can branch per build.
 */
public class CoreApplication extends Application {
    // set from the package name in onCreate
    public static int appVariant;
    // set in onCreate from the version code stored by the previous start
    private static boolean firstLaunch;
    private static boolean afterUpdate;

    @Override
    public void onCreate() {
        super.onCreate();
        switch (getApplicationContext().getPackageName()) {
            case "com.gartevo.projects.bigmag":
                appVariant = 0;
                break;
            case "com.gartevo.projects.bigfamily":
                appVariant = 1;
                break;
            case "com.gartevo.projects.bigmotors":
                appVariant = 2;
                break;
            case "com.m039.kula_tech.buro247":
                appVariant = 3;
                break;
            // Both maxim packages share variant 4.
            case "com.m039.kula_tech.maxim3":
                appVariant = 4;
                break;
            case "com.m039.kula_tech.maxim2":
                appVariant = 4;
                break;
            case "com.m039.kula_tech.elle_russia":
                appVariant = 5;
                break;
            case "com.gartevo.projects.bigtech":
                appVariant = 6;
                break;
            case "com.m039.kula_tech.wday":
                appVariant = 7;
                break;
            case "com.m039.kula_tech.marie_claire":
                appVariant = 8;
                break;
            case "com.m039.kula_tech.starhit":
                appVariant = 9;
                break;
            default:
                break;
        }
        // No stored version means the first start after install; a lower one, the first after an update.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        int storedVersion = preferences.getInt("com.gartevo.shared.prefs.version_code", -1);
        int currentVersion = 0;
        try {
            currentVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        firstLaunch = storedVersion == -1;
        afterUpdate = !firstLaunch && storedVersion < currentVersion;
        preferences.edit().putInt("com.gartevo.shared.prefs.version_code", currentVersion).apply();
    }

    public static boolean isFirstLaunch() {
        return firstLaunch;
    }

    public static boolean isAfterUpdate() {
        return afterUpdate;
    }

    public static boolean isBigTech() {
        return appVariant == 6;
    }

    public static boolean isBigMag() {
        return appVariant == 0;
    }

    public static boolean isBigFamily() {
        return appVariant == 1;
    }

    public static boolean isBigMotors() {
        return appVariant == 2;
    }

    /**
     * True for variants 0, 1, 2 and 6, and also for any unknown package since the default leaves
     * 0.
     */
    public static boolean isBigGroup() {
        return isBigMag() || isBigFamily() || isBigMotors() || isBigTech();
    }

    public static boolean isAppVariant3() {
        return appVariant == 3;
    }

    public static boolean isAppVariant4() {
        return appVariant == 4;
    }

    public static boolean isAppVariant5() {
        return appVariant == 5;
    }

    public static boolean isAppVariant7() {
        return appVariant == 7;
    }

    public static boolean isAppVariant8() {
        return appVariant == 8;
    }

    public static boolean isAppVariant9() {
        return appVariant == 9;
    }

    /**
     * Category chooser: variant 5 marks the selected row by its pressed state, and so do 7, 8 and
     * 9 when no text_rect drawable exists; variant 4 drops its "все статьи" pseudo-section.
     */
    public static boolean isPressedStyleEdition() {
        return appVariant == 5;
    }

    public static boolean isPressedHighlightEdition() {
        return appVariant == 7;
    }

    public static boolean isPressedSelectionEdition() {
        return appVariant == 8;
    }

    public static boolean isPressedStateEdition() {
        return appVariant == 9;
    }

    public static boolean isSectionFilterEdition() {
        return appVariant == 4;
    }

    /**
     * Category drawer: variant 3 shows its two-pane section fragment once sections are known; no
     * edition shows it without them. Editions outside the big group hand their sections to the
     * list chooser.
     */
    public static boolean usesSectionFragment() {
        return appVariant == 3;
    }

    public static boolean alwaysUsesSectionFragment() {
        return false;
    }

    public static boolean passesSectionsToChooser() {
        return !isBigGroup();
    }
}
