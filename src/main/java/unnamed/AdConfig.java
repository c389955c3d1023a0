/*
 * Fallback values that Evrivia.initialize uses when a setting is missing or cannot be parsed, plus
 * the string keys used for intent extras.
 */
package unnamed;

/**
 * Fallback settings used when evrivia.properties lacks a value, plus intent extra keys.
 */
public class AdConfig {

    public static final Integer defaultReqTimeout = 1500;
    public static final Integer defaultMediaDownloadTimeout = 10000;
    public static final Integer defaultTimeout = 3000;
    /**
     * A cacheSize that parses but is below 5 is also replaced by this value.
     */
    public static final Integer defaultCacheSize = 20;
    public static final Integer defaultDownloadTimeLimit = 3000;

    public static String vastModelExtra = "ru.evrivia.sdk.vastModel";
    public static String adUnitIdExtra = "ru.evrivia.sdk.adUnitId";
    public static String requestIdExtra = "ru.evrivia.sdk.requestId";
    public static String playerPositionExtra = "ru.evrivia.sdk.player.position";



}
