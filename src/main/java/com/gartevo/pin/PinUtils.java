/*
 * Keeps a local list of pinned articles in the content provider and mirrors it to a server
 * bookmark list. Each pin is a contents row tagged "pin" with two flags: is_pinned says whether
 * the user wants it, and is_synchronised says whether that state is known to match the server. pin
 * and unpinArticle first change the pin row and the is_pinned flag of every row for the article.
 * When the device is online and signed in, they then send the change from a new thread and update
 * the row on success. syncPins later replays every row still marked unsynchronised, while isPinned
 * and clearPins read or wipe the tagged rows.
 */
package com.gartevo.pin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.bookmarks.BookmarksApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import java.io.IOException;

/**
 * Class which allows reading, adding and removing from Pin's list
 */

public class PinUtils {

    /**
     * Pins the article the cursor currently points at.
     * @param context
     * @param cursor of articles
     */
    public static void pinFromCursor(Context context, Cursor cursor) {
        ContentEntity content = ContentController.getContent(cursor);
        pin(context,content);
    }

    public static void pin(Context context, ContentEntity content) {
        // The analytics event is labeled with the article title.
        AnalyticsUtilsV2.getInstance().sentEventV2("Pin Article", content.getContent().getTitle());

        final ContentEntity.ContentData contentData = content.getContent();
        final String articleId = contentData.getId();

       // Looks only at the pin-tagged row for this article; other rows sharing the content_id are
       // reached by the broader update further down.
       Cursor cursor = context.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null, "tag = ? AND content_id = ? ",
                new String[]{"pin", articleId}, null);

        ContentValues entry = new ContentValues();


        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            boolean isPinned = cursor.getInt(cursor.getColumnIndex("is_pinned")) == 1;
            boolean isSynchronised = cursor.getInt(cursor.getColumnIndex("is_synchronised")) == 1;
            // A row with both flags 0 is what unpinArticle leaves for a pin that had reached the
            // server and still awaits its remote removal. Pinning again just restores both flags,
            // because the server still holds that bookmark. A row that is already pinned is left
            // as it is here.
            if (!isPinned & !isSynchronised) {
                ContentValues values = new ContentValues();
                values.put("is_pinned", 1);
                values.put("is_synchronised", 1);
                context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, values, "tag = ? AND content_id = ? ",
                        new String[]{"pin", articleId});
                Log.d("pin","article " + articleId + " was ressurected");
            }
            // The cursor is closed on both branches before any writes follow.
            cursor.close();
        } else {
            if (cursor != null) {
                cursor.close();
            }

            // With no pin row yet, a full copy of the article's fields is inserted as pinned but
            // unsynchronised. syncPins will send it if the request below is not made or fails.
            entry.put("content_id", articleId);
            entry.put("body", contentData.getBody());
            entry.put("category", contentData.getCategory());
            entry.put("comments_count", contentData.getCommentsCount());
            entry.put("description_text", contentData.getDescriptionText());
            entry.put("main_img_url", contentData.getMainImgUrl());
            entry.put("tag", "pin");
            entry.put("cash_tag", "pin");
            // create_date is in milliseconds, while pinned_timestamp is in seconds:
            // 1,700,000,000,123 ms gives 1,700,000,000.
            entry.put("create_date", System.currentTimeMillis());
            entry.put("pinned_timestamp", System.currentTimeMillis() / 1000);
            entry.put("tags", contentData.getTag());
            entry.put("timestamp", contentData.getTimestamp());
            entry.put("title", contentData.getTitle());
            entry.put("url", contentData.getUrl());
            entry.put("is_pinned", 1);
            entry.put("is_synchronised", 0);

            context.getContentResolver().insert(GarteVoContentProvider.CONTENT_URI_CONTENTS, entry);
            Log.d("pin","article " + articleId + " was added");
        }
        // Marks every row with this content_id as pinned, whatever its tag, so any other copy of
        // the article reports the same state.
        ContentValues updateEntry = new ContentValues();
        updateEntry.put("is_pinned", 1);
        context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, updateEntry, "content_id = ? ", new String[]{articleId});

        // The server call is made only when online and signed in; otherwise the row keeps its
        // flags and waits for syncPins. It runs on a plain new thread, so pin returns before the
        // request completes.
        if ((AndroidUtils.isNetworkAvaliable(context)) && AuthUtils.isSignedIn(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // On success both flags on the pin row become 1. If the API throws, the
                        // exception is only printed and the row keeps its flags, leaving an
                        // inserted pin for syncPins to retry.
                        BookmarksApi.addBookmark(articleId, AuthUtils.getToken2(context));

                        ContentValues values = new ContentValues();
                        values.put("is_pinned", 1);
                        values.put("is_synchronised", 1);
                        context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, values, "tag = ? AND content_id = ? ",
                                new String[]{"pin", articleId});
                        Log.d("pin","article " + articleId + " was added online");
                    } catch (ErrorResponseException e) {
                        e.printStackTrace();
                    } catch (ExecuteException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

    }

    /**
     * Unpins the article the cursor currently points at.
     * @param context
     * @param cursor of articles
     */
    public static void unpinFromCursor(Context context, Cursor cursor) {
        ContentEntity content = ContentController.getContent(cursor);
        unpin(context, content);
    }

    public static void unpin(Context context, ContentEntity content) {

        ContentEntity.ContentData contentData = content.getContent();
        String id = contentData.getId();
        // The title, not a category, is what goes on to unpinArticle as the analytics label.
        String category = contentData.getTitle();
        unpinArticle(context, id, category);
    }

    /**
     * Unpins by article id; category is used only as the analytics label.
     */
    public static void unpinArticle(Context context, final String articleId, String category) {


        AnalyticsUtilsV2.getInstance().sentEventV2("Unpin Article", category);

        final Cursor cursor = context.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null, "tag = ? AND content_id = ? ",
                new String[]{"pin", articleId}, null);

        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();

            boolean isPinned = cursor.getInt(cursor.getColumnIndex("is_pinned")) == 1;
            boolean isSynchronised = cursor.getInt(cursor.getColumnIndex("is_synchronised")) == 1;

            // The else belongs to the inner if, so only a pinned row changes. If it had reached
            // the server, it is kept with both flags 0 as a pending removal for the request below
            // or for syncPins. If it never reached the server, it is deleted outright, since there
            // is nothing to remove remotely.
            if (isPinned)
                if (isSynchronised) {
                    ContentValues values = new ContentValues();
                    values.put("is_pinned", 0);
                    values.put("is_synchronised", 0);
                    context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, values, "tag = ? AND content_id = ? ",
                            new String[]{"pin", articleId});
                    Log.d("pin","article " + articleId + " was removed locally");
                } else {
                    context.getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ? AND content_id = ? ",
                            new String[]{"pin", articleId});
                    Log.d("pin","article " + articleId + "was removed without server");
                }

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        // Clears is_pinned on every row for the article, whatever its tag, even when no pin row
        // was found.
        ContentValues values = new ContentValues();
        values.put("is_pinned", 0);
        context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, values, "content_id = ? ", new String[]{articleId});
        Log.d("pin","article " + articleId + "was removed");

        // After the server confirms removal, the pin row is deleted only if it is still unpinned,
        // so a re-pin made in the meantime keeps its row. Failures are only printed, and the
        // pending row stays for syncPins.
        if ((AndroidUtils.isNetworkAvaliable(context)) && AuthUtils.isSignedIn(context)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BookmarksApi.removeBookmark(articleId, AuthUtils.getToken2(context));
                        context.getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ? AND content_id = ? AND is_pinned = ?",
                                new String[]{"pin", articleId, "0"});

                        Log.d("pin","article " + articleId + " was removed online");

                    } catch (ErrorResponseException e) {
                        e.printStackTrace();
                    } catch (ExecuteException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }


    }

    /**
     * True only if a pin-tagged row for the article has is_pinned 1; a pending-removal row or a
     * null cursor gives false.
     */
    public static boolean isPinned(Context context, String articleId) {
        Cursor cursorPins = context.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null, "tag = ? AND content_id = ? AND is_pinned = ?",
                new String[]{"pin", articleId, "1"}, null);
        boolean result = false;
        if (cursorPins != null) {
            result = cursorPins.getCount() != 0 ? true : false;
            cursorPins.close();
        }
        Log.d("pin","article " + articleId + "is pinned: " + result);
        return result;
    }

    /**
     * Deletes every pin-tagged row, pending ones included, so their unsent changes never reach
     * syncPins.
     */
    public static void clearPins(Context context) {
        context.getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "tag = ?",
                new String[]{"pin"});
        Log.d("pin","pins was cleared");
    }

    /**
     * Sends every unsynchronised pin row to the server on the calling thread, blocking for each
     * request. When offline, signed out or given a null cursor, neither callback is called. An
     * empty cursor goes straight to onSuccess.
     */
    public static void syncPins(Context context,onLoadFinishedInterface onFinishInterface) {
        String articleId;
        boolean isPinned;
        if (AndroidUtils.isNetworkAvaliable(context) && AuthUtils.isSignedIn(context)) {
            Cursor cursorNotSynchronisedPins = context.getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS, null, "tag = ? AND is_synchronised = ? ",
                    new String[]{"pin", "0"}, null);

            if (cursorNotSynchronisedPins != null) {
                cursorNotSynchronisedPins.moveToFirst();
                while (!cursorNotSynchronisedPins.isAfterLast()) {
                    articleId = cursorNotSynchronisedPins.getString(cursorNotSynchronisedPins.getColumnIndex("content_id"));

                    isPinned = cursorNotSynchronisedPins.getInt(cursorNotSynchronisedPins.getColumnIndex("is_pinned")) == 1;

                    try {
                        // A pinned row is added as a bookmark, then marked synchronised on every
                        // row with its content_id. An unpinned row is removed remotely, and its
                        // pin row is deleted if it is still unpinned.
                        if (isPinned) {
                            BookmarksApi.addBookmark(articleId, AuthUtils.getToken2(context));
                            Log.d("pin","article " + articleId + "is pinned online ");
                            ContentValues values = new ContentValues();
                            values.put("is_synchronised", 1);

                            context.getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS, values, "content_id = ? ", new String[]{articleId});
                        } else {
                            BookmarksApi.removeBookmark(articleId, AuthUtils.getToken2(context));
                            Log.d("pin","article " + articleId + "is removed online ");
                            ContentValues values1 = new ContentValues();
                            values1.put("is_synchronised", 1);
                            context.getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS, "content_id = ? AND tag = ? AND is_pinned = ?", new String[]{articleId, "pin", "0"});
                        }
                    } catch (ErrorResponseException e) {
                        // A failing row calls onFail and the loop moves on to the next row. As a
                        // result, onFail can run several times, and onSuccess still runs once the
                        // cursor is exhausted.
                        e.printStackTrace();
                        onFinishInterface.onFail();
                    } catch (ExecuteException e) {
                        e.printStackTrace();
                        onFinishInterface.onFail();
                    } catch (IOException e) {
                          e.printStackTrace();
                        onFinishInterface.onFail();
                    }
                    cursorNotSynchronisedPins.moveToNext();
                }
                cursorNotSynchronisedPins.close();

                onFinishInterface.onSuccess();
            }
        }
    }

    /**
     * Callbacks used by syncPins.
     */
    public static interface onLoadFinishedInterface {
        void onSuccess();
        void onFail();
    }

}
