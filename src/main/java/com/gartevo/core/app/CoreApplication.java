package com.gartevo.core.app;

import android.app.Application;

/**
 * Picks appVariant from the running package name so shared code can branch per build.
 */
public class CoreApplication extends Application {
    // set from the package name in onCreate
    public static int appVariant;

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

}
