/*
 * Downloads ad media files into a private media_cache directory and gives each finished file a
 * name built from the creative id, the time and the size. It tracks those files in an in-memory
 * map whose total size is held under a configured limit by evicting the oldest entries. loadCache
 * rebuilds the map from the file names on disk, so it has to run before any lookup can find
 * earlier downloads. downloadAndCache streams into a tmpMedia file, renames it and then registers
 * it through addToCache. It also keeps per-ad-unit state (ad, media ids, player, delivery time,
 * active flag), which onAdDelivered and clearCache reset.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Process-wide cache of downloaded ad media plus per-ad-unit state. Only downloadAndCache and
 * putAd are synchronized, and cachedFiles, cacheSize and several other maps are plain HashMaps, so
 * callers must not touch them from more than one thread at a time.
 */
public class MediaCache {
    /**
     * Keyed by creative id. The file name on disk starts with the same id, so loadCache can
     * rebuild this map on startup.
     */
    private static Map<Long, MediaResult> cachedFiles = new HashMap<Long, MediaResult>();
    /**
     * Media id per ad unit, set through putAdUnitMediaId and dropped by onAdDelivered or
     * clearCache.
     */
    private static Map<String, Long> adUnitMediaIds = new HashMap<String, Long>();
    /**
     * Ad waiting to be shown for each unit; isAdReady pairs it with cachedFiles through the ad's
     * media id.
     */
    private static Map<String, Ad> adsByUnit = Collections.synchronizedMap(new HashMap<String, Ad>());
    /**
     * A second media id per unit, kept apart from adUnitMediaIds; only onAdDelivered and
     * clearCache remove its entries.
     */
    private static Map<String, Long> pendingMediaIds = Collections.synchronizedMap(new HashMap<String, Long>());
    /**
     * Player per unit; putPlayer replaces any earlier one, and removePlayer, onAdDelivered and
     * clearCache drop it.
     */
    private static Map<String, AdMediaPlayer> playersByUnit = new HashMap<String, AdMediaPlayer>();
    /**
     * Running total in bytes of cached files, taken from the size encoded in each file name rather
     * than from the files themselves.
     */
    private static long cacheSize = 0;
    /**
     * Epoch milliseconds of the last recordDeliveryTime call per unit, which getTimeSinceDelivery
     * turns into elapsed seconds.
     */
    private static Map<String, Long> deliveryTimes = new HashMap<String, Long>();
    /**
     * Units marked active; they leave only through removeActiveAdUnit or clearCache.
     */
    private static Set<String> activeAdUnits = new HashSet<String>();

    private MediaCache() { }

    /**
     * Returns the bytes freed, or 0 if the entry was not in the map or the file could not be
     * deleted; either way the map entry is already gone.
     */
    public static long deleteCachedFile(MediaResult res) {
        // remove runs first and && short-circuits, so an id with no entry leaves the file on disk.
        // This method never changes cacheSize; addToCache subtracts the size itself.
        if (cachedFiles.remove(res.getId()) != null && res.getFile().delete()) {
            return res.getSize();
        }
        else {
            return 0;
        }
    }

    private static String generateFileName(File f, VastCreative c) {
        // Used only to log how long building the name took.
        long time = System.currentTimeMillis();
        // The name has the form id_seconds_kilobytes.ext, for example 42_1700000000_512.mp4.
        // MediaResult parses the timestamp and size back out of it, and loadCache parses the id,
        // so these three parts must keep this order and separator.
        String res = c.getId() + "_" + (System.currentTimeMillis() / 1000) + "_" + (f.length() / 1024) + "." + c.getExtension();
        Logger.debug("EvriviaCache", "Generating filename of " + c.getMediaUrl() + " took " + (System.currentTimeMillis() - time) + " ms.");
        return res;
    }

    /**
     * Null when nothing is cached under the id. Entries come from finished downloads or from file
     * names read by loadCache.
     */
    public static MediaResult getCachedFile(Long id) {
        return cachedFiles.get(id);
    }

    /**
     * Downloads the creative's media file into the cache unless it is already cached.
     */
    public static synchronized MediaResult downloadAndCache(VastCreative creative, long duration, AdListenerAdapter listener) throws SocketTimeoutException {
        Logger.info("EvriviaCache", "Going to cache: " + creative.getMediaUrl());
        // A creative already cached is returned as is, without a network request.
        MediaResult res = getCachedFile(creative.getId()); //if a file is found in a cache then there is no sense to re-download it
        // Both streams are declared outside the try so the finally block can close whichever one
        // was opened.
        FileOutputStream os = null;
        DataInputStream is = null;

        if (res != null) {
            Logger.info("EvriviaCache", "File found in a cache. No sense to reload it.");
            return res;
        }

        try {
            // Opening the connection sends nothing yet; the request goes out when getResponseCode
            // is first called below.
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(creative.getMediaUrl()).openConnection();

            //set timeouts
            urlConnection.setConnectTimeout(AdConfig.defaultTimeout);
            // Connect and read timeouts come from separate settings. A read that stalls past the
            // media timeout raises SocketTimeoutException, which goes to the caller instead of the
            // listener.
            urlConnection.setReadTimeout(Evrivia.getMediaDownloadTimeout());

            // Any status other than 200 returns null after telling the listener, before any temp
            // file is touched.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.errorMessage("EvriviaCache", "Couldn't load creative file. Bad response: " + urlConnection.getResponseCode());
                listener.notifyErrorMessage(AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't load creative file. Bad response: " + urlConnection.getResponseCode());
                return null;
            }

            is = new DataInputStream(urlConnection.getInputStream());
            // The file is copied in 2 KB chunks.
            byte[] buffer = new byte[2048];
            int len;
            // Expected size used for progress: bitrate * seconds * 1024 / 8. For example, 800 * 30
            // * 1024 / 8 gives 3,072,000 bytes.
            long totalBytes = creative.getBitrate() * duration * 1024L / 8L;
            // Next progress step to report, counted in tens of percent: 1 means 10%, 2 means 20%.
            int counter = 1;
            // Bytes written since the last progress report; it goes back to 0 after each report.
            long lenFloat = 0;

            File dir = getCacheDirectory();

            //start video file downloading and caching
            //first delete temporary files left by previous downloads
            for (File f : dir.listFiles())
            {
                if (f.getName().startsWith("tmpMedia")) {
                    Logger.debug("EvriviaCache", "Found a result of previous download file: " + f.getName() + " Going to delete... ");
                    if (!f.delete()) {
                        Logger.errorMessage("EvriviaCache", "Couldn't delete a result of previous download: " + f.getName());
                    } else {
                        Logger.debug("EvriviaCache", "File deleted.");
                    }
                }
            }

            // The name starts with "tmpMedia" so the cleanup loop above removes leftovers. It has
            // no underscore, so loadCache deletes it as invalid rather than loading it.
            File tempFile = new File(dir, "tmpMedia." + creative.getId() + "." + (System.currentTimeMillis() / 1000) + ".mp4"); //create a temp file name
            // Opening the output stream creates the temp file, or empties it if it already exists.
            os = new FileOutputStream(tempFile);

            // The copy ends when read returns -1 at end of stream.
            while ((len = is.read(buffer)) > 0) {
                os.write(buffer, 0, len);
                lenFloat += len;
                // Fires once for every 10% of the expected size and then restarts the count, so
                // progress can pass 100% when totalBytes underestimates the file. If totalBytes is
                // 0 the ratio is infinite and every chunk fires.
                if (lenFloat * 1d / totalBytes * 100L > 10) {
                    // With totalBytes at 3,072,000, a report fires once more than 307,200 bytes
                    // have arrived since the last one. The bytes past the threshold in that chunk
                    // are dropped by the reset, so reports drift a little past exact 10% marks.
                    listener.notifyMediaLoading("Evrivia media loading progress: " + counter * 10 + "%");
                    counter++;
                    lenFloat = 0;
                }
            }

            // The name records the size of the finished temp file, so it must be generated only
            // after the copy loop ends.
            String newFileName = generateFileName(tempFile, creative);

            // renameTo returns false instead of throwing. A failed rename leaves the tmpMedia file
            // on disk, and the next download's cleanup loop deletes it.
            if (newFileName == null || !tempFile.renameTo(new File(dir, newFileName))) {
                Logger.errorMessage("EvriviaCache", "Couldn't rename temporary media file to " + newFileName);
                listener.notifyErrorMessage(AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't rename temporary media file");
                return null;
            }

            //create MediaResult object, add it to the cache and return it
            Long creativeId = creative.getId();
            File resultFile = new File(dir, newFileName);
            if (resultFile.exists()) {
                res = new MediaResult(resultFile, creativeId);
                // addToCache may delete older files to make room, but never this new one.
                addToCache(creativeId, res);
            } else {
                Logger.errorMessage("EvriviaCache", "Couldn't find renamed media file " + newFileName);
                listener.notifyErrorMessage(AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Couldn't find saved downloaded media file");
                return null;
            }
        } catch (SocketTimeoutException e) {
            // A timeout skips the listener and reaches the caller; the finally block still closes
            // both streams.
            throw e;
        } catch (IOException e) {
            // Other I/O failures leave res null, so the method falls through to return null.
            listener.notifyErrorMessage(AdErrorType.ERROR_MEDIA_OPEN_OR_READ, "Exception occurred while downloading and caching media file");
            Logger.error("EvriviaCache", "Exception occurred while downloading and caching media file", e);
        } catch (Exception e) {
            listener.notifyErrorMessage(AdErrorType.ERROR_UNKNOWN, "Exception occurred while downloading and caching media file");
            Logger.error("EvriviaCache", "Unexpected exception occurred while downloading and caching media file", e);
        } finally {
            try {
                if (is != null)
                    is.close();

                if (os != null)
                    os.close();
            } catch (IOException e) {
                Logger.error("EvriviaCache", "Couldn't close stream: " + e.getMessage(), e);
            }
        }

        // Null on any caught failure, after the listener has already been told.
        return res;
    }

    /**
     * Either wipes everything or rebuilds cachedFiles from the file names already on disk.
     */
    public static void loadCache() throws IOException {
        // Start time for the duration logged at the end.
        long time = System.currentTimeMillis();

        // A forced clean deletes every file and resets all maps, so nothing is loaded from disk
        // afterwards.
        if (Evrivia.isForceCacheClean()) {
            Logger.info("EvriviaCache", "Cache cleaning forced...");
            clearCache();
        }
        else {
            //initialize cache
            Logger.verbose("EvriviaCache", "Cache initialized. Loading pre-cashed videos...");
            File dir = getCacheDirectory();

            // Null here means the directory was missing and could not be created.
            if (dir == null) {
                throw new IOException("Couldn't create cache directory");
            }
            // listFiles returns null on an I/O error; nothing is loaded then and the log reports 0
            // videos.
            File[] files = dir.listFiles();
            if (files != null) {
                for (File f : files) {
                    String fileName = f.getName();

                    // Files without an underscore cannot be parsed for an id and are deleted.
                    if (!fileName.contains("_")) {
                        Logger.warning("EvriviaCache", "Invalid fileName: " + f.getName() + " Trying to delete... " + f.delete());
                        continue;
                    }

                    // Keeps only the id, so 42_1700000000_512.mp4 yields 42.
                    fileName = fileName.substring(0, fileName.indexOf("_"));
                    Logger.debug("EvriviaCache", "Caching file: " + f.getName());
                    // Throws NumberFormatException if the part before the first underscore is not
                    // numeric.
                    Long vasId = Long.valueOf(fileName);
                    // Each file goes through addToCache, so the size limit applies while loading,
                    // and the oldest files already loaded can be deleted from disk before the loop
                    // ends.
                    addToCache(vasId, new MediaResult(f, vasId));
                }
            }

            Logger.info("EvriviaCache", "Cache initialization done. " + cachedFiles.size() + " videos loaded. It took " + (System.currentTimeMillis() - time) + " ms.");
        }
    }

    /**
     * Evicts the oldest files until the total fits the limit, where the limit in MB comes from
     * Evrivia. The new entry is counted before eviction but inserted after it, so it is never
     * evicted itself. If the map becomes empty while still over the limit, eviction stops.
     */
    public static void addToCache(Long id, MediaResult fi) {
        // The size is added before eviction so the loop below compares the total that includes the
        // new file.
        cacheSize += fi.getSize();
        // The limit is in bytes: a setting of 100 gives 104,857,600.
        long maxSize = Evrivia.getCacheSize() * 1024 * 1024;
        // Example: with a 10 MB limit, 9 MB cached and a new 3 MB file, cacheSize becomes 12 MB.
        // If the oldest entry is 2 MB, one pass brings it to 10 MB, which is not above the limit,
        // so the loop stops.
        while (cacheSize > maxSize && !cachedFiles.isEmpty()) {
            // The values are copied and sorted again on every pass, so each eviction costs one
            // full sort; the order comes from MediaResult's natural ordering.
            List<MediaResult> files = new ArrayList<MediaResult>(cachedFiles.values());
            //delete the oldest file in cache
            Collections.sort(files);
            // A failed delete still removes the map entry, so its size is no longer counted and
            // the loop always makes progress.
            MediaResult oldest = files.get(0);
            deleteCachedFile(oldest);
            cacheSize -= oldest.getSize();
        }

        // Replaces any entry already stored under the same id.
        cachedFiles.put(id, fi);
    }

    /**
     * Drops every piece of per-unit state except active-unit membership.
     */
    public static void onAdDelivered(String unitId) {
        Logger.verbose("EvriviaCache", "entered adDelivered for adUnit: " + unitId);
        // The media file itself stays on disk and in cachedFiles, so a later ad with the same
        // media id finds it cached.
        adUnitMediaIds.remove(unitId);
        removePlayer(unitId);
        deliveryTimes.remove(unitId);
        removeAd(unitId);
        removePendingMediaId(unitId);
    }

    public static void putAdUnitMediaId(String unitId, Long mediaId) {
        Long previous = adUnitMediaIds.put(unitId, mediaId);
        // At most one media id per unit is expected until onAdDelivered removes it; the check runs
        // only when assertions are enabled.
        assert previous == null;
    }

    public static void putPlayer(String unitId, AdMediaPlayer l) {
        // Replaces any player already stored for the unit.
        playersByUnit.put(unitId, l);
    }

    //putAd
    public static synchronized void putAd(String unitId, Ad vm) {
        // A later ad for the same unit replaces the earlier one.
        adsByUnit.put(unitId, vm);
    }

    public static boolean isCached(Ad vm) {
        // True once a file for the ad's media id has been downloaded or loaded, whichever unit
        // caused the download.
        return cachedFiles.containsKey(vm.getMediaId());
    }

    /**
     * Deletes every file in the cache directory and resets all in-memory state, including per-unit
     * maps. Returns a summary for display.
     */
    public static String clearCache() {
        // Counted separately so the returned message can report partial failures.
        int successes = 0, failures = 0;

        Logger.info("EvriviaCache", "Cache cleaning initiated...");

        File res;

        // When the directory cannot be had, this returns early and every in-memory map is left
        // untouched.
        if ((res = getCacheDirectory()) == null) {
            return "Cache directory doesn't exist";
        }

        File[] files = res.listFiles();
        if (files != null) {
            for (File f : files) {
                // Only direct children are deleted; File.delete fails on a non-empty subdirectory,
                // and that counts as a failure.
                boolean done = f.delete();

                if (done) {
                    successes++;
                }
                else {
                    failures++;
                }
                Logger.debug("EvriviaCache", "Deleting " + f.getName() + " " + (done ? "SUCCESS" : "FAIL"));
            }
        }

        // Memory is reset even when some deletes failed, so files left on disk are not counted
        // until the next loadCache picks them up.
        cachedFiles.clear();
        cacheSize = 0;
        adUnitMediaIds.clear();
        activeAdUnits.clear();
        adsByUnit.clear();
        deliveryTimes.clear();
        pendingMediaIds.clear();
        playersByUnit.clear();

        String message = "Cache was cleaned. " + successes + " files have been deleted. " + failures + " files were unable to delete.";
        Logger.info("EvriviaCache", message);
        return message;
    }

    public static void recordDeliveryTime(String unitId) {
        // Overwrites any earlier time recorded for the unit.
        deliveryTimes.put(unitId, System.currentTimeMillis());
    }

    public static void putPendingMediaId(String unitId, Long mediaId) {
        pendingMediaIds.put(unitId, mediaId);
    }

    public static boolean containsCachedFile(Long id) {
        // Same lookup as isCached, but by raw id instead of through an ad.
        return cachedFiles.containsKey(id);
    }

    public static boolean hasActiveAdUnits() {
        return activeAdUnits.size() > 0;
    }

    public static boolean hasDeliveryTime(String unitId) {
        return deliveryTimes.containsKey(unitId);
    }

    public static long getTimeSinceDelivery(String unitId) {
        if (!deliveryTimes.containsKey(unitId)) {
            return 0;
        }
        else {
            // Example: delivered at 1,000 ms and now 6,500 ms gives 5 seconds, with the fraction
            // dropped.
            Long now = System.currentTimeMillis();
            Long delivered = deliveryTimes.get(unitId);
            // Whole seconds elapsed. Returns 0 when no delivery time is recorded.
            return (now - delivered) / 1000;
        }
    }

    /**
     * Returns null when the directory is missing and cannot be created.
     */
    private static File getCacheDirectory() {
        // The directory sits under the app's private files directory and is resolved again on
        // every download, load and clear, so it is recreated if it was deleted.
        File res = new File(Evrivia.getContext().getFilesDir() + File.separator + "media_cache");
        // mkdir makes only the last level, which is enough because getFilesDir already exists.
        if (!res.exists() && !res.mkdir()) {
            Logger.errorMessage("EvriviaCache", "Couldn't create a folder for media cache");
            res = null;
        }

        return res;
    }

    public static Ad getAd(String unitId) {
        return adsByUnit.get(unitId);
    }

    public static Ad removeAd(String unitId) {
        return adsByUnit.remove(unitId);
    }

    public static Long getPendingMediaId(String unitId) {
        return pendingMediaIds.get(unitId);
    }

    /**
     * True only when an ad is stored for the unit and its media is in the cache.
     */
    public static boolean isAdReady(String unitId) {
        return adsByUnit.containsKey(unitId) && isCached(adsByUnit.get(unitId));
    }

    public static Long getAdUnitMediaId(String unitId)
    {
        return adUnitMediaIds.get(unitId);
    }

    public static AdMediaPlayer getPlayer(String unitId)
    {
        return playersByUnit.get(unitId);
    }

    public static void removePlayer(String unitId)
    {
        playersByUnit.remove(unitId);
    }

    public static void addActiveAdUnit(String unitId)
    {
        activeAdUnits.add(unitId);
    }

    public static void removeActiveAdUnit(String unitId)
    {
        activeAdUnits.remove(unitId);
    }

    public static boolean isAdUnitActive(String unitId)
    {
        return activeAdUnits.contains(unitId);
    }

    private static void removePendingMediaId(String unitId)
    {
        pendingMediaIds.remove(unitId);
    }
}
