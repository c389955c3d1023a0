/*
 * Base for SQLite database helpers; it passes a null cursor factory, so subclasses get default
 * cursors.
 */
package com.gartevo.services.db.core;

import android.content.Context;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class BaseController extends SQLiteOpenHelper {

    public BaseController(Context context, String name, int version) {
        super(context, name, null, version);
    }
}
