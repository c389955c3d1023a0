/*
 * Stores pages of positioned frames, with their borders, in a local SQLite database and rebuilds
 * them as arrays of PageEntity. insert writes the frames of all pages in one transaction, keeps
 * only frames whose content timestamp is newer than the newest stored one, and rolls back the
 * whole call if a frame row fails. getPages reads every frame sorted by page_id and groups
 * consecutive rows into pages, matching borders to each frame by its row id. A read-write lock
 * lets readers share access while insert and clean run alone.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.PageEntity;
import com.gartevo.services.db.core.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class PageController extends BaseController {

    private static final String NAME = "pages.db";
    private static final int VERSION = 1;

    /**
     * Within this instance getPages, isClean and isEmpty share the read lock, while insert and
     * clean take the write lock, so a read never overlaps a write made through this controller.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    /**
     * Newest frame timestamp found at the start of the current insert call; insertFrames skips
     * every frame whose content timestamp is not greater than it. It is only written and read
     * while the write lock is held.
     */
    private long mTimestamp = 0;

    /**
     * table names
     */
    interface Table {

        interface Frame {
            String NAME = "frames";
        }

        interface Border {
            String NAME = "border";
        }
    }

    /**
     * column names
     */
    interface Column {

        interface Frame {
            String ID = "_id";
            String TIMESTAMP = "timestamp";
            String PAGE_ID = "page_id";
            String TYPE = "type";
            String TOP = "top";
            String BOTTOM = "bottom";
            String LEFT = "left";
            String RIGHT = "right";
            String WIDTH = "width";
            String HEIGHT = "height";
            String CONTENT_ID = "content_id";
            String FRAME_TYPE = "frame_type";
            String FRAME_TYPE_LANDSCAPE = "frame_type_landscape";
        }

        interface Border {
            String FRAME_ID = "frame_id";
            String ALPHA = "alpha";
            String COLOR = "color";
            String MARGIN = "margin";
            String SIZE = "size";
            String TYPE = "type";
        }

    }

    /**
     * The type value written for every inserted frame; getPages only rebuilds rows with this type.
     */
    private static final int NOT_LANDSCAPE = 0;


    public PageController(Context context) {
        super(context, NAME, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Border rows have no key of their own: frame_id holds the _id of the frames row they
        // belong to, and all style values are stored as text.
        db.execSQL("CREATE TABLE " + Table.Border.NAME + "(" +
                Column.Border.FRAME_ID + " INTEGER, " +
                Column.Border.ALPHA + " TEXT, " +
                Column.Border.COLOR + " TEXT, " +
                Column.Border.MARGIN + " TEXT, " +
                Column.Border.SIZE + " TEXT, " +
                Column.Border.TYPE + " TEXT" + ");");

        // Because _id is an INTEGER PRIMARY KEY it is the row id that db.insert returns, which
        // insertFrames then writes into each border's frame_id.
        db.execSQL("CREATE TABLE " + Table.Frame.NAME + " (" +
                Column.Frame.ID + " INTEGER PRIMARY KEY, " +
                Column.Frame.TIMESTAMP + " INTEGER, " +
                Column.Frame.PAGE_ID + " INTEGER, " +
                Column.Frame.TYPE + " INTEGER, " +
                Column.Frame.TOP + " REAL, " +
                Column.Frame.BOTTOM + " REAL, " +
                Column.Frame.LEFT + " REAL, " +
                Column.Frame.RIGHT + " REAL, " +
                Column.Frame.WIDTH + " REAL, " +
                Column.Frame.HEIGHT + " REAL, " +
                Column.Frame.CONTENT_ID + " TEXT, " +
                Column.Frame.FRAME_TYPE + " TEXT, " +
                Column.Frame.FRAME_TYPE_LANDSCAPE + " TEXT" +
                ");");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops both tables and recreates them, so stored pages are discarded
        // rather than migrated.
        db.execSQL("DROP TABLE IF EXISTS " + Table.Frame.NAME);
        db.execSQL("DROP TABLE IF EXISTS " + Table.Border.NAME);
        onCreate(db);
    }

    /**
     * Gets the largest stored timestamp by sorting descending with limit 1; an empty table or a
     * null cursor yields 0.
     */
    private long getTimestamp(SQLiteDatabase db) {
        Cursor cursor = db.query(Table.Frame.NAME, null, null, null, null, null, Column.Frame.TIMESTAMP + " DESC", "1");
        if (cursor != null) {
            try {
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();
                    return cursor.getLong(cursor.getColumnIndex(Column.Frame.TIMESTAMP));
                }
            } finally {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * insert the page with the frames, not saved in the database, also saves the borders
     *
     * @param page
     */
    public void insert(PageEntity[] page) {
        mWriteLock.lock();
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // The threshold is read inside the same transaction as the inserts and stays fixed
                // for the whole call. Example: stored maximum 100, incoming frames at 90, 120 and
                // 130, so 90 is skipped and both 120 and 130 are inserted.
                mTimestamp = getTimestamp(db);
                boolean insertPage = insertPages(db, page);
                // Committing only on success means a null page array or any failed frame insert
                // leaves endTransaction to roll back every row this call wrote.
                if (insertPage)
                    db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * The array index becomes page_id, so frames of pages[2] are stored with page_id 2. A page
     * whose getFrames returns null is skipped, and a null array returns false so nothing is
     * committed.
     */
    private boolean insertPages(SQLiteDatabase db, PageEntity[] pages) {
        if (pages != null) {
            for (int i = 0; i < pages.length; i++) {
                PageEntity.Frame[] frames = pages[i].getFrames();
                if (frames != null) {
                    if (!insertFrames(db, frames, i, NOT_LANDSCAPE)) {
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    private boolean insertFrames(SQLiteDatabase db, PageEntity.Frame[] frames, int page_id, int type) {
        final ContentValues cv = new ContentValues();
        long frame_id = -1;
        for (PageEntity.Frame frame : frames) {
            // Frames at or below the stored maximum are silently left out, along with their
            // borders.
            if (frame.content.getTimestamp() > mTimestamp) {
                cv.clear();
                // The content timestamp is stored so that getTimestamp sees it on later calls.
                cv.put(Column.Frame.TIMESTAMP, frame.content.getTimestamp());
                cv.put(Column.Frame.TYPE, type);
                cv.put(Column.Frame.PAGE_ID, page_id);
                cv.put(Column.Frame.BOTTOM, frame.position.bottom);
                cv.put(Column.Frame.HEIGHT, frame.position.height);
                cv.put(Column.Frame.LEFT, frame.position.left);
                cv.put(Column.Frame.RIGHT, frame.position.right);
                cv.put(Column.Frame.TOP, frame.position.top);
                cv.put(Column.Frame.WIDTH, frame.position.width);
                cv.put(Column.Frame.FRAME_TYPE, frame.type);
                cv.put(Column.Frame.FRAME_TYPE_LANDSCAPE, frame.typeLandscape);
                cv.put(Column.Frame.CONTENT_ID, frame.id);
                frame_id = db.insert(Table.Frame.NAME, null, cv);
                // db.insert returns -1 on failure; returning false stops the loop and makes insert
                // roll back everything from this call.
                if (frame_id == -1) {
                    return false;
                }
                // Border insert results are not checked, so a failed border row does not stop the
                // transaction.
                if (frame.borders != null && frame.borders.length > 0)
                    insertBorders(db, frame_id, frame.borders);
            }
        }
        return true;
    }

    private void insertBorders(SQLiteDatabase db, long frame_id, PageEntity.Frame.Border[] borders) {
        final ContentValues cv = new ContentValues();
        for (PageEntity.Frame.Border border : borders) {
            cv.clear();
            cv.put(Column.Border.FRAME_ID, frame_id);
            cv.put(Column.Border.ALPHA, border.alpha);
            cv.put(Column.Border.COLOR, border.color);
            cv.put(Column.Border.MARGIN, border.margin);
            cv.put(Column.Border.SIZE, border.size);
            cv.put(Column.Border.TYPE, border.type);
            db.insert(Table.Border.NAME, null, cv);
        }
    }

    /**
     * Returns the stored pages in ascending page_id order, each holding its frames with their
     * borders; an empty table gives an empty array, not null. Stored page_id values are not passed
     * into PageEntity, so a page index that had no frames stored leaves no entry and later pages
     * move up one position.
     */
    public PageEntity[] getPages() {
        PageEntity[] pages = null;
        mReadLock.lock();
        try {
            final List<PageEntity> list = new ArrayList<>();
            final SQLiteDatabase db = getReadableDatabase();
            db.beginTransaction();
            try {
                int page_id = -1;
                int frame_id = -1;
                int type = -1;
                int top = -1;
                int bottom = -1;
                int left = -1;
                int right = -1;
                int width = -1;
                int height = -1;
                int frame_type = -1;
                int frame_type_landscape = -1;
                int content_id = -1;
                // Sorting by page_id keeps all frames of one page on consecutive rows, which the
                // grouping loop below depends on.
                Cursor cursor_frame = db.query(Table.Frame.NAME, null, null, null, null, null, Column.Frame.PAGE_ID + " ASC", null);
                // One border cursor is shared by every frame; getBorders rewinds and rescans it
                // for each frame.
                Cursor cursor_border = db.query(Table.Border.NAME, null, null, null, null, null, Column.Border.FRAME_ID + " ASC", null);
                if (cursor_frame != null) {
                    try {
                        frame_id = cursor_frame.getColumnIndex(Column.Frame.ID);
                        type = cursor_frame.getColumnIndex(Column.Frame.TYPE);
                        page_id = cursor_frame.getColumnIndex(Column.Frame.PAGE_ID);
                        content_id = cursor_frame.getColumnIndex(Column.Frame.CONTENT_ID);
                        top = cursor_frame.getColumnIndex(Column.Frame.TOP);
                        bottom = cursor_frame.getColumnIndex(Column.Frame.BOTTOM);
                        left = cursor_frame.getColumnIndex(Column.Frame.LEFT);
                        right = cursor_frame.getColumnIndex(Column.Frame.RIGHT);
                        width = cursor_frame.getColumnIndex(Column.Frame.WIDTH);
                        height = cursor_frame.getColumnIndex(Column.Frame.HEIGHT);
                        frame_type = cursor_frame.getColumnIndex(Column.Frame.FRAME_TYPE);
                        frame_type_landscape = cursor_frame.getColumnIndex(Column.Frame.FRAME_TYPE_LANDSCAPE);

                        if (cursor_frame.moveToFirst()) {
                            // The first row's page_id seeds the grouping, then the cursor is
                            // rewound to before row 0 so the loop processes that row too.
                            long saved_page_id = cursor_frame.getLong(page_id);
                            cursor_frame.moveToPosition(-1);
                            List<PageEntity.Frame> frames = new ArrayList<>();
                            List<GridEntity.Border> borders = new ArrayList<>();
                            while (cursor_frame.moveToNext()) {
                                if (cursor_frame.getLong(page_id) == saved_page_id) {
                                    final int _type = cursor_frame.getInt(type);
                                    // Rows with any other type are not turned into frames but
                                    // still belong to the page, so a page holding only such rows
                                    // yields an empty PageEntity.
                                    switch (_type) {
                                        case NOT_LANDSCAPE:
                                            PageEntity.Frame frame = new PageEntity.Frame(cursor_frame.getFloat(top), cursor_frame.getFloat(left),
                                                    cursor_frame.getFloat(right), cursor_frame.getFloat(bottom), cursor_frame.getFloat(width), cursor_frame.getFloat(height),
                                                    cursor_frame.getString(frame_type), cursor_frame.getString(frame_type_landscape), cursor_frame.getString(content_id), null, getBorders(cursor_border, cursor_frame.getLong(frame_id)));
                                            frames.add(frame);
                                            break;
                                    }
                                } else {
                                    // add previously collected info & clear lists
                                    list.add(new PageEntity(frames.toArray(new PageEntity.Frame[frames.size()])));
                                    frames.clear();
                                    borders.clear();
                                    saved_page_id = cursor_frame.getInt(page_id);
                                    // Stepping back makes the next moveToNext return to this row,
                                    // which now matches saved_page_id and starts the new page.
                                    // Example: page_ids 0, 0, 1: row 2 closes page 0 with two
                                    // frames, the loop revisits row 2 and adds it to page 1, and
                                    // isLast then adds page 1.
                                    cursor_frame.moveToPrevious();
                                }

                                // The last row must close the final page here, since no later row
                                // with another page_id reaches the else branch.
                                if (cursor_frame.isLast()) {
                                    list.add(new PageEntity(frames.toArray(new PageEntity.Frame[frames.size()])));
                                    break;
                                }
                            }
                        }
                        db.setTransactionSuccessful();
                    } finally {
                        cursor_frame.close();
                        if (cursor_border != null)
                            cursor_border.close();
                    }
                }
            } finally {
                db.endTransaction();
            }
            pages = list.toArray(new PageEntity[list.size()]);
        } finally {
            mReadLock.unlock();
        }
        return pages;
    }

    /**
     * Rewinds to before the first row and scans every border row, collecting those whose frame_id
     * matches. Returns an empty array when none match and null only when the cursor is null.
     */
    private GridEntity.Border[] getBorders(Cursor cursor, long frame_id) {
        GridEntity.Border[] borders = null;
        if (cursor != null) {
            final List<GridEntity.Border> list = new ArrayList<>();
            int frame_id_border = -1;
            int alpha = -1;
            int color = -1;
            int margin = -1;
            int size = -1;
            int type = -1;

            frame_id_border = cursor.getColumnIndex(Column.Border.FRAME_ID);
            alpha = cursor.getColumnIndex(Column.Border.ALPHA);
            color = cursor.getColumnIndex(Column.Border.COLOR);
            margin = cursor.getColumnIndex(Column.Border.MARGIN);
            size = cursor.getColumnIndex(Column.Border.SIZE);
            type = cursor.getColumnIndex(Column.Border.TYPE);

            cursor.moveToPosition(-1);

            while (cursor.moveToNext()) {
                if (cursor.getLong(frame_id_border) == frame_id) {
                    list.add(new GridEntity.Border(cursor.getString(alpha), cursor.getString(color), cursor.getString(margin), cursor.getString(size), cursor.getString(type)));
                }
            }
            borders = list.toArray(new GridEntity.Border[list.size()]);
        }
        return borders;
    }

    /**
     * Removes all rows from both tables but keeps the tables; the two deletes are not wrapped in a
     * transaction.
     */
    public void clean() {
        mWriteLock.lock();
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.delete(Table.Frame.NAME, null, null);
            db.delete(Table.Border.NAME, null, null);
        } finally {
            mWriteLock.unlock();
        }
    }

    public boolean isClean() {
        mReadLock.lock();
        try {
            // isEmpty locks the read lock again; ReentrantReadWriteLock lets a thread that holds
            // the read lock acquire it again, so this nested call does not block.
            return isEmpty(Table.Border.NAME) && isEmpty(Table.Frame.NAME);
        } finally {
            mReadLock.unlock();
        }
    }

    private boolean isEmpty(String table) {
        mReadLock.lock();
        try {
            final SQLiteDatabase db = getReadableDatabase();
            // Limit 1 is enough to tell whether any row exists without reading the whole table.
            final Cursor cursor = db.query(table, null, null, null, null, null, null, "1");
            if (cursor == null) {
                return true;
            } else {
                try {
                    return cursor.getCount() == 0;
                } finally {
                    cursor.close();
                }
            }
        } finally {
            mReadLock.unlock();
        }
    }
}
