/*
 * Defines and (re)creates the SQLite table of root nodes, each with a title, position, locales,
 * app id and chosen flag.
 */
package com.gartevo.services.provider.tables;

import android.database.sqlite.SQLiteDatabase;

public class RootNodesTable {

    public static final String NAME = "root_nodes";

    public interface Column {
        String ID = "_id";
        /**
         * TITLE maps to the column "name", so always query through the constant.
         */
        String TITLE = "name";
        String POSITION = "position";
        String LOCALES = "locales";
        String APP_ID = "app_id";
        String CHOOSE = "is_choosed";
    }

    /**
     * _id is an INTEGER primary key without AUTOINCREMENT, which makes it an alias of SQLite's
     * rowid. An id given on insert is kept; if none is given, SQLite picks one.
     */
    private static final String TABLE_CREATE = " CREATE TABLE " + NAME + " ( "
            + Column.ID + " INTEGER" + ","
            + Column.TITLE + " TEXT" + ","
            + Column.POSITION + " INTEGER" + ","
            + Column.LOCALES + " TEXT,"
            + Column.APP_ID + " TEXT" + ","
            + Column.CHOOSE + " INTEGER" + ","
            + " PRIMARY KEY (" + Column.ID + "));";


    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NAME);
        onCreate(db);
    }
}
