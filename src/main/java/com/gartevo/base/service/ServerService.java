/*
 * Bound service whose binder gives the UI local data: pins, cached article and ad cursors,
 * sections, cache clearing and ad event reporting. Binder methods run on the caller's thread and
 * answer through the given callback or return value. The exception is sendAdEvent, which starts
 * its own threads for the network calls. Cached rows are split by the DBEntriesTags values, and
 * the current category comes from HistoryManager, so getContentWithCategory succeeds only after
 * content for that category has been stored. A HandlerThread is started on the first bind and quit
 * in onDestroy.
 */
package com.gartevo.base.service;

import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.gartevo.base.R;
import com.gartevo.base.manager.UpdateManager.DBEntriesTags;
import com.gartevo.base.utils.FruitadUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.category.manager.HistoryManager;
import com.gartevo.common.service.CommonService;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.C;
import com.gartevo.core.L;
import com.gartevo.core.U;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.head.widget.HeadActionsBar;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PinEntity;
import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.services.db.gartevo.controller.PinController;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.retrofit.FruitAd2Api;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.pin.PinUtils;

import unnamed.AdFormat;
import unnamed.Evrivia;

public class ServerService extends CommonService {

    public static final String LOG_TAG = "ServerService";

    /**
     * One binder shared by all clients. Its methods reach the service through ServerService.this.
     */
    private final IBinder mServiceBinder = new ServiceBinder();

    @Override
    public IBinder onBind(Intent intent) {

        // Only the first bind starts the thread, and later binds reuse it.
        if(mHandler == null) {
            initHandler();
        }

        return mServiceBinder;
    }

    private Handler mHandler = null;

    /**
     * The callback returns true for every message, so Handler.handleMessage is never reached for
     * messages sent to mHandler.
     */
    private void initHandler() {

        HandlerThread thread = new HandlerThread("GarteVoHandlerThread");
        thread.start();

        Looper looper = thread.getLooper();

        Handler.Callback callback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return true;
            }
        };

        mHandler = new Handler(looper, callback);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        ((HandlerThread) mHandler.getLooper().getThread()).quit();
    }

    public class ServiceBinder extends CommonBinder {

        @Override
        public void addPin(PinEntity entity, OnSimpleCallback callback) {

            AnalyticsUtilsV2.getInstance().sentEvent(
                    "User Actions",
                    "Pin article",
                    "Action");

            // One store of pins for the whole app: the content provider rows that the magazine's
            // preview pin buttons write through PinUtils.
            PinUtils.pin(ServerService.this, entity.getContent());

            // callback must not be null here, whereas removePin accepts a null callback.
            callback.onSuccess();

        }

        @Override
        public void removePin(PinEntity entity, OnSimpleCallback callback) {

            AnalyticsUtilsV2.getInstance().sentEvent(
                    "User Actions",
                    "Delete pinned article",
                    "Action");

            PinUtils.unpin(ServerService.this, entity.getContent());

            if (callback != null) {
                callback.onSuccess();
            }

        }

        @Override
        public PinEntity getPin(Cursor cursor) {

            // The tag is overwritten with PinController.TAG, whatever the row held.
            ContentEntity contentEntity = ContentController.getContent(cursor);
            contentEntity.getContent().setTag(PinController.TAG);
            return new PinEntity(contentEntity);

        }

        @Override
        public void isPinned(String id, OnContainsCallback callback) {

            callback.onSuccess(PinUtils.isPinned(ServerService.this, id));
        }

        @Override
        public void getArticlesLocal(final OnGetArticlesCallback callback) {

            // getContentWithCategory already passes an ad cursor as its second argument. That
            // cursor and the grids are ignored here, and a new ad cursor is queried.
            getContentWithCategory(new OnGetContentCallback() {
                @Override
                public void onSuccess(ContentController.ContentCursor cursor, ContentController.ContentCursor searchCursor, GridEntity[] gridEntities) {

                    ContentController.ContentCursor addCursor = GarteVoDB.getInstance(ServerService.this).getContentController().getAdsCursor(DBEntriesTags.AD_TAG);
                    callback.onSuccess(cursor, addCursor);
                }

                @Override
                public void onFail() {
                    callback.onFail();
                }
            });

        }

        @Override
        public void getPinsLocal(final OnGetArticlesCallback callback) {

            // Selects rows whose tag is PinController.TAG and whose is_pinned is "1", newest
            // create_date first. A null projection returns all columns.
            Cursor pins = getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null,
                    "tag = ? AND is_pinned = ?", new String[]{PinController.TAG, "1"}, "create_date DESC");
            ContentController.ContentCursor cursor = pins != null ? new ContentController.ContentCursor(pins) : null;
            ContentController.ContentCursor addCursor = GarteVoDB.getInstance(ServerService.this).getContentController().getAdsCursor(DBEntriesTags.AD_TAG);

            // If either cursor is missing the whole call fails. An empty but non-null pin cursor
            // still succeeds.
            if (cursor == null || addCursor == null) {
                callback.onFail();

                return;
            }

            callback.onSuccess(cursor, addCursor);
        }

        @Override
        public void getSections(OnGetSectionsCallback callback) {

            SectionEntity[] entities = GarteVoDB.getInstance(ServerService.this).getSectionController().getSections();

            // A null array means failure, while an empty array is passed to onSuccess.
            if (entities != null) {
                callback.onSuccess(entities);
            } else {
                callback.onFail();
            }

        }

        /**
         * Returns at once after starting up to two threads. Server errors are only logged.
         * compaignId is parsed as an integer, and time is narrowed to int before sending.
         */
        public void sendAdEvent(final String compaignId, final String externalUrl, final String eventKind, final long time) {

            // The internal event is sent only when a campaign id is known.
            if (compaignId != null) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            FruitAd2Api.sendEvent(C.DEBUG,
                                    getString(R.string.fruitad_server_app_name),
                                    getString(R.string.fruitad_server_device_type),
                                    FruitadUtils.getScreenForFruitadSize(getResources()),
                                    getString(R.string.fruitad_server_private_key),
                                    FruitadUtils.getUniqueId(ServerService.this),
                                    "1",
                                    Integer.valueOf(compaignId),
                                    eventKind,
                                    (int) time);
                        } catch (ErrorResponseException e) {
                            L.e("ServerService sendAdEvent", "Ad Local Analytics error:" + e.getMessage());
                        }

                    }
                }).start();
            }

            // External tracking happens only for "view" events with a non-empty URL, and a missing
            // campaign id is sent as 0. eventKind must not be null.
            if (eventKind.equals("view") && externalUrl != null && !externalUrl.equals("")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            FruitAd2Api.sendExternalEvent(externalUrl, compaignId == null ? 0 : Integer.valueOf(compaignId), eventKind);
                        } catch (ErrorResponseException e) {
                            L.e("ServerService sendAdEvent", "Ad External Analytics error:" + e.getMessage());
                        }

                    }
                }).start();
            }
        }

        /**
         * Fails when nothing is cached under PAGES_TAG for the last category in history. While a
         * title filter is active, search rows are read for the root node id instead of the history
         * category. On success the second cursor is the ad cursor, not a search cursor.
         */
        public void getContentWithCategory(OnGetContentCallback callback) {

            final String lastInHistory = HistoryManager.getInstance(ServerService.this).getLastInHistory();

            if (!isCached(lastInHistory)) {
                callback.onFail();
                return;
            }

            ContentController contentController = GarteVoDB.getInstance(ServerService.this).getContentController();

            GridEntity[] grids = GarteVoDB.getInstance(ServerService.this).getGridController().getGrids();
            int gridsNum = getGridsNum(grids);
            ContentController.ContentCursor cursor;

            if (HeadActionsBar.getCurrentTitleFilter(ServerService.this) != null) {
                cursor = contentController.getArticlesCursor(DBEntriesTags.SEARCH_TAG, gridsNum, CountriesUtils.getRootNodeId(ServerService.this));
            } else {
                cursor = contentController.getArticlesCursor(DBEntriesTags.PAGES_TAG, gridsNum, lastInHistory);
            }

            // The result of the ad check is not used
            if (!Evrivia.canShowAd(getString(U.Resources.getResourceId(getBaseContext(), "string", "evrivia_adunitid")), AdFormat.NATIVE)) {
            }
            callback.onSuccess(cursor, contentController.getAdsCursor(DBEntriesTags.AD_TAG), grids);
        }

        private boolean isCached(String categoryId) {

            // True when at least one page row exists for categoryId.
            return GarteVoDB.getInstance(ServerService.this).getContentController().getCursor(DBEntriesTags.PAGES_TAG, categoryId).getContentCursor().getCount() != 0;
        }

        public void clearContentByTag(String tag) {

            GarteVoDB.getInstance(ServerService.this).getContentController().clean(tag);

        }

        /**
         * Clears search, ad and page rows, then the sections, then all category data.
         */
        public void clearContentAndSections() {

            clearContentByTag(DBEntriesTags.SEARCH_TAG);
            clearContentByTag(DBEntriesTags.AD_TAG);
            clearContentByTag(DBEntriesTags.PAGES_TAG);
            GarteVoDB.getInstance(ServerService.this).getSectionController().clear();
            CategoryManager.getInstance(ServerService.this).clearAll();

        }

        /**
         * Counts grids whose page id is 0. For example, page ids {0, 0, 3} give 2, and a null
         * array gives 0.
         */
        private int getGridsNum(GridEntity[] gridEntities) {

            int num = 0;

            if (gridEntities != null) {

                for (GridEntity gridEntity : gridEntities) {
                    if (gridEntity.getPageId() == 0) {
                        num++;
                    }
                }
            }

            return num;
        }

    }

}
