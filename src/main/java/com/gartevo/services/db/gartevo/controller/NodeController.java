/*
 * Keeps a list of nodes in a one-table SQLite database keyed by a text id, with a place number, a
 * title and a list of locales stored as one joined string. replaceNodes inserts or overwrites
 * nodes in one transaction, and getNodes returns every row sorted by place and then id. isEmpty
 * and clear check and empty the table, and all of these share one read/write lock per instance.
 * The static getNode decodes the same columns from a cursor passed in by the caller, without
 * touching this database or the lock.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartevo.services.content.item.NodeEntity;
import com.gartevo.services.content.item.v2.NodesItem;
import com.gartevo.services.db.core.BaseController;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class NodeController extends BaseController {
  public static final String NAME = "nodes.db";
  private static final int VERSION = 1;
  /**
   * Joins the locales into one column on write and splits them on read. The field can be
   * reassigned, and stored values split correctly only while the same separator is in place.
   */
  public static String sStrSeparator = "__,__";

  private final ReadWriteLock mReadWriteLock;
  private final Lock mReadLock;
  private final Lock mWriteLock;

  public NodeController(Context context) {
    super(context, NAME, VERSION);
    mReadWriteLock = new ReentrantReadWriteLock();
    mReadLock = mReadWriteLock.readLock();
    mWriteLock = mReadWriteLock.writeLock();
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + Table.NAME + " ("
        + Column.ID + " TEXT,"
        + Column.POSITION_PLACE + " INTEGER,"
        + Column.TITLE + " TEXT,"
        + Column.LOCALES + " TEXT, PRIMARY KEY (" + Column.ID + "));");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + Table.NAME);
    onCreate(db);
  }

  public boolean isEmpty() {
    mReadLock.lock();

    try {
      // The limit of 1 fetches at most one row, which is enough to tell empty from non-empty. A
      // null cursor counts as empty.
      Cursor cursor =
          getReadableDatabase().query(Table.NAME, null, null, null, null, null, null,
              String.valueOf(1));

      if (cursor == null) {
        return true;
      }


      try {
        return cursor.getCount() == 0;
      } finally {
        cursor.close();
      }
    } finally {
      mReadLock.unlock();
    }
  }

  public void clear() {
    mWriteLock.lock();

    try {
      SQLiteDatabase db = getWritableDatabase();
      db.delete(Table.NAME, null, null);
    } finally {
      mWriteLock.unlock();
    }
  }

  /**
   * Returns true only after every node has been written and the transaction has committed. If any
   * write fails, nothing from this call is kept and false is returned. Rows whose ids are not in
   * nodes are left as they are.
   */
  public boolean replaceNodes(NodesItem[] nodes) {
    mWriteLock.lock();

    try {
      SQLiteDatabase db = getWritableDatabase();

      db.beginTransaction();

      try {
        if (replaceNodes(db, nodes, new ContentValues())) {
          db.setTransactionSuccessful();
          return true;
        }
      } finally {
        db.endTransaction();
      }
    } finally {
      mWriteLock.unlock();
    }

    return false;
  }

  private boolean replaceNodes(SQLiteDatabase db, NodesItem[] nodes, ContentValues values) {
    for (NodesItem projectsEntity : nodes) {
      values.clear();
      values.put(Column.ID, projectsEntity.getId());
      values.put(Column.POSITION_PLACE, projectsEntity.getPositionPlace());
      values.put(Column.TITLE, projectsEntity.getTitle());
      values.put(Column.LOCALES, convertArrayToString(projectsEntity.getLocales()));

      // replace inserts a row or overwrites the one with the same _id, so sending a node again
      // updates it instead of failing. It returns -1 on error.
      long idProject = db.replace(Table.NAME, null, values);
      if (idProject == -1) {
        return false;
      }
    }

    return true;
  }

  /**
   * A null array is stored as null. Otherwise the elements are joined with sStrSeparator, so
   * {"en","de"} becomes "en__,__de" and an empty array becomes an empty string.
   */
  private String convertArrayToString(String[] array) {
    String str = null;
    if (array != null) {
      str = "";

      for (int i = 0; i < array.length; i++) {
        str = str + array[i];
        if (i < array.length - 1) {
          str = str + sStrSeparator;
        }
      }
    }


    return str;
  }

  /**
   * split treats the separator as a regular expression, and "__,__" contains no special
   * characters, so it matches literally. Trailing empty pieces are dropped, and an empty string
   * yields a one-element array that holds an empty string.
   */
  private static String[] convertStringToArray(String str) {
    String[] arr = null;

    if (str != null) {
      arr = str.split(sStrSeparator);
    }


    return arr;
  }

  public NodeEntity[] getNodes() {
    mReadLock.lock();

    try {
      ArrayList<NodeEntity> list = new ArrayList<>();
      SQLiteDatabase db = getReadableDatabase();

      // Sorted by place, with id breaking ties: rows (1,"b"), (0,"z"), (1,"a") come back as z, a,
      // b.
      Cursor cursor = db.
          query(Table.NAME, null, null, null, null, null, Column.POSITION_PLACE + " ASC, " + Column.ID + " ASC", null);

      // When there is no cursor, the result is an empty array.
      if (cursor == null) {
        return new NodeEntity[] {};
      }

      try {
        int idIndex = cursor.getColumnIndex(Column.ID);
        int positionPlaceIndex = cursor.getColumnIndex(Column.POSITION_PLACE);
        int titleIndex = cursor.getColumnIndex(Column.TITLE);
        int localesIndex = cursor.getColumnIndex(Column.LOCALES);

        while (cursor.moveToNext()) {
          NodeEntity entity = new NodeEntity(cursor.getString(idIndex), cursor.getInt(positionPlaceIndex),
              cursor.getString(titleIndex),
              convertStringToArray(cursor.getString(localesIndex)));
          list.add(entity);
        }
      } finally {
        cursor.close();
      }

      return list.toArray(new NodeEntity[list.size()]);
    } finally {
      mReadLock.unlock();
    }
  }

  /**
   * Reads the node at the cursor's current row, and returns null when there is no cursor or it has
   * not been moved to a row yet. Locales are split on sStrSeparator, the same as in getNodes.
   */
  public static NodeEntity getNode(ContentController.ContentCursor contentCursor) {
    if (contentCursor == null || contentCursor.getContentCursor().isBeforeFirst()) {
      return null;
    }

    String locales = getString(contentCursor, Column.LOCALES);

    return new NodeEntity(
        getString(contentCursor, Column.ID),
        getInt(contentCursor, Column.POSITION_PLACE),
        getString(contentCursor, Column.TITLE),
        convertStringToArray(locales)
    );
  }

  /**
   * Looks the column up by name on each call, so the passed cursor only needs columns named as in
   * Column, in any order.
   */
  private static String getString(ContentController.ContentCursor contentCursor, String column) {
    Cursor cursor = contentCursor.getContentCursor();
    return cursor.getString(cursor.getColumnIndex(column));
  }

  private static Integer getInt(ContentController.ContentCursor contentCursor, String column) {
    Cursor cursor = contentCursor.getContentCursor();
    return cursor.getInt(cursor.getColumnIndex(column));
  }

  public interface Table {
    String NAME = "nodes";
  }

  /**
   * getNode also looks up these names in cursors passed to it, so renaming one changes both the
   * stored schema and that lookup.
   */
  public interface Column {
    String ID = "_id";
    String POSITION_PLACE = "s_position_place";
    String TITLE = "s_title";
    String LOCALES = "s_locales";
  }
}
