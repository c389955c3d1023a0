/*
 * Manages the database file named by NAME at schema version 1 and hands all schema work to four
 * table classes, each with static onCreate and onUpgrade hooks. SQLiteOpenHelper calls onCreate
 * once for a new file and onUpgrade when VERSION rises above the stored version. Both visit
 * sections, root_nodes, contents and ads, in that order.
 */
package com.gartevo.services.provider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.gartevo.services.provider.tables.AdsTable;
import com.gartevo.services.provider.tables.ContentsTable;
import com.gartevo.services.provider.tables.RootNodesTable;
import com.gartevo.services.provider.tables.SectionsTable;

/**
 * Opens "gartevo_services.db". Schema creation and migration are delegated to each table class.
 */
public class GarteVoDBHelper extends SQLiteOpenHelper {

    private static final String NAME = "gartevo_services.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on the next
     * open.
     */
    private static final int VERSION = 1;

    public GarteVoDBHelper(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        SectionsTable.onCreate(database);
        RootNodesTable.onCreate(database);
        ContentsTable.onCreate(database);
        AdsTable.onCreate(database);
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        SectionsTable.onUpgrade(database, oldVersion, newVersion);
        RootNodesTable.onUpgrade(database, oldVersion, newVersion);
        ContentsTable.onUpgrade(database, oldVersion, newVersion);
        AdsTable.onUpgrade(database, oldVersion, newVersion);
    }
}
