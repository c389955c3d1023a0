/*
 * Keeps a local SQLite table of sections, one row per section id, and converts between that table
 * and section objects. Writes go through replaceSections. It accepts either of two section item
 * array types, upserts each item inside one transaction, and commits only if every row was
 * written. Reads come back as SectionEntity arrays from getSections, or from the static getSection
 * for the single row a caller-supplied cursor points to. Tag arrays are joined with sStrSeparator
 * into one TEXT column and split on the same separator when read, and a per-instance read-write
 * lock lets reads overlap while writes run alone.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartevo.services.content.item.SectionEntity;
import com.gartevo.services.content.item.v2.SectionItem;
import com.gartevo.services.db.core.BaseController;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class SectionController extends BaseController {

    /**
     * Database file name handed to the base class together with VERSION.
     */
    public static final String NAME = "sections.db";
    private static final int VERSION = 1;
    /**
     * Joins tag strings into the TAGS_MATCH column and is also the pattern used to split them
     * back. It is mutable static state, so changing it after rows are written means those rows are
     * split on a different separator than the one that joined them. It contains no regex
     * metacharacters, so String.split treats it literally.
     */
    public static String sStrSeparator = "__,__";
    /**
     * The lock belongs to this instance only, so it orders calls made through the same controller,
     * not through separate instances opened on the same file; reads share mReadLock while clear
     * and replaceSections take mWriteLock exclusively.
     */
    private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
    private final Lock mReadLock = mReadWriteLock.readLock();
    private final Lock mWriteLock = mReadWriteLock.writeLock();

    public SectionController(Context context) {
        super(context, SectionController.NAME, SectionController.VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // ID is the primary key, which is what lets db.replace in replaceSections overwrite an
        // existing section with the same id instead of adding a second row. Flags are stored as
        // INTEGER 0 or 1, and TAGS_MATCH holds the joined tag string.
        final String query = new StringBuilder()
                .append("CREATE TABLE ")
                .append(Table.NAME)
                .append(" (")
                .append(Column.ID).append(" TEXT,")
                .append(Column.PARENT_ID).append(" TEXT,")
                .append(Column.IMAGE_URL).append(" TEXT,")
                .append(Column.POSITION_PLACE).append(" INTEGER,")
                .append(Column.TITLE).append(" TEXT,")
                .append(Column.RESOURCE_ID).append(" TEXT,")
                .append(Column.POSITION_PAGE).append(" INTEGER,")

                .append(Column.IS_SRC).append(" INTEGER,")
                .append(Column.IS_SELECTED).append(" INTEGER,")
                .append(Column.IS_EDITABLE).append(" INTEGER,")

                .append(Column.VERSION).append(" INTEGER,")

                .append(Column.LOGO_IMAGE_URL).append(" TEXT,")
                .append(Column.COLOR).append(" TEXT,")
                .append(Column.TAGS_MATCH).append(" TEXT,")
                .append(Column.TYPES).append(" TEXT,")

                .append(" PRIMARY KEY ")
                .append("(").append(Column.ID).append(")")

                .append(");")
                .toString();
        db.execSQL(query);
    }

    /**
     * Drops the table and recreates it through onCreate, so every stored section is discarded
     * rather than migrated.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        db.execSQL("DROP TABLE IF EXISTS " + Table.NAME);

        onCreate(db);
    }

    public boolean isEmpty() {

        mReadLock.lock();
        try {

            final SQLiteDatabase db = getReadableDatabase();

            // The limit of one row means at most one row is fetched, which is enough to tell empty
            // from non-empty.
            final Cursor cursor = db.query(
                    Table.NAME,
                    null, null, null, null, null, null,
                    "1");

            // A null cursor is treated as an empty table.
            if (cursor == null) return true;
            try {
                return cursor.getCount() == 0;
            } finally {
                cursor.close();
            }
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Deletes every row but keeps the table; readers on this instance wait on the lock until the
     * delete has finished.
     */
    public void clear() {

        mWriteLock.lock();
        try {
            final SQLiteDatabase db = getWritableDatabase();
            db.delete(Table.NAME, null, null);
        } finally {
            mWriteLock.unlock();
        }
    }

    /**
     * Upserts the given items by id without removing rows whose ids are absent from the array, so
     * a full replacement needs clear first. The boolean outcome of replaceSections is not passed
     * on to the caller.
     */
    public void setSections(SectionItem[] sections) {
        replaceSections(sections);

    }

    /**
     * Dispatches on the runtime array type to one of the two overloads below, and any other array
     * type leaves result false. All rows are written in one transaction that is marked successful
     * only when result is true, so one failed row rolls back every row of the call. An empty array
     * writes nothing and returns true.
     */
    private boolean replaceSections(Object[] sections) {
        boolean result = false;

        mWriteLock.lock();
        try {

            final SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                // One ContentValues is reused for every row; each overload clears it before
                // filling so values from the previous item don't carry over.
                ContentValues values = new ContentValues();

                if (sections instanceof com.gartevo.services.content.item.v1.SectionItem[]) {
                    com.gartevo.services.content.item.v1.SectionItem[] sectionsTmp =
                            (com.gartevo.services.content.item.v1.SectionItem[]) sections;
                    result = replaceSections(db, sectionsTmp, values);
                } else if (sections instanceof SectionItem[]) {
                    SectionItem[] sectionsTmp = (SectionItem[]) sections;
                    result = replaceSections(db, sectionsTmp, values);
                }

                if (result) {
                    db.setTransactionSuccessful();
                }
            } finally {
                // endTransaction commits only if setTransactionSuccessful ran; otherwise,
                // including when an exception escapes, the writes are rolled back.
                db.endTransaction();
            }
        } finally {
            mWriteLock.unlock();
        }

        return result;

    }

    /**
     * Writes v1 items and tags each row with VERSION_V1. Logo, color, types and tag columns are
     * not put, and SQLite REPLACE deletes a conflicting row before inserting, so for an existing
     * id those columns end up NULL. Returns false at the first row the insert rejects, leaving the
     * caller to roll back.
     */
    private boolean replaceSections(SQLiteDatabase db, com.gartevo.services.content.item.v1.SectionItem[] sections, ContentValues values) {

        for (com.gartevo.services.content.item.v1.SectionItem section : sections) {

            values.clear();
            values.put(Column.ID, section.getId());
            values.put(Column.PARENT_ID, section.getParentId());
            values.put(Column.IMAGE_URL, section.getThumb());
            values.put(Column.POSITION_PLACE, section.getPositionPlace());
            values.put(Column.TITLE, section.getTitle());
            values.put(Column.RESOURCE_ID, section.getResourceId());
            values.put(Column.POSITION_PAGE, section.getPositionPage());
            values.put(Column.IS_SRC, section.isSrc() ? 1 : 0);
            values.put(Column.IS_SELECTED, section.isSelected() ? 1 : 0);
            values.put(Column.IS_EDITABLE, section.isEditable() ? 1 : 0);

            values.put(Column.VERSION, SectionEntity.VERSION_V1);

            // replace returns -1 on failure and the new row id otherwise.
            long rowId = db.replace(Table.NAME, null, values);
            if (rowId == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Writes v2 items with VERSION_V2. Resource id, page position and the three flag columns are
     * not put, so under REPLACE they become NULL for these rows. Stops with false on the first
     * failed row.
     */
    private boolean replaceSections(SQLiteDatabase db, SectionItem[] sections, ContentValues values) {
        for (SectionItem section : sections) {

            values.clear();
            values.put(Column.ID, section.getId());
            values.put(Column.PARENT_ID, section.getParentId());
            values.put(Column.IMAGE_URL, section.getImageUrl());
            values.put(Column.POSITION_PLACE, section.getPositionPlace());
            values.put(Column.TITLE, section.getTitle());

            values.put(Column.VERSION, SectionEntity.VERSION_V2);

            values.put(Column.LOGO_IMAGE_URL, section.getLogoImageUrl());
            values.put(Column.COLOR, section.getColor());
            values.put(Column.TYPES, section.getTypes());
            // A null tag array stays NULL in the column.
            values.put(Column.TAGS_MATCH, convertArrayToString(section.getTagsMatch()));


            long rowId = db.replace(Table.NAME, null, values);
            if (rowId == -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Puts the separator only between elements, never after the last, so {"a","b"} becomes
     * "a__,__b". Null input gives null so the column stays NULL.
     */
    private String convertArrayToString(String[] tagsMatch) {
        String s = null;
        if (tagsMatch != null) {
            s = "";
            for (int i = 0; i < tagsMatch.length; i++) {
                s = s + tagsMatch[i];
                if (i < tagsMatch.length - 1) {
                    s = s + sStrSeparator;
                }
            }
        }
        return s;
    }

    /**
     * Inverse of convertArrayToString: "a__,__b" splits back to {"a","b"}, and null stays null.
     */
    private static String[] convertStringToArray(String str) {
        return str != null ? str.split(sStrSeparator) : null;
    }


    /**
     * Reads every row under the read lock into SectionEntity objects, whichever version wrote
     * them. A null cursor yields an empty array, not null.
     */
    public SectionEntity[] getSections() {

        mReadLock.lock();
        try {
            ArrayList<SectionEntity> sections = new ArrayList<>();

            final SQLiteDatabase db = getReadableDatabase();

            // Sorted by POSITION_PLACE, then by ID. ID is TEXT, so ties compare as strings: id
            // "10" comes before "9".
            final Cursor cursor = db.query(
                    Table.NAME,
                    null, null, null, null, null,
                    Column.POSITION_PLACE + " ASC, " + Column.ID + " ASC",
                    null);
            if (cursor != null) {
                try {
                    // Column indexes are looked up once before the loop rather than for every row.
                    final int columnIndexId = cursor.getColumnIndex(Column.ID);
                    final int columnIndexParentId = cursor.getColumnIndex(Column.PARENT_ID);
                    final int columnIndexImageUrl = cursor.getColumnIndex(Column.IMAGE_URL);
                    final int columnIndexPositionPlace = cursor.getColumnIndex(Column.POSITION_PLACE);
                    final int columnIndexTitle = cursor.getColumnIndex(Column.TITLE);
                    final int columnIndexResourceId = cursor.getColumnIndex(Column.RESOURCE_ID);
                    final int columnIndexPositionPage = cursor.getColumnIndex(Column.POSITION_PAGE);
                    final int columnIndexIsSrc = cursor.getColumnIndex(Column.IS_SRC);
                    final int columnIndexIsSelected = cursor.getColumnIndex(Column.IS_SELECTED);
                    final int columnIndexIsEditable = cursor.getColumnIndex(Column.IS_EDITABLE);
                    final int columnIndexVersion = cursor.getColumnIndex(Column.VERSION);
                    final int columnIndexLogoImageUrl = cursor.getColumnIndex(Column.LOGO_IMAGE_URL);
                    final int columnIndexColor = cursor.getColumnIndex(Column.COLOR);
                    final int columnIndexTypes = cursor.getColumnIndex(Column.TYPES);
                    final int columnIndexTagsMatch = cursor.getColumnIndex(Column.TAGS_MATCH);

                    while (cursor.moveToNext()) {
                        String id = cursor.getString(columnIndexId);
                        String parentId = cursor.getString(columnIndexParentId);
                        String imageUrl = cursor.getString(columnIndexImageUrl);
                        int positionPlace = cursor.getInt(columnIndexPositionPlace);
                        String title = cursor.getString(columnIndexTitle);
                        String resourceId = cursor.getString(columnIndexResourceId);
                        int positionPage = cursor.getInt(columnIndexPositionPage);
                        // A flag is true only for a stored 1; any other value reads as false.
                        boolean isSrc = cursor.getInt(columnIndexIsSrc) == 1;
                        boolean isSelected = cursor.getInt(columnIndexIsSelected) == 1;
                        boolean isEditable = cursor.getInt(columnIndexIsEditable) == 1;
                        int version = cursor.getInt(columnIndexVersion);
                        String logoImageUrl = cursor.getString(columnIndexLogoImageUrl);
                        String color = cursor.getString(columnIndexColor);
                        String types = cursor.getString(columnIndexTypes);
                        String tagsMatch = cursor.getString(columnIndexTagsMatch);
                        SectionEntity section = new SectionEntity(
                                id,
                                parentId,
                                imageUrl,
                                positionPlace,
                                title,
                                resourceId,
                                positionPage,
                                isSrc,
                                isSelected,
                                isEditable,
                                version,
                                logoImageUrl,
                                color,
                                types,
                                convertStringToArray(tagsMatch));
                        sections.add(section);
                    }
                } finally {
                    cursor.close();
                }
            }
            return sections.toArray(new SectionEntity[sections.size()]);
        } finally {
            mReadLock.unlock();
        }
    }

    /**
     * Builds an entity from the row the caller's cursor currently points to. It takes none of this
     * class's locks, since it reads only the supplied cursor. Returns null when value is null or
     * its cursor has not yet been moved onto a row.
     */
    public static SectionEntity getSection(ContentController.ContentCursor value) {
        SectionEntity result = null;

        if (value != null && !value.getContentCursor().isBeforeFirst()) {

            // Tags are split on sStrSeparator, the same rule convertStringToArray applies, and
            // stay null when the column is NULL.
            String tagsMatch = getString(value, Column.TAGS_MATCH);
            String[] types = null;
            if (tagsMatch != null) {
                // Tags are split on sStrSeparator, matching convertStringToArray.
                types = tagsMatch.split(sStrSeparator);
            }
            result = new SectionEntity(
                    getString(value, Column.ID),
                    getString(value, Column.PARENT_ID),
                    getString(value, Column.IMAGE_URL),
                    getInt(value, Column.POSITION_PLACE),
                    getString(value, Column.TITLE),
                    getString(value, Column.RESOURCE_ID),
                    getInt(value, Column.POSITION_PAGE),
                    getInt(value, Column.IS_SRC) == 1,
                    getInt(value, Column.IS_SELECTED) == 1,
                    getInt(value, Column.IS_EDITABLE) == 1,
                    getInt(value, Column.VERSION),
                    getString(value, Column.LOGO_IMAGE_URL),
                    getString(value, Column.COLOR),
                    getString(value, Column.TYPES),
                    types
            );
        }
        return result;
    }

    /**
     * Looks the column index up by name on every call, then reads it from the current row.
     */
    private static String getString(ContentController.ContentCursor cursor, final String column) {
        Cursor c = cursor.getContentCursor();
        return c.getString(c.getColumnIndex(column));
    }

    private static Integer getInt(ContentController.ContentCursor cursor, final String column) {
        Cursor c = cursor.getContentCursor();
        return c.getInt(c.getColumnIndex(column));
    }

    private static Boolean getBool(ContentController.ContentCursor cursor, final String column) {
        Cursor c = cursor.getContentCursor();
        return c.getInt(c.getColumnIndex(column)) == 1;
    }

    public interface Table {
        String NAME = "sections";
    }

    /**
     * Column names shared by the CREATE TABLE statement, both writers and both readers, which
     * keeps schema and queries aligned; ID is stored as _id.
     */
    public interface Column {
        String ID = "_id";
        String PARENT_ID = "s_parent_id";
        String IMAGE_URL = "s_image_url";
        String POSITION_PLACE = "s_position_place";
        String TITLE = "s_title";
        String RESOURCE_ID = "s_resource_id";
        String POSITION_PAGE = "s_position_page";
        String IS_SRC = "s_is_src";
        String IS_SELECTED = "s_is_selected";
        String IS_EDITABLE = "s_is_editable";
        String VERSION = "s_version";
        String LOGO_IMAGE_URL = "s_logo_image_url";
        String COLOR = "s_color";
        String TYPES = "s_types";
        String TAGS_MATCH = "s_tage_match";
    }
}
