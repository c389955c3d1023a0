/*
 * Caches article comments in a local SQLite table and reads them back per article. Writes
 * (replaceComments, clean) take the write lock and reads (getComments) take the read lock of one
 * shared ReadWriteLock, so reads may run together but never alongside a write on this instance.
 * The public replaceComments opens a transaction and hands the row-by-row work to its private
 * overload, committing only if every row is stored.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.gartevo.services.content.item.CommentEntity;
import com.gartevo.services.db.core.BaseController;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class CommentsController extends BaseController {

    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    /**
     * Raising this triggers onUpgrade, which discards all cached comments rather than migrating
     * them.
     */
    private static final int VERSION = 2;
    private static final String NAME = "comments.db";

    public CommentsController(Context context) {
        super(context, NAME, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id is the primary key, so writing a comment with an existing id overwrites the old row
        // instead of adding a duplicate.
        db.execSQL("CREATE TABLE comments (_id TEXT,comment_text TEXT,timestamp INTEGER,username TEXT,avatar_url TEXT,article_id TEXT,is_child INTEGER, PRIMARY KEY (_id));");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + Table.NAME);
        onCreate(db);
    }

    public boolean replaceComments(ArrayList<CommentEntity> comments){
        mWriteLock.lock();
        try {
            final SQLiteDatabase database = getWritableDatabase();

            // If the overload returns false, setTransactionSuccessful is skipped and
            // endTransaction rolls back every row written so far. For three comments where the
            // second fails, the first is undone too and false is returned.
            database.beginTransaction();
            try {
                final ContentValues contentValues = new ContentValues();

                final boolean successCommonFields = replaceComments(database, comments, contentValues);
                if(!successCommonFields) return false;

                database.setTransactionSuccessful();

                return true;
            } finally {
                database.endTransaction();
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    private boolean replaceComments(SQLiteDatabase database, ArrayList<CommentEntity> comments, ContentValues contentValues) {
        for (CommentEntity comment : comments) {
            // Cleared on each pass because the same ContentValues object is reused for every
            // comment, so no value from the previous row carries into the next.
            contentValues.clear();
            contentValues.put(Column._ID, comment.getId());
            contentValues.put(Column.USERNAME, comment.getUserName());
            contentValues.put(Column.TEXT, comment.getComment());
            contentValues.put(Column.AVATAR_URL, comment.getUserPic());
            contentValues.put(Column.ARTICLE_ID, comment.getArticleId());
            contentValues.put(Column.TIMESTAMP, comment.getUpdateTimestamp());
            // The flag is stored as 1 or 0; getComments maps it back by testing for equality with
            // 1.
            contentValues.put(Column.TYPE, comment.isChild() ? 1 : 0);

            final long result = database.replace(Table.NAME, null, contentValues);

            // replace returns -1 on error, and stopping here leaves the caller to roll back. An
            // empty list skips the loop and returns true.
            if (result == -1) return false;
        }

        return true;
    }

    public ArrayList<CommentEntity> getComments(String articleId){

        mReadLock.lock();

        final ArrayList<String> args = new ArrayList<>();
        args.add(articleId);

        try {
            final ArrayList<CommentEntity> retComments = new ArrayList<>();
            // Selects every column of the rows whose article_id equals the argument, which is
            // bound as a parameter rather than spliced into the SQL.
            final Cursor cursor = getReadableDatabase().query(Table.NAME, null, Column.ARTICLE_ID + " = ? "
                     , args.toArray(new String[args.size()]), null, null, null, null);

            // Callers must handle two empty outcomes: null here when no cursor comes back, and an
            // empty list when the article has no stored comments.
            if (cursor == null) return null;
            try {
                // Column indexes are looked up once before the loop, since every row reads the
                // same columns.
                final int idIndex = cursor.getColumnIndex(Column._ID);
                final int userNameIndex = cursor.getColumnIndex(Column.USERNAME);
                final int textIndex = cursor.getColumnIndex(Column.TEXT);
                final int userPicIndex = cursor.getColumnIndex(Column.AVATAR_URL);
                final int articleIdIndex = cursor.getColumnIndex(Column.ARTICLE_ID);
                final int timestampIndex = cursor.getColumnIndex(Column.TIMESTAMP);
                final int typeIndex = cursor.getColumnIndex(Column.TYPE);

                while (cursor.moveToNext()) {
                    final String id = cursor.getString(idIndex);
                    final String userName = cursor.getString(userNameIndex);
                    final String text = cursor.getString(textIndex);
                    final String userPic = cursor.getString(userPicIndex);
                    final String articleIdFromDb = cursor.getString(articleIdIndex);
                    final Long timestamp = cursor.getLong(timestampIndex);
                    final boolean isChild = cursor.getInt(typeIndex) == 1;

                    retComments.add(new CommentEntity(id, userName, text, userPic, articleIdFromDb, timestamp, isChild));
                }
            } finally {
                // Closing in finally releases the cursor even if building an entity throws.
                cursor.close();
            }
            return retComments;
        } finally {
            mReadLock.unlock();
        }
    }

    public abstract static class Table {
        public static final String NAME = "comments";
    }

    /**
     * Deletes every row in one statement under the write lock; the table itself stays.
     */
    public void clean(){
        mWriteLock.lock();
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.delete(Table.NAME, null, null);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * _ID is inherited from BaseColumns and matches the _id column; TYPE names the is_child
     * column.
     */
    public abstract static class Column implements BaseColumns {
        public static final String USERNAME = "username";
        public static final String TEXT = "comment_text";
        public static final String AVATAR_URL = "avatar_url";
        public static final String ARTICLE_ID = "article_id";
        public static final String TIMESTAMP = "timestamp";
        public static final String CREATED_BY = "created_by";
        public static final String CREATED_AT = "created_at";
        public static final String UPDATED_BY = "updated_by";
        public static final String UPDATED_AT = "updated_at";
        public static final String DISABLED = "disabled";
        public static final String APP_ID = "app_id";
        public static final String TYPE = "is_child";
    }
}
