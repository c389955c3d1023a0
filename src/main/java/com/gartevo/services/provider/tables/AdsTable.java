/*
 * Defines the SQLite table that stores ad entries and creates or rebuilds it on a given database.
 * Callers read and write rows through the Column names, and a database helper is expected to call
 * onCreate and onUpgrade from its own create and upgrade hooks.
 */
package com.gartevo.services.provider.tables;

import android.database.sqlite.SQLiteDatabase;

public class AdsTable {

    public static final String NAME = "ads";

    public interface Column {
        String ID = "_id";
        String URL = "url";
        String ANDROID_URL = "android_url";
        String IMG_URL_PORTRAIT = "img_url_portrait";
        String IMG_URL_LANDSCAPE = "img_url_landscape";
        String HTML_URL = "html_url";
        String CAMPAIGN_ID = "campaign_id";
        String ANALYTICS_URL = "analytics_url";
    }

    /**
     * Every column except the autoincrement key is TEXT, so the campaign id is stored as a string
     * like the links.
     */
    private static final String TABLE_CREATE = " CREATE TABLE " + NAME + " ( "
            + Column.ID +  " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
            + Column.URL +  " TEXT" + ","
            + Column.ANDROID_URL +  " TEXT" + ","
            + Column.IMG_URL_PORTRAIT +  " TEXT" + ","
            + Column.IMG_URL_LANDSCAPE +  " TEXT" + ","
            + Column.HTML_URL +  " TEXT" + ","
            + Column.CAMPAIGN_ID +  " TEXT" + ","
            + Column.ANALYTICS_URL +  " TEXT" + " );";

    public static void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_CREATE);
    }

    /**
     * The version arguments are not consulted: any upgrade deletes every stored ad and builds the
     * current schema afresh.
     */
    public static void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + NAME);
        onCreate(db);
    }
}
