/*
 * Process-wide singleton that starts content updates and fans their results out to listeners.
 * getContent forwards a request to UpdateService.startUpdateService. The service does the work off
 * the main thread and calls onUpdateEvent back on the main thread, which turns the event status
 * into onSuccess or onFail for every registered listener. The nested classes hold the shared
 * constants: update codes, intent extra keys, database tag names and default locale ids. Listeners
 * must be registered before their request is sent, and they stay referenced until they are
 * unregistered.
 */
package com.gartevo.base.manager;

import android.content.Context;
import android.util.Log;

import com.gartevo.base.service.UpdateService;

import java.util.ArrayList;

public class UpdateManager {

    public static final String LOG_TAG = "GarteVo-Update";

    /**
     * Created lazily by getInstance with no locking.
     */
    private static UpdateManager sUpdateManager;

    private Class<? extends UpdateService> mUpdateServiceClass;

    /**
     * Duplicates are kept: a listener registered twice is called twice per event, and remove drops
     * only one occurrence.
     */
    private ArrayList<ReceiveListener> mReceiveListeners = new ArrayList<>();

    public interface ReceiveListener {

        void onSuccess(int code, int count);
        void onFail();

    }

    /**
     * Codes travel to UpdateService as an intent extra and come back through UpdateEvent.getCode.
     * UpdateService sets INIT_OFFLINE_CODE itself when init fails and no categories are stored.
     */
    public final class UpdateCodes {

        public static final int INIT_CODE = 0;
        public static final int REFRESH_CODE = 1;
        public static final int UPDATE_OLD_PAGES_CODE = 2;
        public static final int UPDATE_NEW_SEARCH_CODE = 3;
        public static final int UPDATE_OLD_PAGES_SEARCH_CODE = 4;
        public static final int INIT_OFFLINE_CODE = 5;

        /**
         * Used as the fallback for a missing limit extra. It has the same value as
         * UpdateService.UPDATE_IS_STOPPED_CODE.
         */
        public static final int UPDATE_INTENT_EXTRA_EMPTY_CODE = -1;

    }

    /**
     * startUpdateService packs a request under these keys, and readIntentExtra unpacks it.
     */
    public final class IntentExtraNames {

        public static final String UPDATE_INTENT_EXTRA_FILTER_TITLE = "com.gartevo.UPDATE_INTENT_EXTRA_FILTER_TITLE";
        public static final String UPDATE_INTENT_EXTRA_LIMIT = "com.gartevo.UPDATE_INTENT_EXTRA_LIMIT";
        public static final String UPDATE_INTENT_EXTRA_TYPE_CODE = "com.gartevo.EXTRA_UPDATE_SERVICE_TYPE_CODE";
        public static final String UPDATE_INTENT_EXTRA_TIMESTAMP_START = "com.gartevo.EXTRA_UPDATE_SERVICE_TIMESTAMP_START";

    }

    /**
     * Tag values that split content rows in the database into pages, search results and ads.
     */
    public final class DBEntriesTags {

        public static final String PAGES_TAG = "pages";
        public static final String SEARCH_TAG = "search";
        public static final String AD_TAG = "ad";

    }

    public abstract class DefaultLocales {

        public static final String DEFAULT_BIGFAMILY_LOCALE_ID = "1330";
        public static final String DEFAULT_BIGFAMILY_LOCALE_TITLE = "US";
        public static final String DEFAULT_BIGMAG_ID = "1002";
        public static final String DEFAULT_BIGMAG_TITLE = "United Kingdom";
        public static final String DEFAULT_BIGMOTORS_ID = "1290";
        public static final String DEFAULT_BIGMOTORS_TITLE = "Russia";
        public static final String DEFAULT_BIGTECH_LOCALE_ID = "1574";
        public static final String DEFAULT_BIGTECH_LOCALE_TITLE = "US";
        public static final String DEFAULT_BURO247_LOCALE_ID = "1077";
        public static final String DEFAULT_BURO247_LOCALE_TITLE = "Russia";
        public static final String DEFAULT_ELLE_LOCALE_ID = "1347";
        public static final String DEFAULT_ELLE_LOCALE_TITLE = "Russia";
        public static final String DEFAULT_MARIECLAIRE_LOCALE_ID = "1615";
        public static final String DEFAULT_MARIECLAIRE_LOCALE_TITLE = "Russia";
        public static final String DEFAULT_MAXIM_LOCALE_ID = "1348";
        public static final String DEFAULT_MAXIM_LOCALE_TITLE = "Russia";
        public static final String DEFAULT_STARHIT_LOCALE_ID = "1617";
        public static final String DEFAULT_STARHIT_LOCALE_TITLE = "Russia";
        public static final String DEFAULT_WDAY_LOCALE_ID = "1619";
        public static final String DEFAULT_WDAY_LOCALE_TITLE = "Russia";

    }

    /**
     * Page size that callers pass as the limit.
     */
    public static final int    DEFAULT_LIMIT = 40;
    /**
     * Callers pass this as the start timestamp, and readIntentExtra also uses it when the extra is
     * missing.
     */
    public static final long    DEFAULT_START_TIMESTAMP = -1;

    public static UpdateManager getInstance() {

        if (sUpdateManager == null) {

            sUpdateManager = new UpdateManager(UpdateService.class);

        }

        return sUpdateManager;
    }

	/**
	 * Writes a debug line under LOG_TAG. Null messages are dropped.
	 */
	public static void log(String message) {

            if(message != null)
                Log.d(LOG_TAG, message);


	}

    private UpdateManager(Class<? extends UpdateService> updateServiceClass) {
        mUpdateServiceClass = updateServiceClass;
    }

    /**
     * tag only labels the log line. A request whose type equals the one UpdateService is currently
     * running is dropped without any callback.
     */
    public void getContent(long timestampStart, int type, int limit, String tag, Context context) {

        log("Update was started from: " + tag);

        UpdateService.startUpdateService(context, mUpdateServiceClass, type, timestampStart, limit);

    }

    public void registerOnReceiveListener(ReceiveListener receiveListener) {

        mReceiveListeners.add(receiveListener);

    }

    public void unRegisterOnReceiveListener(ReceiveListener receiveListener) {

        mReceiveListeners.remove(receiveListener);

    }

    /**
     * Hands a finished update to the registered listeners on the main thread; a copy of the list is
     * walked, because listeners unregister inside their callbacks.
     */
    public void onUpdateEvent(UpdateService.UpdateEvent event) {
        // A START status never reaches this method, and any status other than SUCCESS or FAIL
        // calls no listener.
        for (ReceiveListener listener : new ArrayList<>(mReceiveListeners)) {
            if (UpdateService.ResultMessages.SUCCESS.equals(event.getStatus())) {
                listener.onSuccess(event.getCode(), event.getCount());
            } else if (UpdateService.ResultMessages.FAIL.equals(event.getStatus())) {
                listener.onFail();
            }
        }
    }

    public void registerEvent() {


    }

    public void unregisterEvent() {


    }

}
