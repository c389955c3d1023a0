/*
 * Exposes four SQLite tables (sections, contents, root_nodes and ads) through a content provider
 * under one authority, so callers address rows by URI rather than by table name. A static
 * UriMatcher turns each incoming URI into one of eight codes, a list code and a single-row code
 * per table. Each CRUD method switches on that code to pick the table and, for single rows, to add
 * an id condition. Every write runs in its own transaction on the database reached through the
 * helper built in onCreate. Insert, update, delete and the contents branch of bulkInsert call
 * notifyChange, so cursors returned by query, which are registered on their URI, can reload.
 * Contents rows are addressed by their content_id column, the other tables by _id.
 */
package com.gartevo.services.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

public class GarteVoContentProvider extends ContentProvider {

    /**
     * Log tag for the debug line written by query, insert, delete, update and getType; bulkInsert
     * writes none.
     */
    public final static String TAG = "GarteVoContentProvider";

    // authority is the symbolic name for your provider
    // To avoid conflicts with other providers, you should use
    // Internet domain ownership (in reverse) as the basis of your provider authority.
    private static final String AUTHORITY = "com.gartevo.content.provider";

    // create content URIs from the authority by appending path to database table
    public static final Uri CONTENT_URI_SECTIONS = Uri.parse("content://" + AUTHORITY + "/sections");
    /**
     * Single-row URIs are these bases plus a numeric id, as ContentUris.withAppendedId builds them
     * in insert; for contents that id is a content_id value, not the row id.
     */
    public static final Uri CONTENT_URI_CONTENTS = Uri.parse("content://" + AUTHORITY + "/contents");
    public static final Uri CONTENT_URI_ROOT_NODES = Uri.parse("content://" + AUTHORITY + "/root_nodes");
    public static final Uri CONTENT_URI_ADS = Uri.parse("content://" + AUTHORITY + "/ads");

    // a content URI pattern matches content URIs using wildcard characters:
    // *: Matches a string of any valid characters of any length.
    // #: Matches a string of numeric characters of any length.

    // Constants to identify the requested URI
    public static final int URI_SECTION_ITEMS = 10;
    /**
     * Codes pair up per table: the tens digit names the table and a ones digit of 1 marks the
     * single-row form ending in a numeric id, e.g. 21 for contents/42 and 20 for plain contents.
     */
    public static final int URI_SECTION_ITEMS_ID = 11;
    public static final int URI_CONTENT_ITEMS = 20;
    public static final int URI_CONTENT_ITEMS_ID = 21;
    public static final int URI_ROOT_NODE_ITEMS = 30;
    public static final int URI_ROOT_NODE_ITEMS_ID = 31;
    public static final int URI_ADS_ITEMS = 40;
    public static final int URI_ADS_ITEMS_ID = 41;

    // MIME types used for getting a list or a single row
    public static final String SECTIONS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/sections";
    /**
     * Each list (dir) type pairs with a single-row (item) type, and getType hands them out by
     * matcher code.
     */
    public static final String SECTION_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/section";
    public static final String CONTENTS_CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/contents";
    public static final String CONTENT_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/content";
    public static final String ROOT_NODE_CONTENT_TYPE =  ContentResolver.CURSOR_DIR_BASE_TYPE + "/root_nodes";
    public static final String ROOT_NODE_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/root_node";
    public static final String ADS_CONTENT_TYPE =  ContentResolver.CURSOR_DIR_BASE_TYPE + "/ads";
    public static final String ADS_CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/ad";

    // maps incoming URIs to the constants above
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // DB helper object
    private GarteVoDBHelper db;

    static {
        // Registered once when the class loads. A # segment matches digits only, so sections/abc
        // gets NO_MATCH and lands in each switch's default branch, while every id that is
        // concatenated into the SQL strings below is purely numeric.
        sURIMatcher.addURI(AUTHORITY, "sections", URI_SECTION_ITEMS);
        sURIMatcher.addURI(AUTHORITY, "sections/#", URI_SECTION_ITEMS_ID);
        sURIMatcher.addURI(AUTHORITY, "contents", URI_CONTENT_ITEMS);
        sURIMatcher.addURI(AUTHORITY, "contents/#", URI_CONTENT_ITEMS_ID);
        sURIMatcher.addURI(AUTHORITY, "root_nodes", URI_ROOT_NODE_ITEMS);
        sURIMatcher.addURI(AUTHORITY, "root_nodes/#", URI_ROOT_NODE_ITEMS_ID);
        sURIMatcher.addURI(AUTHORITY, "ads", URI_ADS_ITEMS);
        sURIMatcher.addURI(AUTHORITY, "ads/#", URI_ADS_ITEMS_ID);
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper: SQLiteOpenHelper opens the file, and runs its onCreate or
        // onUpgrade, on the first getReadableDatabase or getWritableDatabase call made by a CRUD
        // method. Returning true reports the provider as loaded.
        db = new GarteVoDBHelper(getContext());
        return true;
    }

    /**
     * Builds a SELECT over the table the URI names. The caller's projection, where, whereArgs and
     * sortOrder pass through unchanged, and SQLiteQueryBuilder ANDs the caller's where with any id
     * condition appended below. No GROUP BY or HAVING is used.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String where, String[] whereArgs, String sortOrder) {

        Log.d(TAG, "query: " + uri.toString());

        // table to query
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

        // If the received URI is for a single row, add the id to the original where clause
        switch (sURIMatcher.match(uri)) {

            // Each single-row case adds its id condition and then falls through, with no break,
            // into its list case to set the table; e.g. ads/7 appends _id=7 and then selects from
            // ads.
            case URI_ADS_ITEMS_ID:
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
            case URI_ADS_ITEMS:
                queryBuilder.setTables("ads");
                break;

            case URI_SECTION_ITEMS_ID:
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
            case URI_SECTION_ITEMS:
                queryBuilder.setTables("sections");
                break;

            case URI_CONTENT_ITEMS_ID:
                // Contents rows are matched on content_id, not _id, so contents/42 queries
                // content_id=42, the same key that insert puts into the URI it returns.
                queryBuilder.appendWhere("content_id=" + uri.getLastPathSegment());
            case URI_CONTENT_ITEMS:
                queryBuilder.setTables("contents");
                break;

            case URI_ROOT_NODE_ITEMS_ID:
                queryBuilder.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
            case URI_ROOT_NODE_ITEMS:
                queryBuilder.setTables("root_nodes");
                break;

            // Any code without a case, NO_MATCH included, throws here before a database is opened.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        SQLiteDatabase database = db.getReadableDatabase();
        Cursor cursor = queryBuilder.query(database, projection, where, whereArgs, null, null, sortOrder);
        // Registering the cursor on the request URI lets a later notifyChange on this URI, or on a
        // single-row URI beneath a list URI, tell the cursor's observers to requery.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        // return the cursor for the query result
        return cursor;
    }

    /**
     * Inserts one row and returns its URI, or null when anything inside the try throws, including
     * an unknown URI or a constraint failure from insertOrThrow. In that case the transaction ends
     * without being marked successful, so nothing is committed. Single-row URIs insert exactly
     * like list URIs, and their id segment is ignored.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Log.d(TAG, "insert: " + uri.toString());

        // check which URI matches
        int uriType = sURIMatcher.match(uri);

        SQLiteDatabase database = db.getWritableDatabase();

        // The transaction wraps one insert so that the finally block rolls it back whenever
        // setTransactionSuccessful was not reached.
        database.beginTransaction();

        long insertId;
        Uri returnUri;

        try {
            switch (uriType) {

                case URI_ADS_ITEMS:
                case URI_ADS_ITEMS_ID:
                    // Insert into contents returns a URI built from content_id, because the
                    // contents id URIs are resolved by content_id rather than by the row id.
                    insertId = database.insertOrThrow("ads", null, values);
                    returnUri = ContentUris.withAppendedId(CONTENT_URI_ADS, insertId);
                    // Observers are notified on the new row's URI while the transaction is still
                    // open, before endTransaction commits the insert.
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    database.setTransactionSuccessful();
                    break;

                case URI_SECTION_ITEMS:
                case URI_SECTION_ITEMS_ID:
                    insertId = database.insertOrThrow("sections", null, values);
                    returnUri = ContentUris.withAppendedId(CONTENT_URI_SECTIONS, insertId);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    database.setTransactionSuccessful();
                    break;

                case URI_CONTENT_ITEMS:
                case URI_CONTENT_ITEMS_ID:
                    insertId = database.insertOrThrow("contents", null, values);
                    // getAsLong also converts a numeric string. With content_id 42 the result is
                    // contents/42 whatever row id SQLite assigned, so it resolves through query,
                    // update and delete. With no content_id in values the bare contents URI is
                    // returned.
                    Long contentId = values.getAsLong("content_id");
                    returnUri = contentId != null ? ContentUris.withAppendedId(CONTENT_URI_CONTENTS, contentId) : CONTENT_URI_CONTENTS;
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    database.setTransactionSuccessful();
                    break;

                case URI_ROOT_NODE_ITEMS:
                case URI_ROOT_NODE_ITEMS_ID:
                    insertId = database.insertOrThrow("root_nodes", null, values);
                    returnUri = ContentUris.withAppendedId(CONTENT_URI_ROOT_NODES, insertId);
                    getContext().getContentResolver().notifyChange(returnUri, null);
                    database.setTransactionSuccessful();
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } catch (Exception e) {
            // The exception is printed and not rethrown, so callers see only a null URI.
            e.printStackTrace();
            return null;
        } finally {
            // Runs after the return in the catch as well, so the transaction is always ended;
            // without setTransactionSuccessful it rolls back.
            database.endTransaction();
        }

        return returnUri;
    }

    /**
     * Deletes by the caller's where on list URIs, or by id plus that where on single-row URIs, and
     * returns the count. Unlike insert, exceptions are not caught: they reach the caller after the
     * finally block ends the transaction, which rolls back because it was never marked successful.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {

        Log.d(TAG, "delete: " + uri.toString());

        // check which URI matches
        int uriType = sURIMatcher.match(uri);

        SQLiteDatabase database = db.getWritableDatabase();

        database.beginTransaction();

        int rowsDeleted;
        try {

            switch (uriType) {

                case URI_ADS_ITEMS:
                    rowsDeleted = database.delete("ads", where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_ADS_ITEMS_ID:
                    String idAd = uri.getLastPathSegment();
                    // With no caller where, the id alone selects the row and whereArgs are
                    // dropped. Otherwise the caller's clause is wrapped in parentheses so an OR
                    // inside it cannot widen the match; e.g. ads/5 with a=1 OR b=2 becomes _id=5
                    // AND (a=1 OR b=2).
                    if (TextUtils.isEmpty(where)) {
                        rowsDeleted = database.delete("ads", BaseColumns._ID + "=" + idAd, null);
                    } else {
                        rowsDeleted = database.delete("ads", BaseColumns._ID + "=" + idAd + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_SECTION_ITEMS:
                    rowsDeleted = database.delete("sections", where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_SECTION_ITEMS_ID:
                    String idField = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        rowsDeleted = database.delete("sections", BaseColumns._ID + "=" + idField, null);
                    } else {
                        rowsDeleted = database.delete("sections", BaseColumns._ID + "=" + idField + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_CONTENT_ITEMS:
                    rowsDeleted = database.delete("contents", where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_CONTENT_ITEMS_ID:
                    // Contents ids again refer to content_id, matching query and insert, so
                    // contents/42 deletes the rows whose content_id is 42.
                    String idContent = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        rowsDeleted = database.delete("contents", "content_id=" + idContent, null);
                    } else {
                        rowsDeleted = database.delete("contents", "content_id=" + idContent + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_ROOT_NODE_ITEMS:
                    rowsDeleted = database.delete("root_nodes", where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_ROOT_NODE_ITEMS_ID:
                    String idRootNode = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        rowsDeleted = database.delete("root_nodes", BaseColumns._ID + "=" + idRootNode, null);
                    } else {
                        rowsDeleted = database.delete("root_nodes", BaseColumns._ID + "=" + idRootNode + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }

        } finally {
            database.endTransaction();
        }

        // Observers hear of a delete only when at least one row was removed, only on the request
        // URI, and only after the transaction has ended.
        if(rowsDeleted > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsDeleted;
    }

    /**
     * Updates rows in the table the URI names and returns the count. Like delete, an exception
     * reaches the caller after the transaction has ended uncommitted, and notifyChange fires only
     * for a nonzero count.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {

        Log.d(TAG, "update: " + uri.toString());
        // check which URI matches
        int uriType = sURIMatcher.match(uri);


        SQLiteDatabase database = db.getWritableDatabase();

        database.beginTransaction();

        int rowsUpdated;

        try {
            switch (uriType) {

                case URI_ADS_ITEMS:
                    rowsUpdated = database.update("ads", values, where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_ADS_ITEMS_ID:
                    String idAd = uri.getLastPathSegment();
                    // CONFLICT_REPLACE means that if the new values break a UNIQUE or PRIMARY KEY
                    // constraint, SQLite deletes the conflicting rows and completes the update
                    // instead of failing. Sections and root_nodes use plain update, which aborts
                    // on such a conflict.
                    if (TextUtils.isEmpty(where)) {
                        rowsUpdated = database.updateWithOnConflict("ads", values, BaseColumns._ID + "=" + idAd, null, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        rowsUpdated = database.updateWithOnConflict("ads", values, BaseColumns._ID + "=" + idAd + " AND (" + where + ")", whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_SECTION_ITEMS:
                    rowsUpdated = database.update("sections", values, where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_SECTION_ITEMS_ID:
                    String idField = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        rowsUpdated = database.update("sections", values, BaseColumns._ID + "=" + idField, null);
                    } else {
                        rowsUpdated = database.update("sections", values, BaseColumns._ID + "=" + idField + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_CONTENT_ITEMS:
                    // Contents updates on the list URI also use CONFLICT_REPLACE, so clashes on a
                    // unique key replace the existing rows there too.
                    rowsUpdated = database.updateWithOnConflict("contents", values, where, whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    database.setTransactionSuccessful();
                    break;

                case URI_CONTENT_ITEMS_ID:
                    String idContent = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        // The single-row form combines content_id with the caller's where in the
                        // same way as delete.
                        rowsUpdated = database.updateWithOnConflict("contents", values, "content_id=" + idContent, null, SQLiteDatabase.CONFLICT_REPLACE);
                    } else {
                        rowsUpdated = database.updateWithOnConflict("contents", values, "content_id=" + idContent + " AND (" + where + ")", whereArgs, SQLiteDatabase.CONFLICT_REPLACE);
                    }
                    database.setTransactionSuccessful();
                    break;

                case URI_ROOT_NODE_ITEMS:
                    rowsUpdated = database.update("root_nodes", values, where, whereArgs);
                    database.setTransactionSuccessful();
                    break;

                case URI_ROOT_NODE_ITEMS_ID:
                    String idRootNode = uri.getLastPathSegment();
                    if (TextUtils.isEmpty(where)) {
                        rowsUpdated = database.update("root_nodes", values, BaseColumns._ID + "=" + idRootNode, null);
                    } else {
                        rowsUpdated = database.update("root_nodes", values, BaseColumns._ID + "=" + idRootNode + " AND (" + where + ")", whereArgs);
                    }
                    database.setTransactionSuccessful();
                    break;
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } finally {
            database.endTransaction();
        }

        if(rowsUpdated > 0){
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return rowsUpdated;
    }


    /**
     * Inserts an array of rows in one transaction, using one precompiled INSERT per table so the
     * SQL is not parsed again for each row. Values bind by position with no column list, so the
     * bind order must follow the table's column order. The returned count is values.length, not a
     * count of checked rows. An exception from any row ends the transaction uncommitted, so none
     * of the batch is kept.
     */
    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {

        int progress;

        SQLiteDatabase sqlDB = db.getWritableDatabase();
        sqlDB.beginTransaction();

        try {
            switch (sURIMatcher.match(uri)) {

                case URI_ADS_ITEMS:
                case URI_ADS_ITEMS_ID:
                    // The first column is given null and the next seven are bound from values; a
                    // missing string key is stored as an empty string rather than as NULL.
                    SQLiteStatement insertAdStatement = sqlDB.compileStatement("INSERT INTO ads VALUES (null,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        insertAdStatement.bindString(1,       value.getAsString("url") != null ? value.getAsString("url") : "");
                        insertAdStatement.bindString(2,       value.getAsString("android_url") != null ? value.getAsString("android_url") : "");
                        insertAdStatement.bindString(3,       value.getAsString("img_url_portrait") != null ? value.getAsString("img_url_portrait") : "");
                        insertAdStatement.bindString(4,       value.getAsString("img_url_landscape") != null ? value.getAsString("img_url_landscape") : "");
                        insertAdStatement.bindString(5,       value.getAsString("html_url") != null ? value.getAsString("html_url") : "");
                        insertAdStatement.bindString(6,       value.getAsString("campaign_id") != null ? value.getAsString("campaign_id") : "");
                        insertAdStatement.bindString(7,       value.getAsString("analytics_url") != null ? value.getAsString("analytics_url") : "");

                        // The same statement is rebound and executed for each row. Every index is
                        // bound on each pass, so no value from the previous row carries over.
                        insertAdStatement.execute();
                    }

                    sqlDB.setTransactionSuccessful();
                    // Ads and sections batches commit without calling notifyChange; only the
                    // contents branch notifies observers.
                    progress = values.length;
                    break;

                case URI_SECTION_ITEMS:
                case URI_SECTION_ITEMS_ID:
                    // Sections rows supply all nine columns, _id included, so ids come from the
                    // caller. bindLong unboxes the result of getAsLong or getAsInteger, so a row
                    // missing _id, parent_id, position, node_id or is_favorite throws
                    // NullPointerException and rolls back the whole batch.
                    SQLiteStatement insertSectionStatement = sqlDB.compileStatement("INSERT INTO sections VALUES (?,?,?,?,?,?,?,?,?)");

                    for (ContentValues value : values) {
                        insertSectionStatement.bindLong(1,         value.getAsLong("_id"));
                        insertSectionStatement.bindString(2,       value.getAsString("title") != null ? value.getAsString("title") : "");
                        insertSectionStatement.bindLong(3,         value.getAsLong("parent_id"));
                        insertSectionStatement.bindLong(4,         value.getAsLong("position"));
                        insertSectionStatement.bindString(5,       value.getAsString("image_url") != null ? value.getAsString("image_url") : "");
                        insertSectionStatement.bindString(6,       value.getAsString("s_logo_image_url") != null ? value.getAsString("s_logo_image_url") : "");
                        insertSectionStatement.bindString(7,       value.getAsString("s_color") != null ? value.getAsString("s_color") : "");
                        insertSectionStatement.bindLong(8,         value.getAsLong("node_id"));
                        // is_favorite is read as an Integer and widened to long for binding.
                        insertSectionStatement.bindLong(9,         value.getAsInteger("is_favorite"));

                        insertSectionStatement.execute();
                    }

                    sqlDB.setTransactionSuccessful();
                    progress = values.length;
                    break;

                case URI_CONTENT_ITEMS:
                case URI_CONTENT_ITEMS_ID:
                    // Twenty-two bound columns follow a leading null. Every long except
                    // pinned_timestamp and subscribed, which default to 0, must be present in each
                    // row, because a missing one unboxes null and throws.
                    SQLiteStatement insertContentStatement = sqlDB.compileStatement("INSERT INTO contents VALUES (null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");

                    for (ContentValues value : values) {
                        insertContentStatement.bindLong(1, value.getAsLong("content_id"));
                        insertContentStatement.bindString(2, value.getAsString("body") != null ? value.getAsString("body") : "");
                        insertContentStatement.bindString(3, value.getAsString("category") != null ? value.getAsString("category") : "");
                        insertContentStatement.bindLong(4, value.getAsLong("comments_count"));
                        insertContentStatement.bindString(5, value.getAsString("description_text") != null ? value.getAsString("description_text") : "");
                        insertContentStatement.bindString(6, value.getAsString("main_img_url") != null ? value.getAsString("main_img_url") : "");
                        insertContentStatement.bindString(7, value.getAsString("tags") != null ? value.getAsString("tags") : "");
                        insertContentStatement.bindLong(8, value.getAsLong("timestamp"));
                        insertContentStatement.bindLong(9, value.getAsLong("create_date"));
                        insertContentStatement.bindLong(10, value.getAsLong("pinned_timestamp") == null ? 0 : value.getAsLong("pinned_timestamp"));
                        insertContentStatement.bindString(11, value.getAsString("title") != null ? value.getAsString("title") : "");
                        insertContentStatement.bindString(12, value.getAsString("url") != null ? value.getAsString("url") : "");
                        insertContentStatement.bindString(13, value.getAsString("tag") != null ? value.getAsString("tag") : "");
                        insertContentStatement.bindString(14, value.getAsString("cash_tag") != null ? value.getAsString("cash_tag") : "");
                        insertContentStatement.bindString(15, value.getAsString("last_comment_text") != null ? value.getAsString("last_comment_text") : "");
                        insertContentStatement.bindLong(16, value.getAsLong("last_comment_ts"));
                        insertContentStatement.bindString(17, value.getAsString("last_comment_username") != null ? value.getAsString("last_comment_username") : "");
                        insertContentStatement.bindString(18, value.getAsString("last_comment_userpic") != null ? value.getAsString("last_comment_userpic") : "");
                        insertContentStatement.bindString(19, value.getAsString("last_comment_id") != null ? value.getAsString("last_comment_id") : "");
                        insertContentStatement.bindLong(20, value.getAsLong("is_synchronised"));
                        insertContentStatement.bindLong(21, value.getAsLong("subscribed") == null ? 0 : value.getAsLong("subscribed"));
                        insertContentStatement.bindLong(22, value.getAsLong("is_pinned"));

                        insertContentStatement.execute();
                    }
                    sqlDB.setTransactionSuccessful();
                    progress = values.length;
                    // One notification covers the whole batch, sent on the request URI, and only
                    // when at least one row was given and the provider has a context.
                    if(progress > 0 && getContext() != null){
                        getContext().getContentResolver().notifyChange(uri, null);
                    }
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        } finally {
            sqlDB.endTransaction();
        }

        // progress is set on every branch that reaches this line, since the default branch throws.
        return progress;
    }


    /**
     * Maps a matcher code to its MIME type: the dir type for list URIs and the item type for
     * single-row URIs. Codes with no case here, the two ads codes among them, and unmatched URIs
     * leave contentType null, so null is returned rather than an exception.
     */
    @Override
    public String getType(Uri uri) {

        Log.d(TAG, "getType: " + uri.toString());

        // Return a string that identifies the MIME type
        // for a Content Provider URI
        String contentType = null;

        int uriType = sURIMatcher.match(uri);

        switch(uriType) {

            case URI_SECTION_ITEMS:
                contentType = SECTIONS_CONTENT_TYPE;
                break;

            case URI_SECTION_ITEMS_ID:
                contentType = SECTION_CONTENT_ITEM_TYPE;
                break;

            case URI_CONTENT_ITEMS:
                contentType = CONTENTS_CONTENT_TYPE;
                break;

            case URI_CONTENT_ITEMS_ID:
                contentType = CONTENT_CONTENT_ITEM_TYPE;
                break;

            case URI_ROOT_NODE_ITEMS:
                contentType = ROOT_NODE_CONTENT_TYPE;
                break;

            case URI_ROOT_NODE_ITEMS_ID:
                contentType = ROOT_NODE_CONTENT_ITEM_TYPE;
                break;

        }

        return contentType;

    }

}
