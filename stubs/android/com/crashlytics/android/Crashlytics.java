/*
 * Stand-in for the Crashlytics kit (not served; see README). A crash-reporting service, not rebuilt:
 * a kit that Fabric.with accepts and that reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Unlike the real Crashlytics kit, which installs a crash handler, this empty kit catches nothing.
 */
public class Crashlytics extends Kit {
}
