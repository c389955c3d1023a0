/*
 * IntentService that performs one update per start intent on its worker thread and reports the
 * outcome to UpdateManager on the main thread. startUpdateService packs the request into extras,
 * and onHandleIntent reads them into fields. It then runs the download on a single-thread executor
 * with a 60-second limit, maps the result or exception to an UpdateEvent, and posts that through a
 * main-looper Handler. The static sUpdateCode records which type is running and goes back to
 * UPDATE_IS_STOPPED_CODE afterwards, which is how startUpdateService drops a duplicate request.
 */
package com.gartevo.base.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.gartevo.base.manager.UpdateManager;
import com.gartevo.base.utils.DownloadUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.head.widget.HeadActionsBar;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class UpdateService extends IntentService {

    public static final int UPDATE_IS_STOPPED_CODE = -1;
    /**
     * 60 * 1000 = 60000 ms, the most that onHandleIntent waits for the download.
     */
    public static final int TIMEOUT_MILLISECONDS = 60 * 1000;

    public static final String ACTION_UPDATE_SERVICE = "com.gartevo.ACTION_UPDATE_SERVICE";
    private Handler mHandler;
    /**
     * Per-request values filled by readIntentExtra. Intents are handled one at a time, so they
     * belong to the current request only.
     */
    private long mTimestampStart;
    private int mLimit;
    private String mFilterTitle;

    public static class UpdateEvent {

        private String mStatus;
        private int mCode;
        private int mCount;

        UpdateEvent(String status, int code, int newPagesCount) {
            mStatus = status;
            mCode = code;
            mCount = newPagesCount;
        }

        public String getStatus() {
            return mStatus;
        }

        public int getCode() {
            return mCode;
        }

        public int getCount() {
            return mCount;
        }
    }

    /**
     * Static so startUpdateService can see which type is in progress, with -1 meaning idle. During
     * init it may be switched to INIT_OFFLINE_CODE.
     */
    public static int sUpdateCode = UPDATE_IS_STOPPED_CODE;
    /**
     * Sent as the count in every UpdateEvent and reset to 0 in onDestroy.
     */
    public static int sNewPagesCount = 0;

    /**
     * Status strings carried by UpdateEvent. START only labels the opening log line.
     */
    public final class ResultMessages {

        public static final String FAIL    = "Fail";
        public static final String SUCCESS = "Success";
        public static final String START   = "Start";

    }

    public UpdateService() {

        super(ACTION_UPDATE_SERVICE);

    }

    public static int getUpdateType() {
        return sUpdateCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        readIntentExtra(intent);

        printUpdateLog(ResultMessages.START, sUpdateCode);

        // Each intent gets its own executor so the get below can time out the download.
        // shutdownNow afterwards interrupts the task if it is still running.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        Future<String> getResultFuture = executor.submit(new Callable<String>() {
            @Override
            public String call() throws Exception {

                String result;

                // INIT loads category nodes. Every other code loads content pages using the
                // request's timestamp, limit and title filter.
                if (sUpdateCode == UpdateManager.UpdateCodes.INIT_CODE) {

                    try {
                        result = DownloadUtils.loadNodes(UpdateService.this);
                        CategoryManager.getInstance(UpdateService.this).reinitialize();
                    } catch (ErrorResponseException | ExecuteException e) {

                        CategoryManager categoryManager = CategoryManager.getInstance(UpdateService.this);

                        // If categories are already stored, the failure is reported as FAIL. If
                        // none are stored, it becomes a success under INIT_OFFLINE_CODE, and the
                        // start screen shows its offline message.
                        if (categoryManager.checkIsAnyCategories()) {
                            result = ResultMessages.FAIL;
                        } else {
                            sUpdateCode = UpdateManager.UpdateCodes.INIT_OFFLINE_CODE;
                            result = ResultMessages.SUCCESS;
                        }

                    }

                } else {

                    result = DownloadUtils.loadContents(UpdateService.this, mTimestampStart, mLimit, mFilterTitle);
                }

                return result;
            }
        });

        try {
            String result = getResultFuture.get(TIMEOUT_MILLISECONDS, TimeUnit.MILLISECONDS);
            // sUpdateCode is read after the task ends, so an INIT that switched to offline reports
            // INIT_OFFLINE_CODE.
            postUpdateEvent(new UpdateEvent(result, sUpdateCode, sNewPagesCount));
        } catch (TimeoutException | InterruptedException | ExecutionException e) {

            // On a timeout, an interruption or an exception from the task, the result is FAIL when
            // categories are stored and SUCCESS under the current code otherwise. For example, a
            // refresh that times out with no categories stored still reports success.
            if (CategoryManager.getInstance(UpdateService.this).checkIsAnyCategories()) {
                postUpdateEvent(new UpdateEvent(ResultMessages.FAIL, sUpdateCode, sNewPagesCount));
            } else {
                postUpdateEvent(new UpdateEvent(ResultMessages.SUCCESS, sUpdateCode, sNewPagesCount));
            }

        }

        // Reset once this request is done, so a new request of the same type is accepted from here
        // on.
        sUpdateCode = UPDATE_IS_STOPPED_CODE;
        executor.shutdownNow();

    }

    private void readIntentExtra(Intent intent) {

        // A missing type extra leaves the code at UPDATE_IS_STOPPED_CODE, and a missing limit
        // becomes -1.
        sUpdateCode = intent.getIntExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_TYPE_CODE, UPDATE_IS_STOPPED_CODE);
        mTimestampStart = intent.getLongExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_TIMESTAMP_START, UpdateManager.DEFAULT_START_TIMESTAMP);
        mLimit = intent.getIntExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_LIMIT, UpdateManager.UpdateCodes.UPDATE_INTENT_EXTRA_EMPTY_CODE);
        mFilterTitle = intent.getStringExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_FILTER_TITLE);

    }

    /**
     * Codes 4, 5 and -1 log nothing.
     */
    private void printUpdateLog(String eventPrefix, int updateCode) {

        if (updateCode == UpdateManager.UpdateCodes.INIT_CODE) {

            UpdateManager.log(eventPrefix + " init.");

        } else if (updateCode == UpdateManager.UpdateCodes.REFRESH_CODE) {

            UpdateManager.log(eventPrefix + " update by refresh.");

        } else if (updateCode == UpdateManager.UpdateCodes.UPDATE_OLD_PAGES_CODE) {

            UpdateManager.log(eventPrefix + " update old pages.");

        } else if (updateCode == UpdateManager.UpdateCodes.UPDATE_NEW_SEARCH_CODE) {

            UpdateManager.log(eventPrefix + " get search results.");

        }

    }

    private void postUpdateEvent(final UpdateEvent event) {

        if (event != null) {

            printUpdateLog(event.getStatus(), event.getCode());

            // onHandleIntent calls this on the worker thread, so the event is posted. A call made
            // on the main thread would deliver nothing.
            if (Looper.myLooper() != Looper.getMainLooper()) {

                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            UpdateManager.getInstance().onUpdateEvent(event);
                        }
                    });
                }
            }

        }
    }

    public static void startUpdateService(Context context, Class<? extends UpdateService> updateServiceClass, int code, long timeStampStart, int limit) {

        // Dropped when an update of the same type is already running. The title filter is read
        // when the request is made, not when the service handles it.
        if (getUpdateType() != code) {

            Intent serviceIntent = new Intent(context, updateServiceClass);
            serviceIntent.putExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_TYPE_CODE, code);
            serviceIntent.putExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_TIMESTAMP_START, timeStampStart);
            serviceIntent.putExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_LIMIT, limit);
            serviceIntent.putExtra(UpdateManager.IntentExtraNames.UPDATE_INTENT_EXTRA_FILTER_TITLE, HeadActionsBar.getCurrentTitleFilter(context));

            context.startService(serviceIntent);
        }

    }

    @Override
    public void onDestroy() {

        UpdateManager.getInstance().unregisterEvent();
        // The page counter goes back to 0 when the service stops.
        sNewPagesCount = 0;
        super.onDestroy();
    }

}
