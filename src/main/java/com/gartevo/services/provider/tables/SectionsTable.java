/*
 * Defines and (re)creates the SQLite table of sections. Each row is linked through parent_id and
 * node_id and also carries a position, images, a color and a favorite flag.
 */
package com.gartevo.services.provider.tables;

import android.database.sqlite.SQLiteDatabase;

public class SectionsTable {

    public static final String NAME = "sections";

    public interface Column {
        String ID = "_id";
        String TITLE = "title";
        String PARENT_ID = "parent_id";
        String NODE_ID = "node_id";
        String POSITION = "position";
        String IMAGE_URL = "image_url";
        /**
         * The logo and color columns carry an "s_" prefix, so their names differ from the constant
         * names.
         */
        String LOGO_IMAGE_URL = "s_logo_image_url";
        String COLOR = "s_color";
        String FAVORITE = "is_favorite";
    }

    /**
     * _id is a plain INTEGER primary key with no AUTOINCREMENT, so ids supplied on insert are
     * stored as given.
     */
    private static final String TABLE_CREATE = " CREATE TABLE " + NAME + " ( "
            + Column.ID + " INTEGER" + ","
            + Column.TITLE + " TEXT" + ","
            + Column.PARENT_ID + " INTEGER" + ","
            + Column.POSITION + " INTEGER" + ","
            + Column.IMAGE_URL + " TEXT" + ","
            + Column.LOGO_IMAGE_URL + " TEXT" + ","
            + Column.COLOR + " TEXT" + ","
            + Column.NODE_ID + " INTEGER" + ","
            + Column.FAVORITE + " INTEGER" + ","
            + " PRIMARY KEY (" + Column.ID + "));";


    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NAME);
        onCreate(db);
    }
}
