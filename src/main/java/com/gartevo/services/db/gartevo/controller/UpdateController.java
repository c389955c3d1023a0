/*
 * Stores long values under string keys in a single SQLite table, one row per key, and the KEY_
 * constants are the keys defined here. set upserts a value, get reads it back or returns -1 when
 * the key is absent, and clean and isClean empty and test the table. A per-instance read-write
 * lock lets reads overlap while writes run alone.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartevo.services.db.core.BaseController;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class UpdateController extends BaseController {
    
    public static final String KEY_SECTIONS = "sections";
    public static final String KEY_SETTINGS = "settings";
    public static final String KEY_COVERS = "covers";
    private static final String NAME = "update.db";
    private static final int VERSION = 1;
    /**
     * Appended into the SQL of get; since KEY is the primary key, at most one row can match in any
     * case.
     */
    public static final Integer limitOfRows = 1;
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    public UpdateController(Context context) {
        super(context, NAME, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // KEY is the primary key, which makes replace in set overwrite the previous value for that
        // key.
        final String query = new StringBuilder()
                .append("CREATE TABLE ")
                .append(Table.NAME)
                .append(" (")
                .append(Column.KEY).append(" TEXT PRIMARY KEY").append(",")
                .append(Column.VALUE).append(" INTEGER ")
                .append(");")
                .toString();
        db.execSQL(query);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Recreates the table, discarding every stored value.
        db.execSQL("DROP TABLE IF EXISTS " + Table.NAME);

        onCreate(db);
    }

    /**
     * Replaces any existing row for key. The result of replace is not used, so set reports nothing
     * back to the caller.
     */
    public void set(final String key, final long value) {
        mWriteLock.lock();
        try {
            SQLiteDatabase db = getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(Column.KEY, key);
            values.put(Column.VALUE, value);

            db.replace(Table.NAME, null, values);

        } finally {
            mWriteLock.unlock();
        }
    }

    public long get(final String key) {

        // -1 is returned when no row matches, so a stored value of -1 cannot be told apart from a
        // missing key.
        long result = -1;
        mReadLock.lock();
        try {
            final SQLiteDatabase db = getReadableDatabase();
            // The key is bound as a ? parameter rather than concatenated into the SQL.
            final String query =  "SELECT * FROM " + Table.NAME
                    + " WHERE " + Column.KEY + " = " + "?"
                    + " LIMIT " + limitOfRows.toString();
            String [] parameters = {key};
            Cursor cursor = db.rawQuery(query, parameters);

            if (cursor != null) {
                try {
                    // With LIMIT 1 the loop reads at most one row.
                    while (cursor.moveToNext()) {
                        long value = cursor.getLong(cursor.getColumnIndex(Column.VALUE));
                        result = value;
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            mReadLock.unlock();
        }

        return result;
    }

    public void clean() {

        mWriteLock.lock();
        try {
            SQLiteDatabase db = getWritableDatabase();

            db.delete(Table.NAME, null, null);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Returns true when the table has no rows, including when the query yields a null cursor;
     * fetching a single row is enough to decide.
     */
    public boolean isClean() {

        boolean result = true;
        mReadLock.lock();
        try {
            
            final SQLiteDatabase db = getReadableDatabase();

            final Cursor cursor = db.query(
                    Table.NAME,
                    null, null, null, null, null, null,
                    "1");
            if (cursor == null) {
                return result;
            }
            try {
                result = cursor.getCount() == 0;
            } finally {
                cursor.close();
            }
        } finally {
            mReadLock.unlock();
        }

        return result;
    }

    /**
     * Package-private names for the table and its two columns.
     */
    interface Table {
        String NAME = "updates";
    }
    
    interface Column {
        String KEY = "key";
        String VALUE = "value";
    }
}
