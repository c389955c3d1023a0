/*
 * Stand-in for Fabric's kit type (Fabric and Crashlytics are not served; see README): what Fabric.with takes.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
