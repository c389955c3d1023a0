/*
 * Defines the SQLite table that caches content items, each with a summary of its latest comment
 * and sync, subscription and pin flags, and creates or rebuilds it. Callers use the Column names
 * as keys when reading and writing rows, and a database helper calls the static onCreate and
 * onUpgrade hooks.
 */
package com.gartevo.services.provider.tables;

import android.database.sqlite.SQLiteDatabase;

public class ContentsTable {
    public static final String NAME = "contents";

    public interface Column {
        String ID = "_id";
        /**
         * content_id is a separate INTEGER value; _id is only the local autoincrement row key.
         */
        String CONTENT_ID = "content_id";

        String BODY = "body";
        String CATEGORY = "category";
        String COMMENTS_COUNT = "comments_count";
        String DESCRIPTION_TEXT = "description_text";
        String IMG_URL = "main_img_url";
        String TAGS = "tags";
        String TIMESTAMP = "timestamp";
        String CREATE_DATE = "create_date";
        String PINNED_TIMESTAMP = "pinned_timestamp";
        String TITLE = "title";
        String URL = "url";
        String TAG = "tag";
        String CASH_TAG = "cash_tag";
        String LAST_COMMENT_TEXT = "last_comment_text";
        String LAST_COMMENT_TS = "last_comment_ts";
        String LAST_COMMENT_USERNAME = "last_comment_username";
        String LAST_COMMENT_USERPIC = "last_comment_userpic";
        String LAST_COMMENT_ID = "last_comment_id";
        /**
         * The three flag columns are INTEGER because SQLite has no boolean type. IS_SUBSCRIBED
         * maps to "subscribed" without the "is_" prefix, so queries should use the constant rather
         * than a literal.
         */
        String IS_SYNCHRONISED = "is_synchronised";
        String IS_SUBSCRIBED = "subscribed";
        String IS_PINNED = "is_pinned";
    }

    /**
     * The UNIQUE clause with ON CONFLICT REPLACE makes an insert with the same tag, content_id and
     * cash_tag delete the old row and insert the new one. Storing content 42 under tag "news"
     * twice therefore leaves one row, and that row has a new _id. SQLite treats NULLs as distinct
     * in UNIQUE, so rows whose cash_tag is null never replace each other.
     */
    private static final String TABLE_CREATE = " CREATE TABLE " + NAME + " ( "
            + Column.ID +  " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + Column.CONTENT_ID + " INTEGER"  + ","
            + Column.BODY + " TEXT" + ","
            + Column.CATEGORY + " TEXT" + ","
            + Column.COMMENTS_COUNT + " INTEGER" + ","
            + Column.DESCRIPTION_TEXT + " TEXT" + ","
            + Column.IMG_URL + " TEXT" + ","
            + Column.TAGS + " TEXT" + ","
            + Column.TIMESTAMP + " INTEGER" + ","
            + Column.CREATE_DATE + " INTEGER" + ","
            + Column.PINNED_TIMESTAMP + " INTEGER" + ","
            + Column.TITLE + " TEXT" + ","
            + Column.URL + " TEXT" + ","
            + Column.TAG + " TEXT" + ","
            + Column.CASH_TAG + " TEXT" + ","
            + Column.LAST_COMMENT_TEXT + " TEXT" + ","
            + Column.LAST_COMMENT_TS + " INTEGER" + ","
            + Column.LAST_COMMENT_USERNAME + " TEXT" + ","
            + Column.LAST_COMMENT_USERPIC + " TEXT" + ","
            + Column.LAST_COMMENT_ID + " TEXT" + ","
            + Column.IS_SYNCHRONISED + " INTEGER" + ","
            + Column.IS_SUBSCRIBED + " INTEGER" + ","
            + Column.IS_PINNED + " INTEGER" + ","
            + " UNIQUE(" + Column.TAG + ", " + Column.CONTENT_ID + ", " +  Column.CASH_TAG +") ON CONFLICT REPLACE );";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * Any upgrade discards all cached contents and recreates the empty table.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NAME);
        onCreate(db);
    }
}
