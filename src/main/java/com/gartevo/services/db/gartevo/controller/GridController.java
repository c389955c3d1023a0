/*
 * Stores grid layouts in a SQLite database of three tables: grid holds one row per frame with its
 * page index, frame types and portrait and landscape positions, while border and border_landscape
 * hold rows that point back to a frame's _id. setGrids empties all tables and then writes every
 * page's frames and their borders inside one transaction. getGrids reads the three tables back and
 * joins each frame with its borders in memory to build GridEntity objects. All public methods
 * share one read/write lock per instance, so reads can run together but a write excludes every
 * other call on this object. Nested calls, such as setGrids calling clean and isClean calling
 * isEmpty, rely on the lock being reentrant.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gartevo.services.content.item.GridEntity;
import com.gartevo.services.content.item.v1.GridBorderItem;
import com.gartevo.services.content.item.v1.GridFrameItem;
import com.gartevo.services.content.item.v1.GridPageItem;
import com.gartevo.services.db.core.BaseController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class GridController extends BaseController {
  private static final String NAME = "grid.db";
  /**
   * Any change to this number makes onUpgrade drop and recreate every table, which discards the
   * stored grids.
   */
  private static final int VERSION = 2;

  /**
   * Created per instance, so it only orders callers that share this controller object.
   */
  private final ReadWriteLock mReadWriteLock;
  private final Lock mReadLock;
  private final Lock mWriteLock;

  public GridController(Context context) {
    super(context, NAME, VERSION);
    mReadWriteLock = new ReentrantReadWriteLock();
    mReadLock = mReadWriteLock.readLock();
    mWriteLock = mReadWriteLock.writeLock();
  }

  @Override public void onCreate(SQLiteDatabase db) {
    // Both border tables share one column layout, and getGrids relies on this when it reads
    // border_landscape with column indices taken from the border cursor.
    db.execSQL("CREATE TABLE " + Table.Border.NAME + "("
        + Column.Border.FRAME_ID + " INTEGER, "
        + Column.Border.ALPHA + " TEXT, "
        + Column.Border.COLOR + " TEXT, "
        + Column.Border.MARGIN + " TEXT, "
        + Column.Border.SIZE + " TEXT, "
        + Column.Border.TYPE + " TEXT);");

    db.execSQL("CREATE TABLE " + Table.BorderLand.NAME + "("
        + Column.Border.FRAME_ID + " INTEGER, "
        + Column.Border.ALPHA + " TEXT, "
        + Column.Border.COLOR + " TEXT, "
        + Column.Border.MARGIN + " TEXT, "
        + Column.Border.SIZE + " TEXT, "
        + Column.Border.TYPE + " TEXT);");

    // _id is declared INTEGER PRIMARY KEY, so SQLite fills it with the rowid on insert. setFrames
    // never writes it and instead uses the id returned by insert as the frame_id of the frame's
    // borders.
    db.execSQL("CREATE TABLE " + Table.Grid.NAME + "("
        + Column.Grid.ID + " INTEGER, "
        + Column.Grid.PAGE_ID + " INTEGER, "
        + Column.Grid.FRAME_TYPE + " TEXT, "
        + Column.Grid.FRAME_TYPE_LANDSCAPE + " TEXT, "
        + Column.Grid.POSITION.BOTTOM + " REAL, "
        + Column.Grid.POSITION.HEIGHT + " REAL, "
        + Column.Grid.POSITION.LEFT + " REAL, "
        + Column.Grid.POSITION.RIGHT + " REAL, "
        + Column.Grid.POSITION.TOP + " REAL, "
        + Column.Grid.POSITION.WIDTH + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.BOTTOM + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.HEIGHT + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.LEFT + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.RIGHT + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.TOP + " REAL, "
        + Column.Grid.POSITION_LANDSCAPE.WIDTH + " REAL, "
        + " PRIMARY KEY (" + Column.Grid.ID + "));");
  }

  /**
   * Ignores both version numbers: any version change discards all three tables and their data and
   * rebuilds the empty schema.
   */
  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    db.execSQL("DROP TABLE IF EXISTS " + Table.Grid.NAME);
    db.execSQL("DROP TABLE IF EXISTS " + Table.Border.NAME);
    db.execSQL("DROP TABLE IF EXISTS " + Table.BorderLand.NAME);

    onCreate(db);
  }

  public boolean isClean() {
    mReadLock.lock();

    try {
      // isEmpty takes the read lock again while it is held here, which the reentrant read lock
      // allows.
      return isEmpty(Table.Border.NAME) && isEmpty(Table.Grid.NAME) && isEmpty(Table.BorderLand.NAME);
    } finally {
      mReadLock.unlock();
    }
  }

  private boolean isEmpty(String table) {
    mReadLock.lock();

    try {
      // The limit of 1 fetches at most one row, which is enough to tell an empty table from a
      // non-empty one without reading the whole table.
      Cursor cursor =
          getReadableDatabase().query(table, null, null, null, null, null, null,
              String.valueOf(1));

      // A null cursor is counted as an empty table.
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

  public void clean() {
    mWriteLock.lock();

    try {
      SQLiteDatabase db = getWritableDatabase();

      // The deletes run without a transaction of their own, so each table is emptied separately.
      db.delete(Table.Grid.NAME, null, null);
      db.delete(Table.Border.NAME, null, null);
      db.delete(Table.BorderLand.NAME, null, null);
    } finally {
      mWriteLock.unlock();
    }
  }


  public void setGrids(GridPageItem[] pages) {
    mWriteLock.lock();

    try {
      // clean takes the write lock again while this method already holds it, which the reentrant
      // lock allows. Its deletes run before the transaction starts, so they stay in effect even
      // when the transaction below is rolled back, and the tables are then left empty.
      clean();

      SQLiteDatabase db = getWritableDatabase();
      db.beginTransaction();

      try {
        // One ContentValues is reused for every row, and each writer clears it first. The
        // transaction is committed only when setPages reports success; otherwise endTransaction
        // rolls back every insert made here.
        if (setPages(db, pages, new ContentValues())) {
          db.setTransactionSuccessful();
        }
      } finally {
        db.endTransaction();
      }
    } finally {
      mWriteLock.unlock();
    }
  }

  private boolean setPages(SQLiteDatabase db, GridPageItem[] pages, ContentValues values) {
    // The array position becomes the page id: frames of pages[0] get page_id 0, frames of pages[1]
    // get page_id 1, and so on. The first page that fails stops the loop.
    for (int i = 0, length = pages.length; i < length; i++) {
      if (!setFrames(db, pages[i].getFrames(), values, i)) {
        return false;
      }
    }

    return true;
  }

  private boolean setFrames(SQLiteDatabase db, GridFrameItem[] frames, ContentValues values,
      int idPage) {
    for (GridFrameItem frame : frames) {
      // Clearing is needed because the same ContentValues also carries the border rows written
      // between frames.
      values.clear();
      values.put(Column.Grid.PAGE_ID, idPage);
      values.put(Column.Grid.FRAME_TYPE, frame.getFrameType());
      values.put(Column.Grid.FRAME_TYPE_LANDSCAPE, frame.getFrameTypeLandscape());
      values.put(Column.Grid.POSITION.BOTTOM, frame.getPosition().getBottom());
      values.put(Column.Grid.POSITION.HEIGHT, frame.getPosition().getHeight());
      values.put(Column.Grid.POSITION.LEFT, frame.getPosition().getLeft());
      values.put(Column.Grid.POSITION.RIGHT, frame.getPosition().getRight());
      values.put(Column.Grid.POSITION.TOP, frame.getPosition().getTop());
      values.put(Column.Grid.POSITION.WIDTH, frame.getPosition().getWidth());
      values.put(Column.Grid.POSITION_LANDSCAPE.BOTTOM, frame.getPositionLandscape().getBottom());
      values.put(Column.Grid.POSITION_LANDSCAPE.HEIGHT, frame.getPositionLandscape().getHeight());
      values.put(Column.Grid.POSITION_LANDSCAPE.LEFT, frame.getPositionLandscape().getLeft());
      values.put(Column.Grid.POSITION_LANDSCAPE.RIGHT, frame.getPositionLandscape().getRight());
      values.put(Column.Grid.POSITION_LANDSCAPE.TOP, frame.getPositionLandscape().getTop());
      values.put(Column.Grid.POSITION_LANDSCAPE.WIDTH, frame.getPositionLandscape().getWidth());

      // insert returns the new rowid, which is this frame's _id, or -1 on failure.
      long idFrame = db.insert(Table.Grid.NAME, null, values);
      if (idFrame == -1) {
        return false;
      }

      GridBorderItem[] borders = frame.getBorders();
      // A frame's borders are written right after the frame, with the frame's new id as their
      // frame_id.
      if (borders.length > 0) {
        setBorders(db, borders, values, idFrame);
      }

      GridBorderItem[] bordersLand = frame.getBordersLand();
      if (bordersLand.length > 0) {
        setBordersLand(db, bordersLand, values, idFrame);
      }
    }

    return true;
  }

  /**
   * Writes each border as a row in border tied to idFrame, and stops at the first failed insert by
   * returning false.
   */
  private boolean setBorders(SQLiteDatabase db, GridBorderItem[] borders, ContentValues values,
      long idFrame) {
    for (GridBorderItem border : borders) {
      values.clear();
      values.put(Column.Border.FRAME_ID, idFrame);
      values.put(Column.Border.ALPHA, border.getAlpha());
      values.put(Column.Border.COLOR, border.getColor());
      values.put(Column.Border.MARGIN, border.getMargin());
      values.put(Column.Border.SIZE, border.getSize());
      values.put(Column.Border.TYPE, border.getType());

      long idBorder = db.insert(Table.Border.NAME, null, values);
      if (idBorder == -1) {
        return false;
      }
    }

    return true;
  }

  /**
   * Works like setBorders but writes the rows into border_landscape.
   */
  private boolean setBordersLand(SQLiteDatabase db, GridBorderItem[] borders, ContentValues values,
      long idFrame) {
    for (GridBorderItem border : borders) {
      values.clear();
      values.put(Column.Border.FRAME_ID, idFrame);
      values.put(Column.Border.ALPHA, border.getAlpha());
      values.put(Column.Border.COLOR, border.getColor());
      values.put(Column.Border.MARGIN, border.getMargin());
      values.put(Column.Border.SIZE, border.getSize());
      values.put(Column.Border.TYPE, border.getType());

      long idBorder = db.insert(Table.BorderLand.NAME, null, values);
      if (idBorder == -1) {
        return false;
      }
    }

    return true;

  }

  /**
   * Rebuilds one GridEntity per frame in ascending _id order. Borders are matched to frames by
   * scanning border cursors that are sorted by frame_id.
   */
  public GridEntity[] getGrids() {
    mReadLock.lock();

    try {
      List<GridEntity> list = new ArrayList<>();
      SQLiteDatabase db = getReadableDatabase();

      // The three queries and all the reads below run inside one transaction on the database.
      db.beginTransaction();

      try {
        Cursor gridCursor, borderCursor, borderLandCursor;
        gridCursor = db.query(Table.Grid.NAME, null, null, null, null, null,
            Column.Grid.ID + " ASC", null);
        borderCursor = db.query(Table.Border.NAME, null, null, null, null, null,
            Column.Border.FRAME_ID + " ASC", null);
        borderLandCursor = db.query(Table.BorderLand.NAME, null, null, null, null, null,
            Column.Border.FRAME_ID + " ASC", null);

        // When there is no grid cursor, the result is an empty array.
        if (gridCursor == null) {
          return new GridEntity[] {};
        }

        try {
          int idIndex = gridCursor.getColumnIndex(Column.Grid.ID);
          int pageIdIndex = gridCursor.getColumnIndex(Column.Grid.PAGE_ID);
          int frameTypeIndex = gridCursor.getColumnIndex(Column.Grid.FRAME_TYPE);
          int frameTypeIndexLandscape = gridCursor.getColumnIndex(Column.Grid.FRAME_TYPE_LANDSCAPE);
          int bottomIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.BOTTOM);
          int heightIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.HEIGHT);
          int leftIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.LEFT);
          int rightIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.RIGHT);
          int topIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.TOP);
          int widthIndex = gridCursor.getColumnIndex(Column.Grid.POSITION.WIDTH);

          int bottomIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.BOTTOM);
          int heightIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.HEIGHT);
          int leftIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.LEFT);
          int rightIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.RIGHT);
          int topIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.TOP);
          int widthIndexLand = gridCursor.getColumnIndex(Column.Grid.POSITION_LANDSCAPE.WIDTH);

          // Both border tables have the same columns and are queried for all columns, so these
          // indices are reused for borderLandCursor.
          int idFrameIndexBorder = borderCursor.getColumnIndex(Column.Border.FRAME_ID);
          int alphaIndexBorder = borderCursor.getColumnIndex(Column.Border.ALPHA);
          int colorIndexBorder = borderCursor.getColumnIndex(Column.Border.COLOR);
          int marginIndexBorder = borderCursor.getColumnIndex(Column.Border.MARGIN);
          int sizeIndexBorder = borderCursor.getColumnIndex(Column.Border.SIZE);
          int typeIndexBorder = borderCursor.getColumnIndex(Column.Border.TYPE);

          // These lists collect one frame's borders column by column. They are turned into arrays
          // for the entity and then cleared for the next frame.
          List<String> borderAlpha = new ArrayList<>();
          List<String> borderColor = new ArrayList<>();
          List<String> borderMargin = new ArrayList<>();
          List<String> borderSize = new ArrayList<>();
          List<String> borderType = new ArrayList<>();

          List<String> borderAlphaLand = new ArrayList<>();
          List<String> borderColorLand = new ArrayList<>();
          List<String> borderMarginLand = new ArrayList<>();
          List<String> borderSizeLandLand = new ArrayList<>();
          List<String> borderTypeLand = new ArrayList<>();

          while (gridCursor.moveToNext()) {

            long pageId = gridCursor.getLong(pageIdIndex);
            String frameType = gridCursor.getString(frameTypeIndex);
            String frameTypeLandscape = gridCursor.getString(frameTypeIndexLandscape);
            float bottom = gridCursor.getFloat(bottomIndex);
            float height = gridCursor.getFloat(heightIndex);
            float left = gridCursor.getFloat(leftIndex);
            float right = gridCursor.getFloat(rightIndex);
            float top = gridCursor.getFloat(topIndex);
            float width = gridCursor.getFloat(widthIndex);
            float bottomLand = gridCursor.getFloat(bottomIndexLand);
            float heightLand = gridCursor.getFloat(heightIndexLand);
            float leftLand = gridCursor.getFloat(leftIndexLand);
            float rightLand = gridCursor.getFloat(rightIndexLand);
            float topLand = gridCursor.getFloat(topIndexLand);
            float widthLand = gridCursor.getFloat(widthIndexLand);

            // The frame id is used only to pick out this frame's borders; it is not passed to
            // GridEntity.
            long idFrame = gridCursor.getLong(idIndex);

            // Each frame rescans the borders from the first row. Because rows come sorted by
            // frame_id, rows below idFrame are skipped, equal rows are collected and the first
            // larger row ends the scan. Example: with frame_ids 1, 1, 2, 3, frame 2 skips two
            // rows, collects one and stops at 3.
            borderCursor.moveToPosition(-1);
            while (borderCursor.moveToNext()) {
              if (borderCursor.getLong(idFrameIndexBorder) > idFrame) {
                break;
              }

              if (borderCursor.getLong(idFrameIndexBorder) == idFrame) {
                borderAlpha.add(borderCursor.getString(alphaIndexBorder));
                borderColor.add(borderCursor.getString(colorIndexBorder));
                borderMargin.add(borderCursor.getString(marginIndexBorder));
                borderSize.add(borderCursor.getString(sizeIndexBorder));
                borderType.add(borderCursor.getString(typeIndexBorder));
              }
            }

            // Runs the same scan over the landscape borders.
            borderLandCursor.moveToPosition(-1);

            while (borderLandCursor.moveToNext()) {
              if (borderLandCursor.getLong(idFrameIndexBorder) > idFrame) {
                break;
              }

              if (borderLandCursor.getLong(idFrameIndexBorder) == idFrame) {
                borderAlphaLand.add(borderLandCursor.getString(alphaIndexBorder));
                borderColorLand.add(borderLandCursor.getString(colorIndexBorder));
                borderMarginLand.add(borderLandCursor.getString(marginIndexBorder));
                borderSizeLandLand.add(borderLandCursor.getString(sizeIndexBorder));
                borderTypeLand.add(borderLandCursor.getString(typeIndexBorder));
              }
            }

            GridEntity entity;

            entity = new GridEntity(pageId, frameType, frameTypeLandscape, bottom, height, left,
                right, top, width, bottomLand, heightLand, leftLand, rightLand, topLand, widthLand,
                borderAlpha.toArray(new String[borderAlpha.size()]),
                borderColor.toArray(new String[borderColor.size()]),
                borderMargin.toArray(new String[borderMargin.size()]),
                borderSize.toArray(new String[borderSize.size()]),
                borderType.toArray(new String[borderType.size()]),

                borderAlphaLand.toArray(new String[borderAlphaLand.size()]),
                borderColorLand.toArray(new String[borderColorLand.size()]),
                borderMarginLand.toArray(new String[borderMarginLand.size()]),
                borderSizeLandLand.toArray(new String[borderSizeLandLand.size()]),
                borderTypeLand.toArray(new String[borderTypeLand.size()]));

            // toArray above copied the values into new arrays, so clearing the lists does not
            // change the entity just built.
            borderAlpha.clear();
            borderColor.clear();
            borderMargin.clear();
            borderSize.clear();
            borderType.clear();

            borderAlphaLand.clear();
            borderColorLand.clear();
            borderMarginLand.clear();
            borderSizeLandLand.clear();
            borderTypeLand.clear();

            list.add(entity);
          }

          db.setTransactionSuccessful();
        } finally {
          // The cursors are closed here, before the outer finally ends the transaction.
          borderCursor.close();
          borderLandCursor.close();
          gridCursor.close();
        }
      } finally {
        db.endTransaction();
      }

      return list.toArray(new GridEntity[list.size()]);
    } finally {
      mReadLock.unlock();
    }
  }

  /**
   * The two border tables share the column names in Column.Border.
   */
  interface Table {
    interface Grid {
      String NAME = "grid";
    }

    interface Border {
      String NAME = "border";
    }

    interface BorderLand {
      String NAME = "border_landscape";
    }
  }

  interface Column {
    interface Grid {
      String ID = "_id";
      String PAGE_ID = "page_id";
      String FRAME_TYPE = "frame_type";
      String FRAME_TYPE_LANDSCAPE = "frame_type_landscape";

      interface POSITION {
        String BOTTOM = "bottom";
        String HEIGHT = "height";
        String LEFT = "left";
        String RIGHT = "right";
        String TOP = "top";
        String WIDTH = "width";
      }

      interface POSITION_LANDSCAPE {
        String BOTTOM = "bottom_landscape";
        String HEIGHT = "height_landscape";
        String LEFT = "left_landscape";
        String RIGHT = "right_landscape";
        String TOP = "top_landscape";
        String WIDTH = "width_landscape";
      }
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
}
