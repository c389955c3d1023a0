/*
 * Static entry point of the ad SDK. initialize reads evrivia.properties from the app assets into
 * static settings, using AdConfig defaults where values are missing or bad. It then asks for
 * optional permissions and starts the logging, cache, location, Wi-Fi and GSM modules. Every
 * lifecycle hook and most accessors throw IllegalStateException until initialize has set the
 * initialized flag, so initialize must run first, from the main activity. The on* methods forward
 * the host activity's lifecycle to ActivityLifecycleDispatcher. canShowAd answers from MediaCache
 * or passes the request to VastAdLoader.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;

/**
 * Static facade for the SDK: holds the settings read from evrivia.properties and forwards
 * activity lifecycle calls; most getters throw IllegalStateException until initialize has
 * completed.
 */
public class Evrivia {

    private static String appId;
    private static String secret;
    /**
     * Boxed Integers that stay null until initialize either parses them or applies the AdConfig
     * default.
     */
    private static Integer reqTimeout;
    private static Integer mediaDownloadTimeout;
    /**
     * After a successful initialize this is always at least 5, because smaller or unparsable
     * values become AdConfig.defaultCacheSize.
     */
    private static int cacheSize;
    private static Integer downloadTimeLimit;
    /**
     * Starts true and initialize sets it to true again, so no entry in the properties file changes
     * it.
     */
    private static boolean forceBackgroundLoad = true;
    private static boolean forceCacheClean;
    /**
     * Its getter, unlike the other setting getters, skips the initialization check, and
     * enableForceDebugSend can switch it on.
     */
    private static boolean forceDebugSend;
    private static boolean allowParallelDownload;
    // base URL of the ad server (VAST requests, tracking, logs), e.g. http://127.0.0.1:18089
    private static String adServer;

    /**
     * Set from the activity before the properties are read, so getAppVersion can use it even when
     * initialization later fails.
     */
    private static Context appContext;
    /**
     * Becomes true only near the end of a successful initialize and is reset to false on any
     * exception; every guard clause checks this flag.
     */
    private static boolean initialized = false;

    /**
     * Has no guard of its own, so callers can test it before using any guarded accessor.
     */
    public static boolean isInitialized(){
        return initialized;
    }

    /**
     * Has no initialization check of its own; the ad unit id is passed to resolveAd as its vastUri
     * argument.
     */
    public static boolean canShowAd(String adUnitId, AdFormat adFormat) {
        return resolveAd(adUnitId, adFormat);
    }

    /**
     * SDK code that needs Android services comes through here, so it fails fast with
     * IllegalStateException until initialize has finished.
     */
    public static Context getContext() {
        if(!initialized) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return appContext;
    }

    /**
     * Initialize EvriVia SDK. This method must be invoked once from application entry point - main activity
     */
    public static void initialize(Activity mainActivity) {

        // A second call only logs a warning and keeps the first settings. A call after a failed
        // attempt tries again, because initialized is false once more.
        if(initialized) {
            Logger.warning("Evrivia", "Evrivia SDK has been already initialized. You need to call initialize method only once from your app's main activity.");
            return;
        }

        try {
            // Stores the base context for all later lookups; the activity itself is used only for
            // the permission checks and the permission request below.
            appContext = mainActivity.getBaseContext();
            // Sets info level first so the startup lines are logged whatever logLevel the file
            // sets later.
            Logger.setLogLevelByName("info");
            Logger.info("Evrivia", "Evrivia SDK is going to be initialized... SDK version: " + getSdkVersion() + " App version: " + getAppVersion());
            Logger.info("Evrivia", describeDevice());

            Properties props = new Properties();
            AssetManager assetManager = appContext.getResources().getAssets();
            Logger.debug("Evrivia", "Trying to access evrivia.properties...");
            // A missing evrivia.properties throws IOException here, which leaves the SDK
            // uninitialized.
            InputStream in = assetManager.open("evrivia.properties", AssetManager.ACCESS_UNKNOWN);
            props.load(in);
            Logger.debug("Evrivia", "Found " + props.size() + " settings in evrivia.properties.");

            // String settings are taken as they are in the file and stay null when a key is
            // absent, because getProperty returns null and no default applies.
            appId = props.getProperty("appId");
            secret = props.getProperty("secret");
            adServer = props.getProperty("adServer");
            // Integer.parseInt throws NumberFormatException for a missing key (null) as well as
            // for text that is not a number, so both cases fall back to the default. For example,
            // reqTimeout=abc gives 1500.
            try {
                reqTimeout = Integer.parseInt(props.getProperty("reqTimeout"));
            } catch (NumberFormatException e) {
                reqTimeout = AdConfig.defaultReqTimeout;
            }
            try {
                mediaDownloadTimeout = Integer.parseInt(props.getProperty("mediaDownloadTimeout"));
            } catch (NumberFormatException e) {
                mediaDownloadTimeout = AdConfig.defaultMediaDownloadTimeout;
            }
            try {
                cacheSize = Integer.parseInt(props.getProperty("cacheSize"));
            } catch (NumberFormatException e) {
                cacheSize = AdConfig.defaultCacheSize;
            }
            // Values that parse but are too small are replaced as well: cacheSize=3 or -1 becomes
            // 20, while cacheSize=8 stays 8.
            if(cacheSize < 5) {
                cacheSize = AdConfig.defaultCacheSize;
            }
            try {
                downloadTimeLimit = Integer.parseInt(props.getProperty("downloadTimeLimit"));
            } catch (NumberFormatException e) {
                downloadTimeLimit = AdConfig.defaultDownloadTimeLimit;
            }

            // Boolean.parseBoolean returns true only for the text true, ignoring case, so a
            // missing or misspelled flag becomes false.
            allowParallelDownload = Boolean.parseBoolean(props.getProperty("allowParallelDownload"));
            forceCacheClean = Boolean.parseBoolean(props.getProperty("forceCacheClean"));
            forceBackgroundLoad = true;
            forceDebugSend = Boolean.parseBoolean(props.getProperty("forceDebugSend"));
            // A blank or absent logLevel keeps the info level set at the start.
            String logLevel = props.getProperty("logLevel");
            if(logLevel != null && logLevel.trim().length() > 0) {
                Logger.setLogLevelByName(logLevel);
            }

            // request the optional permissions that are not granted yet
            ArrayList<String> nonMandatoryManifestErrors = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                nonMandatoryManifestErrors.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
                nonMandatoryManifestErrors.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
                nonMandatoryManifestErrors.add(Manifest.permission.READ_PHONE_STATE);
            if (ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED)
                nonMandatoryManifestErrors.add(Manifest.permission.CALL_PHONE);
            if (nonMandatoryManifestErrors.size() > 0){
                ActivityCompat.requestPermissions(mainActivity,
                        nonMandatoryManifestErrors.toArray(new String[nonMandatoryManifestErrors.size()]),
                        1);
            }
            // Must be set before describeSettings, which checks the flag, and before
            // scheduleModules, whose location request goes through getContext. If scheduleModules
            // then throws, the catch blocks reset the flag to false.
            initialized = true;
            Logger.info("Evrivia", "Evrivia initialization done. Defined settings: " + describeSettings());
            scheduleModules();

        } catch (IOException e) {
            Logger.error("Evrivia", "IO exception occurred while initializing Evrivia: " + e.getMessage(), e);
            initialized = false;
        } catch (Exception e) {
            Logger.error("Evrivia", "Unknown error occurred. Ad module ws not initialized", e);
            initialized = false;
        }
    }

    /**
     * Every lifecycle hook throws IllegalStateException before initialization, so the host must
     * call initialize before forwarding its first lifecycle callback.
     */
    public static void onCreate(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onCreate");
        ActivityLifecycleDispatcher.getInstance().dispatchCreate(activity);
    }

    public static void onStart(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onStart");
        ActivityLifecycleDispatcher.getInstance().dispatchStart(activity);
    }

    public static void onResume(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onResume");
        ActivityLifecycleDispatcher.getInstance().dispatchResume(activity);
    }

    public static void onPause(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onPause");
        // Android's unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. It is ignored here, so a repeated pause, or a pause before any registration,
        // still reaches the dispatcher.
        try {
            Evrivia.getContext().unregisterReceiver(unnamed.WifiInfo.getInstance().getReceiver());
        } catch (IllegalArgumentException e) {}
        ActivityLifecycleDispatcher.getInstance().dispatchPause(activity);
    }

    public static void onStop(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onStop");
        ActivityLifecycleDispatcher.getInstance().dispatchStop(activity);
    }

    public static void onRestart(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onRestart");
        ActivityLifecycleDispatcher.getInstance().dispatchRestart(activity);
    }

    public static void onDestroy(@NonNull Activity activity) {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onDestroy");
        ActivityLifecycleDispatcher.getInstance().dispatchDestroy(activity);
    }

    public static void onBackPressed(@NonNull Activity activity) {
        if (!isInitialized())
            throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        Logger.verbose("Evrivia", "entered Evrivia.onBackPressed");
        ActivityLifecycleDispatcher.getInstance().dispatchBackPressed(activity);
    }

    /**
     * Checks MediaCache first, so an ad that is already cached answers true without a new load.
     * Otherwise the result of VastAdLoader.loadAd for the same key and format is returned.
     */
    private static boolean resolveAd(String vastUri, AdFormat adFormat) {
        if(MediaCache.isAdReady(vastUri)) {
            return true;
        }
        return VastAdLoader.getInstance().loadAd(vastUri, adFormat);
    }

    /**
     * Runs the modules in a fixed order: Logger, MediaCache, location, Wi-Fi info, then GSM info.
     * An IOException thrown here reaches initialize, which marks the SDK uninitialized.
     */
    private static void scheduleModules() throws IOException {
        Logger.initialize();
        MediaCache.loadCache();
        LocationHelper.refreshLocation();
        unnamed.WifiInfo.init();
        GsmInfo.init();
    }

    /**
     * The secret is masked.
     *
     * @return string representation of initial settings
     */
    private static String describeSettings() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        StringBuilder sb = new StringBuilder();
        sb.append("appId=").append(appId);
        sb.append(" | adServer=").append(adServer);
        sb.append(" | cacheSize=").append(cacheSize);
        sb.append(" | reqTimeout=").append(reqTimeout);
        sb.append(" | mediaDownloadTimeout=").append(mediaDownloadTimeout);
        sb.append(" | downloadTimeLimit=").append(downloadTimeLimit);
        sb.append(" | allowParallelDownload=").append(allowParallelDownload);
        sb.append(" | forceBackgroundLoad=").append(forceBackgroundLoad);
        sb.append(" | forceCacheClean=").append(forceCacheClean);
        sb.append(" | forceDebugSend=").append(forceDebugSend);
        // The mask has a fixed length, so the log reveals neither the secret's value nor its
        // length.
        sb.append(" | secret=").append("******************");
        return sb.toString();
    }

    /**
     * @return The Android ID of the device.
     */
    public static String getAndroidId() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        // Read from the system settings on each call rather than stored.
        return Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppId() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return appId;
    }

    public static String getAdServer() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return adServer;
    }

    public static Integer getReqTimeout() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return reqTimeout;
    }

    public static Integer getMediaDownloadTimeout() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return mediaDownloadTimeout;
    }

    /**
     * Returns a primitive int that is 5 or more after a successful initialize.
     */
    public static int getCacheSize() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return cacheSize;
    }

    public static boolean isForceCacheClean() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return forceCacheClean;
    }

    /**
     * Has no guard, so before initialize it returns false, or true if enableForceDebugSend was
     * called.
     */
    public static boolean isForceDebugSend() {
        return forceDebugSend;
    }

    public static boolean isAllowParallelDownload() {
        if(!isInitialized()) throw new IllegalStateException("Evrivia ad module was not properly initialized. Call initialize method first.");
        return allowParallelDownload;
    }

    public static String getSdkVersion() {
        return "2.13.2";
    }

    /**
     * Works without initialization. Returns "n/a" when no context is stored yet or the package
     * lookup fails; otherwise it returns the package's versionName.
     */
    public static String getAppVersion() {
        PackageInfo pInfo;
        String version = "n/a";
        if(appContext != null) {
            try {
                pInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
                version = pInfo.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger.error("Evrivia", "Exception while trying to obtain version name", e);
            }
        }
        return version;
    }

    /**
     * @return summary of the device and OS properties
     */
    private static String describeDevice() {
        // Builds one pipe-separated line for the startup log from android.os.Build fields and the
        // os.version system property.
        StringBuilder sb = new StringBuilder();
        sb.append("Device summary info: ");
        sb.append("OS version=").append(Build.VERSION.RELEASE);
        sb.append(" | API Level=").append(Build.VERSION.SDK_INT);
        sb.append(" | model=").append(Build.MODEL);
        sb.append(" | manufacturer=").append(Build.MANUFACTURER);
        sb.append(" | Kernel version=").append(System.getProperty("os.version"));
        sb.append(" | product=").append(Build.PRODUCT);
        sb.append(" | brand=").append(Build.BRAND);
        sb.append(" | bootloader=").append(Build.BOOTLOADER);
        sb.append(" | hardware=").append(Build.HARDWARE);
        return sb.toString();
    }

    /**
     * Calling this before initialize has no lasting effect, because initialize reassigns
     * forceDebugSend from the properties file. Call it afterwards to keep debug sending on.
     */
    public static void enableForceDebugSend() {
        Evrivia.forceDebugSend = true;
    }
}
