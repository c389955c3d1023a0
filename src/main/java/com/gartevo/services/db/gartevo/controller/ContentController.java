/*
 * Keeps downloaded articles, ads and comment entries in a local SQLite database, in two tables.
 * The content table holds one wide row per item; a row is either an article (is_ad 0) or an ad
 * (is_ad 1), and every row is grouped by a caller-chosen tag. The faces table holds face
 * rectangles that are linked to articles by content_id. Writers turn v1 items, v2 items or
 * ContentEntity objects into ContentValues and insert them, and the replace methods wrap a batch
 * of inserts in one transaction. Readers return ContentEntity objects or a ContentCursor that
 * pairs a content cursor with a faces cursor, and the static getContent methods turn the current
 * row into an entity.
 */
package com.gartevo.services.db.gartevo.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.v1.AdInfoItem;
import com.gartevo.services.content.item.v1.AdItem;
import com.gartevo.services.content.item.v1.AdsProviderItem;
import com.gartevo.services.content.item.v1.AuthorItem;
import com.gartevo.services.content.item.v1.PublisherItem;
import com.gartevo.services.content.item.v1.SourceItem;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.content.item.v2.FaceItem;
import com.gartevo.services.content.item.v2.MainImgDataItem;
import com.gartevo.services.db.core.BaseController;
import com.gartevo.services.db.gartevo.controller.ContentController.Column.Content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ContentController extends BaseController {

	/**
	 * Schema version, passed to the superclass constructor together with NAME. onUpgrade ignores
	 * both version numbers and rebuilds the tables.
	 */
	private static final int VERSION = 2;
	private static final String NAME = "content.db";

	/**
	 * One read/write lock per controller instance. Methods that insert or delete take the write
	 * lock, and queries take the read lock. It is reentrant, so a thread that holds the write lock
	 * can also take the read lock, as add(String, ContentEntity) does when it calls contains.
	 */
	private final ReadWriteLock mReadWriteLock = new ReentrantReadWriteLock();
	private final Lock mReadLock = mReadWriteLock.readLock();
	private final Lock mWriteLock = mReadWriteLock.writeLock();

	public ContentController(Context context) {
		super(context, NAME, VERSION);
	}

	/**
	 * Names of the two tables. Every query, insert and delete in this class uses these constants.
	 */
	interface TableNames {
		String CONTENT = "content";
		String FACES = "faces";

	}

	/**
	 * Builds the faces table first, then the content table. In both tables _id is the only key,
	 * declared as INTEGER PRIMARY KEY. The inserts never supply it, so SQLite gives each new row
	 * its own rowid and the conflict-replace inserts add rows rather than overwrite them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// faces
		String sqlFaces = "CREATE TABLE " + TableNames.FACES + " ("
						+ ColumnFaces.ID + " INTEGER,"
						+ ColumnFaces.CONTENT_ID + " TEXT,"
						+ ColumnFaces.IS_FACEAREA + " INTEGER,"
						+ ColumnFaces.X1 + " INTEGER,"
						+ ColumnFaces.X2 + " INTEGER,"
						+ ColumnFaces.Y1 + " INTEGER,"
						+ ColumnFaces.Y2 + " INTEGER,"
						+ " PRIMARY KEY (" + ColumnFaces.ID + ")"
						+ ");";

		// Each face row has a content_id, which refers to the content table's content_id column by
		// value only. is_facearea is 1 for the single enclosing face area and 0 for an individual
		// face.
		db.execSQL(sqlFaces);

		// content
		String sqlNews = "CREATE TABLE " + TableNames.CONTENT + " ("
						+ Column.ID + " INTEGER,"
						+ Column.CONTENT_ID + " TEXT,"
						+ Column.TAG + " TEXT,"
						+ Column.IS_AD + " INTEGER,"
						+ Column.VERSION + " INTEGER,"
						+ Content.TITLE + " TEXT,"
						+ Column.TIMESTAMP + " INTEGER,"
						+ Content.BODY + " TEXT,"
						+ Content.URL + " TEXT,"
						+ Content.DESCRIPTION_TEXT + " TEXT,"
						+ Content.MAIN_IMG_URL + " TEXT,"
						+ Content.CATEGORY + " TEXT,"
						+ Content.SECTION + " TEXT,"
						+ Content.OUTER_ID + " TEXT,"
						+ Content.DATE + " TEXT,"
						+ Content.IS_STATUS + " INTEGER,"
						+ Content.IMG_LANDSCAPE + " TEXT,"
						+ Content.LOW_RES_IMG + " TEXT,"
						+ Content.TYPE + " TEXT,"
						+ Content.HIDDEN + " TEXT,"
						+ Content.TYPE_ID + " TEXT,"
						+ Content.IS_PINNED + " INTEGER,"
						+ Content.PIN_TIME + " TEXT,"

						+ Content.IMAGE_INFO.COLUMN_WIDTH + " REAL,"
						+ Content.IMAGE_INFO.COLUMN_HEIGHT + " REAL,"

						+ Content.PublisherData.CAMERA + " TEXT,"
						+ Content.PublisherData.LENS + " TEXT,"
						+ Content.PublisherData.MESSAGE + " TEXT,"

						+ Content.AdInfo.SPONSOR_NAME + " TEXT,"
						+ Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_CLICK + " TEXT,"
						+ Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW + " TEXT,"
						+ Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW + " TEXT,"

						+ Content.CHARS_NUMBER + " TEXT,"
						+ Content.CHARS + " INTEGER,"
						+ Content.SECTION_NAME + " TEXT,"
						+ Content.AUTHOR_NAME + " TEXT,"

						+ Content.CATEGORY_NAME + " TEXT,"
						+ Content.CATEGORY_COLOR + " TEXT,"
						+ Content.FILTER + " TEXT,"

						+ Content.SUBTITLE + " TEXT,"
						+ Content.SITE_URL + " TEXT,"

						+ Content.EXTERNAL_ANALYTICS_URL_ON_CLICK + " TEXT,"
						+ Content.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW + " TEXT,"
						+ Content.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW + " TEXT,"

						+ Column.Ads.Ad.CAMPAIGN_ID + " TEXT,"
						+ Column.Ads.Ad.PROVIDER_ID + " TEXT,"
						+ Column.Ads.Ad.TYPE_ID + " TEXT,"
						+ Column.Ads.Ad.IMG + " TEXT,"
						+ Column.Ads.Ad.URL + " TEXT,"
						+ Column.Ads.Ad.WEB_CONTENT_URL + " TEXT,"
						+ Column.Ads.Ad.IMG_LANDSCAPE + " TEXT,"
						+ Column.Ads.Ad.TIMESTAMP_START + " INTEGER,"
						+ Column.Ads.Ad.TIMESTAMP_END + " INTEGER,"
						+ Column.Ads.Ad.ANALYTICS_URL + " TEXT,"
						+ Column.Ads.Ad.IS_NATIVE_URL + " INTEGER,"
						+ Column.Ads.Ad.IS_ENABLED + " INTEGER,"
						+ Column.Ads.AdProvider.NAME + " TEXT,"
						+ Column.Ads.AdProvider.URL + " TEXT,"
						+ Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_CLICK + " TEXT,"
						+ Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW + " TEXT,"
						+ Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW + " TEXT,"

						+ ColumnComments.TEXT + " TEXT,"
						+ ColumnComments.TIMESTAMP + " INTEGER,"
						+ ColumnComments.USERNAME + " TEXT,"
						+ ColumnComments.AVATAR_URL + " TEXT,"

						+ " PRIMARY KEY (" + Column.ID + ")"
						+ ");";

		// Article, ad and comment fields all live in this one table. A row fills only the columns
		// that its writer puts, and the rest stay NULL. Only _id is a key, so several rows may
		// share the same tag and content_id.
		db.execSQL(sqlNews);
	}

	/**
	 * Any version change drops both tables and recreates them empty, so all cached rows are lost
	 * and have to be downloaded again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TableNames.CONTENT);
		db.execSQL("DROP TABLE IF EXISTS " + TableNames.FACES);
		onCreate(db);
	}

	/**
	 * True only when both tables have no rows. Each isEmpty call takes and releases the read lock
	 * on its own.
	 */
	public boolean isCleanAll() {
		return isEmpty(TableNames.CONTENT) &&
						isEmpty(TableNames.FACES);
	}

	/**
	 * Counts the rows with COUNT(*) under the read lock. A null cursor is reported as empty.
	 */
	private boolean isEmpty(String tableName) {
		mReadLock.lock();
		try {
			final Cursor countCursor = getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + tableName,
							null);

			if (countCursor == null) {
				return true;
			}

			final int count;
			try {
				// COUNT(*) always returns exactly one row, so moveToFirst puts the cursor on the
				// count without any further check.
				countCursor.moveToFirst();
				count = countCursor.getInt(0);
			} finally {
				countCursor.close();
			}

			return count == 0;
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Asks for at most one row with the given tag (limit "1"), so getCount is 0 or 1 and the table
	 * is never counted in full.
	 */
	boolean isEmpty(String tableName, String tag) {
		mReadLock.lock();
		try {
			final Cursor cursor = getReadableDatabase().query(tableName, null,
							Column.TAG + " = ?", new String[]{tag}, null, null, null, "1");

			if (cursor == null) {
				return true;
			}

			try {
				// An empty result, including a tag that no row has, reports the table as empty.
				return cursor.getCount() == 0;
			} finally {
				cursor.close();
			}
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Deletes every row of both tables under the write lock. The tables themselves stay.
	 */
	public void cleanAll() {
		mWriteLock.lock();
		try {
			getWritableDatabase().delete(TableNames.CONTENT, null, null);
			getWritableDatabase().delete(TableNames.FACES, null, null);
		} finally {
			mWriteLock.unlock();
		}
	}

	// Content v2:
	public void replace(String tag, ContentItem[] items) {
		// Writes v2 items under one tag in a single transaction. The loop stops at the first
		// failed insert, and the transaction is then left unmarked, so endTransaction rolls back
		// every row written in the batch, face rows included. An empty array commits an empty
		// transaction.
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isSucceeded = true;

		try {
			// isSucceeded is also part of the loop condition, so the items after a failure are
			// never tried.
			for (int i = 0; i < items.length && isSucceeded; i++) {
				isSucceeded = add(db, tag, items[i]);
			}

			if (isSucceeded) {
				db.setTransactionSuccessful();
			}
		} finally {
			// Runs even when add throws, so the transaction is always closed.
			db.endTransaction();
		}
	}

	// Content v1:
	public void replace(String tag, com.gartevo.services.content.item.v1.ContentItem[] items, AuthorItem[] authors,
											SourceItem[] sources) {
		// Same all-or-nothing batch as the v2 overload, for v1 items. The authors and sources
		// arrays are used to look up the display names stored with each row.
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isSucceed = true;
		try {
			// Each add call takes and releases the write lock on its own. The transaction is
			// opened here without that lock.
			for (int i = 0; i < items.length && isSucceed; i++) {
				isSucceed = add(db, tag, items[i], authors, sources);
			}

			if (isSucceed) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Inserts ads under one tag in one transaction. Each ad's provider name and URL are looked up
	 * in adsProviders by provider id.
	 */
	public void replace(String tag, AdItem[] items, AdsProviderItem[] adsProviders) {
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isSucceed = true;
		try {
			for (int i = 0; i < items.length && isSucceed; i++) {
				isSucceed = add(db, tag, items[i], adsProviders);
			}
			if (isSucceed) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * True when no content row has this tag and the faces table is empty as a whole. Face rows are
	 * not filtered by tag.
	 */
	public boolean isClean(String tag) {
		mReadLock.lock();
		try {
			// The nested isEmpty calls take the read lock again while this method holds it, which
			// the reentrant lock allows.
			return isEmpty(TableNames.CONTENT, tag) && isEmpty(TableNames.FACES);
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Deletes only the content rows with this tag, but every face row of the table, whatever tag
	 * the linked articles have.
	 */
	public void clean(String tag) {
		mWriteLock.lock();
		try {
			final SQLiteDatabase db = getWritableDatabase();

			final String contentWhere = Column.TAG + " = ?";

			db.delete(TableNames.CONTENT, contentWhere, new String[]{tag});
			// A null where clause deletes all rows of the faces table.
			db.delete(TableNames.FACES, null, null);
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * Deletes content rows whose filter column equals the argument. Face rows are kept. A null
	 * filter produces "filter = NULL", which matches no row.
	 */
	public void cleanFilter(String filter) {

		mWriteLock.lock();
		try {
			final SQLiteDatabase db = getWritableDatabase();

			final String contentWhere = Content.FILTER + " = ?";

			db.delete(TableNames.CONTENT, contentWhere, new String[]{filter});
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * Returns the first row whose tag and content_id both match, built into an entity, or null
	 * when there is none. The whole faces table is queried so that getContent(ContentCursor) can
	 * find this article's faces in it.
	 */
	public ContentEntity getContent(String tag, String contentId) {

		mReadLock.lock();
		try {
			final SQLiteDatabase db = getReadableDatabase();


			// Content
			final ArrayList<String> args = new ArrayList<String>();
			args.add(tag);
			args.add(contentId);
			// No order is given, so with duplicate rows for one tag and content_id the row that
			// SQLite returns first is used.
			final Cursor contentCursor = db.query(TableNames.CONTENT, null, Column.TAG + " = ?"
							+ " AND " + Column.CONTENT_ID + " = ? ",
							args.toArray(new String[args.size()]), null, null, null, null);

			// Faces
			final Cursor cursorFaces = db.query(TableNames.FACES, null,
							null, null, null, null, null, null);

			try {
				// With no match, both cursors are closed by the finally block and control falls
				// through to the null return below.
				if (contentCursor.getCount() > 0) {
					contentCursor.moveToFirst();
					// The ContentCursor is a local wrapper only; the finally block closes both of
					// its cursors after the entity has been built.
					final ContentCursor oneCursor = new ContentCursor(contentCursor, cursorFaces);
					return getContent(oneCursor);
				}
			} finally {
				contentCursor.close();
				cursorFaces.close();
			}
		} finally {
			mReadLock.unlock();
		}

		return null;
	}

	/**
	 * Create ContentEntity from ContentCursor with ONE record.
	 */
	public static ContentEntity getContent(ContentCursor contentCursor) {
		// The cursor must already sit on a row. A null wrapper, or one whose content cursor is
		// still before the first row, yields null. The ContentCursor helpers below do no check for
		// missing columns.
		if (contentCursor == null
						|| contentCursor.getContentCursor().isBeforeFirst()) {
			return null;
		}

		// is_ad picks the shape of the result. Ads read only the ad_ and adprov_ columns, and
		// articles read the content, face, publisher, adinfo and comment columns.
		if (getBool(contentCursor, Column.IS_AD)) {
			ContentEntity adEntity = ContentEntity.newAd(getString(contentCursor, Column.CONTENT_ID),
							getString(contentCursor, Column.Ads.Ad.CAMPAIGN_ID),
							getString(contentCursor, Column.Ads.Ad.PROVIDER_ID),
							getString(contentCursor, Column.Ads.AdProvider.NAME),
							getString(contentCursor, Column.Ads.AdProvider.URL),
							getString(contentCursor, Column.Ads.Ad.TYPE_ID),
							getString(contentCursor, Column.Ads.Ad.IMG),
							getString(contentCursor, Column.Ads.Ad.URL),
							getString(contentCursor, Column.Ads.Ad.WEB_CONTENT_URL),
							getInt(contentCursor, Column.Ads.Ad.TIMESTAMP_START),
							getInt(contentCursor, Column.Ads.Ad.TIMESTAMP_END),
							getString(contentCursor, Column.Ads.Ad.IMG_LANDSCAPE),
							getString(contentCursor, Column.Ads.Ad.ANALYTICS_URL),
							getInt(contentCursor, Column.Ads.Ad.IS_NATIVE_URL) == 1,
							getInt(contentCursor, Column.Ads.Ad.IS_ENABLED) == 1,

							getString(contentCursor, Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_CLICK),
							getString(contentCursor, Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW),
							getString(contentCursor, Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW)

			);

			return adEntity;
		} else {

			// The faces cursor is rewound and scanned once for the face area and once more for the
			// individual faces. When the wrapper has no faces cursor, the face area comes back
			// null and the faces array is null too.
			ContentEntity.ContentData.Face faceArea = getFaceAreaByID(getString(contentCursor, Column.CONTENT_ID),
							contentCursor.getFacesCursor());
			ContentEntity.ContentData.Face[] faces = getFacesByID(getString(contentCursor, Column.CONTENT_ID),
							contentCursor.getFacesCursor());

			ContentEntity.ContentData.PublisherData publisherData = new ContentEntity.ContentData.PublisherData(
							getString(contentCursor, Content.PublisherData.CAMERA),
							getString(contentCursor, Content.PublisherData.LENS),
							getString(contentCursor, Content.PublisherData.MESSAGE));

			ContentEntity.ContentData.AdInfo adInfo = new ContentEntity.ContentData.AdInfo(
							getString(contentCursor, Content.AdInfo.SPONSOR_NAME),
							getString(contentCursor, Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_CLICK),
							getString(contentCursor, Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW),
							getString(contentCursor, Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW));

			// The arguments are positional. Their order has to match ContentEntity.newContent
			// exactly, and getContents passes the same list in the same order.
			ContentEntity ret = ContentEntity.newContent(getString(contentCursor, Column.CONTENT_ID),
							getString(contentCursor, Content.TITLE),
							getString(contentCursor, Content.BODY),
							getString(contentCursor, Content.URL),
							getLong(contentCursor, Column.TIMESTAMP),
							getString(contentCursor, Content.DESCRIPTION_TEXT),
							getString(contentCursor, Content.MAIN_IMG_URL),

							faces,
							faceArea,

							getFloat(contentCursor, Content.IMAGE_INFO.COLUMN_WIDTH),
							getFloat(contentCursor, Content.IMAGE_INFO.COLUMN_HEIGHT),

							getString(contentCursor, Content.OUTER_ID),
							getString(contentCursor, Content.DATE),
							getBool(contentCursor, Content.IS_STATUS),
							getString(contentCursor, Content.IMG_LANDSCAPE),
							getString(contentCursor, Content.LOW_RES_IMG),
							getString(contentCursor, Content.TYPE),
							getString(contentCursor, Content.HIDDEN),

							getString(contentCursor, Content.AUTHOR_NAME),
							getString(contentCursor, Content.AUTHOR_NAME),
							getString(contentCursor, Content.TYPE_ID),
							getInt(contentCursor, Content.IS_PINNED) == 1,
							getString(contentCursor, Content.PIN_TIME),
							getString(contentCursor, Content.CHARS_NUMBER),
							null,
							getInt(contentCursor, Content.CHARS),
							getString(contentCursor, Content.SECTION_NAME),
							getString(contentCursor, Content.CATEGORY_NAME),

							getString(contentCursor, Content.CATEGORY_COLOR),

							getString(contentCursor, Content.FILTER),
							null,

							getString(contentCursor, Content.SUBTITLE),
							getString(contentCursor, Content.SITE_URL),

							getString(contentCursor, Content.CATEGORY),
							getString(contentCursor, Content.SECTION),

							publisherData,

							getString(contentCursor, Content.EXTERNAL_ANALYTICS_URL_ON_CLICK),
							getString(contentCursor, Content.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW),
							getString(contentCursor, Content.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW),

							adInfo,

							getString(contentCursor, ColumnComments.USERNAME),
							getString(contentCursor, ColumnComments.AVATAR_URL),

							getString(contentCursor, ColumnComments.TEXT),
							getLong(contentCursor, ColumnComments.TIMESTAMP),
							getInt(contentCursor, Column.VERSION));

			// Add tag.
			final String tag = getString(contentCursor, Column.TAG);
			// The tag is not one of the factory's arguments, so it is set on the content data
			// after construction.
			ret.getContent().setTag(tag);

			return ret;
		}
	}

	/**
	 * Builds a reduced article entity from any cursor positioned on a row. The Cursor helpers it
	 * uses return null, 0 or false for columns the cursor lacks. "comments_count", "tags" and
	 * "main_img_url" are not columns of the content table, so a cursor over that table yields
	 * those defaults.
	 */
	public static ContentEntity getContent(Cursor cursor) {
		if (cursor == null
						|| cursor.isBeforeFirst()
						|| Boolean.valueOf(false)) {
			return null;
		}

		// content_id is read as an int and then turned back into a string. A value such as "0042"
		// therefore comes back as "42".
		ContentEntity contentEntity = ContentEntity.newContent2(
						String.valueOf(getInt(cursor, Column.CONTENT_ID)),
						getString(cursor, Content.BODY),
						getString(cursor, Content.CATEGORY),
						getInt(cursor, "comments_count"),
						getString(cursor, Content.DESCRIPTION_TEXT),
						getString(cursor, "main_img_url"),
						getString(cursor, "tags"),
						getLong(cursor, Column.TIMESTAMP),
						getString(cursor, Content.TITLE),
						getString(cursor, Content.URL)
		);

		return contentEntity;
	}

	/**
	 * Reads every row of the tag, newest timestamp first, and builds each row into an ad or
	 * article entity. With a null content cursor the result is an empty array.
	 */
	public ContentEntity[] getContents(String tag) {
		mReadLock.lock();
		try {
			ArrayList<ContentEntity> entities = new ArrayList<ContentEntity>();

			final SQLiteDatabase db = getReadableDatabase();

			// The reads run inside a transaction on the readable database. It is marked successful
			// only after the whole loop has finished.
			db.beginTransaction();
			try {

				final String where = Column.TAG + " = ? ";

				final ArrayList<String> args = new ArrayList<String>();
				args.add(tag);

				//*** content ***
				final Cursor cursor = db.query(TableNames.CONTENT, null, where,
								args.toArray(new String[args.size()]), null, null, Column.TIMESTAMP
												+ " DESC " + " , " + Column.CONTENT_ID, null);
				// faces
				final Cursor cursorFaces = db.query(TableNames.FACES, null,
								null, null, null, null, null, null);

				// When the content cursor is null, nothing is read and the transaction ends
				// unmarked.
				if (cursor != null) {

					try {

						// Column indexes are looked up once before the loop, so each row does no
						// name lookups.
						final int idx_cid = cursor.getColumnIndex(Column.CONTENT_ID);
						final int idx_is_ad = cursor.getColumnIndex(Column.IS_AD);
						final int idx_version = cursor.getColumnIndex(Column.VERSION);
						final int idx_title = cursor.getColumnIndex(Content.TITLE);
						final int idx_timestamp = cursor.getColumnIndex(Column.TIMESTAMP);
						final int idx_body = cursor.getColumnIndex(Content.BODY);
						final int idx_url = cursor.getColumnIndex(Content.URL);
						final int idx_dtext = cursor.getColumnIndex(Content.DESCRIPTION_TEXT);
						final int idx_main_image_url = cursor.getColumnIndex(Content.MAIN_IMG_URL);
						final int idx_category = cursor.getColumnIndex(Content.CATEGORY);
						final int idx_section = cursor.getColumnIndex(Content.SECTION);
						final int idx_outerid = cursor.getColumnIndex(Content.OUTER_ID);
						final int idx_date = cursor.getColumnIndex(Content.DATE);
						final int idx_is_status = cursor.getColumnIndex(Content.IS_STATUS);
						final int idx_img_landscape = cursor.getColumnIndex(Content.IMG_LANDSCAPE);
						final int idx_lower_res_img = cursor.getColumnIndex(Content.LOW_RES_IMG);
						final int idx_type = cursor.getColumnIndex(Content.TYPE);
						final int idx_hidden = cursor.getColumnIndex(Content.HIDDEN);
						final int idx_type_id = cursor.getColumnIndex(Content.TYPE_ID);
						final int idx_is_pinned = cursor.getColumnIndex(Content.IS_PINNED);
						final int idx_pin_time = cursor.getColumnIndex(Content.PIN_TIME);

						final int idx_width = cursor
										.getColumnIndex(Content.IMAGE_INFO.COLUMN_WIDTH);
						final int idx_height = cursor
										.getColumnIndex(Content.IMAGE_INFO.COLUMN_HEIGHT);

						final int idx_chars_number = cursor.getColumnIndex(Content.CHARS_NUMBER);

						final int idx_chars = cursor.getColumnIndex(Content.CHARS);
						final int idx_section_name = cursor.getColumnIndex(Content.SECTION_NAME);
						final int idx_source_name = cursor.getColumnIndex(Content.AUTHOR_NAME);
						final int idx_author_name = cursor.getColumnIndex(Content.AUTHOR_NAME);
						final int idx_category_name = cursor.getColumnIndex(Content.CATEGORY_NAME);
						final int idx_category_color = cursor.getColumnIndex(Content.CATEGORY_COLOR);
						final int idx_filter = cursor.getColumnIndex(Content.FILTER);

						final int idx_subtitle = cursor.getColumnIndex(Content.SUBTITLE);
						final int idx_siteurl = cursor.getColumnIndex(Content.SITE_URL);

						final int idx_eauochfv = cursor.getColumnIndex(Content.EXTERNAL_ANALYTICS_URL_ON_CLICK);
						final int idx_euofv = cursor.getColumnIndex(Content.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW);
						final int idx_eugrid = cursor.getColumnIndex(Content.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW);

						final int idx_PublisherData_camera = cursor.getColumnIndex(Content.PublisherData.CAMERA);
						final int idx_PublisherData_lens = cursor.getColumnIndex(Content.PublisherData.LENS);
						final int idx_PublisherData_message = cursor.getColumnIndex(Content.PublisherData.MESSAGE);

						final int idx_AdInfo_sponsor_name = cursor.getColumnIndex(Content.AdInfo.SPONSOR_NAME);
						final int idx_AdInfo_onclick = cursor.getColumnIndex(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_CLICK);
						final int idx_AdInfo_onfullscreen = cursor.getColumnIndex(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW);
						final int idx_AdInfo_ongrid = cursor.getColumnIndex(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW);

						// Ads
						final int idx_campaign_id = cursor.getColumnIndex(Column.Ads.Ad.CAMPAIGN_ID);
						final int idx_prov_id = cursor.getColumnIndex(Column.Ads.Ad.PROVIDER_ID);
						final int idx_type_id_ads = cursor.getColumnIndex(Column.Ads.Ad.TYPE_ID);
						final int idx_ads_img = cursor.getColumnIndex(Column.Ads.Ad.IMG);
						final int idx_url_ads = cursor.getColumnIndex(Column.Ads.Ad.URL);
						final int idx_webcontenturl = cursor.getColumnIndex(Column.Ads.Ad.WEB_CONTENT_URL);
						final int idx_timestamp_start = cursor.getColumnIndex(Column.Ads.Ad.TIMESTAMP_START);
						final int idx_timestamp_end = cursor.getColumnIndex(Column.Ads.Ad.TIMESTAMP_END);
						final int idx_img_landscape_ads = cursor.getColumnIndex(Column.Ads.Ad.IMG_LANDSCAPE);
						final int idx_analytics_url = cursor.getColumnIndex(Column.Ads.Ad.ANALYTICS_URL);
						final int idx_is_native_url = cursor.getColumnIndex(Column.Ads.Ad.IS_NATIVE_URL);
						final int idx_is_enabled = cursor.getColumnIndex(Column.Ads.Ad.IS_ENABLED);
						final int idx_ap_name = cursor.getColumnIndex(Column.Ads.AdProvider.NAME);
						final int idx_ap_url = cursor.getColumnIndex(Column.Ads.AdProvider.URL);
						final int idx_ads_eauochfv = cursor.getColumnIndex(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_CLICK);
						final int idx_ads_euofv = cursor.getColumnIndex(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW);
						final int idx_ads_eugrid = cursor.getColumnIndex(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW);

						// Comments
						final int idx_comments_username = cursor.getColumnIndex(ColumnComments.USERNAME);
						final int idx_comments_text = cursor.getColumnIndex(ColumnComments.TEXT);
						final int idx_comments_timestamp = cursor.getColumnIndex(ColumnComments.TIMESTAMP);
						final int idx_comments_url = cursor.getColumnIndex(ColumnComments.AVATAR_URL);

						// The cursor starts before the first row, so moveToNext visits every row
						// from the first.
						while (cursor.moveToNext()) {

							// Each row takes the ad branch or the article branch, as in
							// getContent(ContentCursor).
							final boolean isad = cursor.getInt(idx_is_ad) == 1;

							if (isad) {
								entities.add(ContentEntity.newAd(

												cursor.getString(idx_cid),
												cursor.getString(idx_campaign_id),
												cursor.getString(idx_prov_id),
												cursor.getString(idx_ap_name),
												cursor.getString(idx_ap_url),
												cursor.getString(idx_type_id_ads),
												cursor.getString(idx_ads_img),
												cursor.getString(idx_url_ads),
												cursor.getString(idx_webcontenturl),
												cursor.getInt(idx_timestamp_start),
												cursor.getInt(idx_timestamp_end),
												cursor.getString(idx_img_landscape_ads),
												cursor.getString(idx_analytics_url),
												cursor.getInt(idx_is_native_url) == 1,
												cursor.getInt(idx_is_enabled) == 1,

												cursor.getString(idx_ads_eauochfv),
												cursor.getString(idx_ads_euofv),
												cursor.getString(idx_ads_eugrid)

								));
							} else {
								// The shared faces cursor is scanned in full for each article, so
								// the cost grows with the article count times the face-row count.
								ContentEntity.ContentData.Face faceArea = getFaceAreaByID(cursor.getString(idx_cid),
												cursorFaces);
								ContentEntity.ContentData.Face[] faces = getFacesByID(cursor.getString(idx_cid),
												cursorFaces);

								ContentEntity.ContentData.PublisherData publisherData = new ContentEntity.ContentData.PublisherData(cursor.getString(idx_PublisherData_camera),
												cursor.getString(idx_PublisherData_lens),
												cursor.getString(idx_PublisherData_message));

								ContentEntity.ContentData.AdInfo adInfo = new ContentEntity.ContentData.AdInfo(cursor.getString(idx_AdInfo_sponsor_name),
												cursor.getString(idx_AdInfo_onclick),
												cursor.getString(idx_AdInfo_onfullscreen),
												cursor.getString(idx_AdInfo_ongrid));

								final ContentEntity ce = ContentEntity.newContent(

												cursor.getString(idx_cid),
												cursor.getString(idx_title),
												cursor.getString(idx_body),
												cursor.getString(idx_url),
												cursor.getLong(idx_timestamp),
												cursor.getString(idx_dtext),
												cursor.getString(idx_main_image_url),

												faces,
												faceArea,

												cursor.getFloat(idx_width),
												cursor.getFloat(idx_height),

												cursor.getString(idx_outerid),
												cursor.getString(idx_date),
												cursor.getInt(idx_is_status) == 1,
												cursor.getString(idx_img_landscape),
												cursor.getString(idx_lower_res_img),
												cursor.getString(idx_type),
												cursor.getString(idx_hidden),

												cursor.getString(idx_source_name),
												cursor.getString(idx_author_name),
												cursor.getString(idx_type_id),
												cursor.getInt(idx_is_pinned) == 1,
												cursor.getString(idx_pin_time),
												cursor.getString(idx_chars_number),
												null,
												cursor.getInt(idx_chars),
												cursor.getString(idx_section_name),
												cursor.getString(idx_category_name),
												cursor.getString(idx_category_color),
												cursor.getString(idx_filter),
												null,

												cursor.getString(idx_subtitle),
												cursor.getString(idx_siteurl),
												cursor.getString(idx_category),
												cursor.getString(idx_section),
												publisherData,
												cursor.getString(idx_eauochfv),
												cursor.getString(idx_euofv),
												cursor.getString(idx_eugrid),
												adInfo,
												cursor.getString(idx_comments_username),
												cursor.getString(idx_comments_url),
												cursor.getString(idx_comments_text),
												cursor.getLong(idx_comments_timestamp),
												cursor.getInt(idx_version)
								);
								// Every entity gets the tag that was asked for, which equals the
								// row's tag because of the where clause.
								ce.getContent().setTag(tag);
								entities.add(ce);
							}
						}

						db.setTransactionSuccessful();
					} finally {
						cursor.close();
						cursorFaces.close();
					}

				}
			} finally {
				db.endTransaction();
			}

			// The result keeps the query order: timestamp descending, then content_id ascending.
			return entities.toArray(new ContentEntity[entities.size()]);

		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Adds one v1 item outside of any transaction that this class opens.
	 */
	public boolean add(String tag, com.gartevo.services.content.item.v1.ContentItem item, AuthorItem[] authors,
										 SourceItem[] sources) {
		return add(getWritableDatabase(), tag, item, authors, sources);
	}

	/**
	 * Maps a v1 item to an article row with version V1. The write lock is held only while values
	 * are built and inserted. The result is false only when the insert returns -1.
	 */
	private boolean add(SQLiteDatabase db, String tag, com.gartevo.services.content.item.v1.ContentItem item,
											AuthorItem[] authors, SourceItem[] sources) {
		boolean isSucceed = true;

		mWriteLock.lock();
		try {

			ContentValues values = new ContentValues();
			values.clear();

			values.put(Column.CONTENT_ID, item.getId());
			values.put(Column.TAG, tag);
			values.put(Column.IS_AD, 0);
			// The version column decides which fields are meaningful when the row is read back
			// into a ContentEntity.
			values.put(Column.VERSION, ContentEntity.ContentData.VERSION_V1);

			values.put(Content.TITLE, item.getTitle());
			values.put(Column.TIMESTAMP, item.getTimestamp());
			values.put(Content.BODY, item.getBody());
			values.put(Content.URL, item.getUrl());
			values.put(Content.OUTER_ID, item.getOuterId());
			values.put(Content.DATE, item.getDate());
			values.put(Content.IS_STATUS, item.isStatus());
			values.put(Content.IMG_LANDSCAPE, item.getImgLandscape());
			values.put(Content.LOW_RES_IMG, item.getLowResImg());
			values.put(Content.TYPE, item.getType());
			values.put(Content.HIDDEN, item.getHidden());
			values.put(Content.TYPE_ID, item.getTypeId());
			values.put(Content.IS_PINNED, item.isPinned());
			values.put(Content.PIN_TIME, item.getPinTime());

			values.put(Content.CHARS_NUMBER, item.getCharsNumber());
			values.put(Content.CHARS, item.getChars());
			values.put(Content.SECTION_NAME, item.getSectionName());
			values.put(Content.CATEGORY_NAME, item.getCategoryName());

			values.put(Content.SUBTITLE, item.getPreview());
			values.put(Content.SITE_URL, item.getSiteUrl());

			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_CLICK, item.getExternalAnalyticsUrlOnClick());
			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, item.getExternalAnalyticsUrlOnFullscreenView());
			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, item.getExternalAnalyticsUrlOnGridView());

			// Without image info, the width and height are stored as 0.
			if (item.getImgInfo() != null) {
				values.put(Content.IMAGE_INFO.COLUMN_WIDTH, item.getImgInfo().getWidth());
				values.put(Content.IMAGE_INFO.COLUMN_HEIGHT, item.getImgInfo().getHeight());
			} else {
				values.put(Content.IMAGE_INFO.COLUMN_WIDTH, 0);
				values.put(Content.IMAGE_INFO.COLUMN_HEIGHT, 0);
			}

			// Publisher and adinfo columns are left NULL when the item has no such sub-object.
			PublisherItem publisherItem = item.getPublisherData();
			if (publisherItem != null) {
				values.put(Content.PublisherData.CAMERA, publisherItem.getCamera());
				values.put(Content.PublisherData.LENS, publisherItem.getLens());
				values.put(Content.PublisherData.MESSAGE, publisherItem.getMessage());
			}

			AdInfoItem adInfoItem = item.getAdInfoItem();
			if (adInfoItem != null) {
				values.put(Content.AdInfo.SPONSOR_NAME, adInfoItem.getSponsorName());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_CLICK, adInfoItem.getExternalAnalyticsUrlOnClick());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, adInfoItem.getExternalAnalyticsUrlOnFullscreenView());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, adInfoItem.getExternalAnalyticsUrlOnGridView());
			}

			// Additional data
			values.put(Content.AUTHOR_NAME, getAuthorName(authors, item.getAuthorId()));
			values.put(Content.AUTHOR_NAME, getSourceName(sources, item.getSourceId()));

			// Booleans such as isStatus and isPinned are stored as 1 or 0, and the readers compare
			// them with 1.
			final long itemRowId = db.insertWithOnConflict(TableNames.CONTENT, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
			if (itemRowId == -1) {
				isSucceed = false;
			}
		} finally {
			mWriteLock.unlock();
		}

		return isSucceed;
	}

	/**
	 * Linear search by id. It returns the first matching author's name, or an empty string when no
	 * id matches.
	 */
	private static String getAuthorName(AuthorItem[] authors, String authorId) {
		for (AuthorItem author : authors) {
			if (author.getId().equals(authorId)) {
				return author.getName();
			}
		}
		return "";
	}

	/**
	 * Linear search by id. It returns the first matching source's name, or an empty string when no
	 * id matches.
	 */
	private static String getSourceName(SourceItem[] sources, String sourceId) {
		for (SourceItem source : sources) {
			if (source.getId().equals(sourceId)) {
				return source.getName();
			}
		}
		return "";
	}

	/**
	 * Returns the first provider with a matching id, or null when none has it.
	 */
	private static AdsProviderItem getAdProviderItem(AdsProviderItem[] providers, String providerId) {
		for (AdsProviderItem provider : providers) {
			if (provider.getId().equals(providerId)) {
				return provider;
			}
		}
		return null;
	}

	/**
	 * Stores one entity under the write lock. Ads are always inserted. Articles are skipped
	 * (false) when contains finds the same tag, id and filter. V2 articles write their face rows
	 * and then their base and comment columns, and every other article version writes the v1
	 * column set.
	 */
	public boolean add(String tag, ContentEntity entity) {
		mWriteLock.lock();
		final SQLiteDatabase db = getWritableDatabase();
		try {
			// The ad branch does no duplicate check, and it writes version V1 whatever the entity
			// holds.
			if (entity.isAd()) {
				final ContentEntity.AdData ad = entity.getAd();

				ContentValues values = new ContentValues();
				values.clear();

				values.put(Column.CONTENT_ID, entity.getId());
				values.put(Column.TAG, tag);
				values.put(Column.IS_AD, 1);
				values.put(Column.VERSION, ContentEntity.ContentData.VERSION_V1);

				values.put(Column.Ads.Ad.CAMPAIGN_ID, ad.getCampaignId());
				values.put(Column.Ads.Ad.PROVIDER_ID, ad.getProviderId());
				values.put(Column.Ads.Ad.TYPE_ID, ad.getTypeId());
				values.put(Column.Ads.Ad.IMG, ad.getImg());
				values.put(Column.Ads.Ad.URL, ad.getUrl());
				values.put(Column.Ads.Ad.WEB_CONTENT_URL, ad.getWebContentUrl());
				values.put(Column.Ads.Ad.TIMESTAMP_START, ad.getTimestampStart());
				values.put(Column.Ads.Ad.TIMESTAMP_END, ad.getTimestampEnd());
				values.put(Column.Ads.Ad.IMG_LANDSCAPE, ad.getImgLandscape());
				values.put(Column.Ads.Ad.ANALYTICS_URL, ad.getAnalyticsUrl());
				values.put(Column.Ads.Ad.IS_NATIVE_URL, ad.isNativeUrl());
				values.put(Column.Ads.Ad.IS_ENABLED, ad.getEnabled());
				values.put(Column.Ads.AdProvider.NAME, ad.getProviderName());
				values.put(Column.Ads.AdProvider.URL, ad.getProviderUrl());

				values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_CLICK, ad.getExternalAnalyticsUrlOnClick());
				values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, ad.getExternalAnalyticsUrlOnFullscreenView());
				values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, ad.getExternalAnalyticsUrlOnGridView());

				return db.insertWithOnConflict(TableNames.CONTENT, null, values,
								SQLiteDatabase.CONFLICT_REPLACE) != -1;
			}

			// Already stored with the same filter.
			if (contains(tag, entity.getId(), entity.getContent().getFilter())) {
				return false;
			}

			// An entity that is not an ad must have content data here, because the filter was
			// already read from it above.
			final ContentEntity.ContentData data = entity.getContent();

			// The V2 branch writes only the v2 fields. The v1-only columns such as outer_id, date
			// and pin_time stay NULL.
			if (data.getVersion() == ContentEntity.ContentData.VERSION_V2) {
				ContentValues values = new ContentValues();
				values.clear();

				values.put(Column.CONTENT_ID, entity.getId());
				values.put(Column.TAG, tag);
				values.put(Column.IS_AD, 0);
				values.put(Column.VERSION, data.getVersion());

				values.put(Content.TITLE, data.getTitle());
				values.put(Column.TIMESTAMP, entity.getTimestamp());
				values.put(Content.BODY, data.getBody());
				values.put(Content.URL, data.getUrl());

				values.put(Content.DESCRIPTION_TEXT, data.getDescriptionText());
				values.put(Content.MAIN_IMG_URL, data.getMainImgUrl());
				values.put(Content.CATEGORY, data.getCategory());
				values.put(Content.CATEGORY_NAME, data.getCategoryName());
				values.put(Content.CATEGORY_COLOR, data.getCategoryColor());

				values.put(Content.FILTER, data.getFilter());
				values.put(Content.SECTION, data.getSection());
				values.put(Content.AUTHOR_NAME, data.getSourceName());

				// The comment columns are filled only when the tag is exactly "comments". For
				// other tags they stay NULL.
				if (tag.equals("comments")) {
					values.put(ColumnComments.USERNAME, data.getUserName());
					values.put(ColumnComments.AVATAR_URL, data.getUserPic());
					values.put(ColumnComments.TEXT, data.getComment());
					values.put(ColumnComments.TIMESTAMP, data.getCommentTimestamp());
				}

				// faces
				ContentValues facesAreaContValues = new ContentValues();
				ContentEntity.ContentData.Face faceArea = data.getFacesArea();
				// A face-area row is written only when the data has one. It is marked with
				// is_facearea 1 so that getFaceAreaByID can tell it apart from individual faces.
				if (faceArea != null) {
					facesAreaContValues.put(ColumnFaces.CONTENT_ID, entity.getId());
					facesAreaContValues.put(ColumnFaces.IS_FACEAREA, 1);
					facesAreaContValues.put(ColumnFaces.X1, faceArea.getX1());
					facesAreaContValues.put(ColumnFaces.X2, faceArea.getX2());
					facesAreaContValues.put(ColumnFaces.Y1, faceArea.getY1());
					facesAreaContValues.put(ColumnFaces.Y2, faceArea.getY2());

					db.insertWithOnConflict(TableNames.FACES, null, facesAreaContValues,
									SQLiteDatabase.CONFLICT_REPLACE);
				}

				ContentValues facesContValues = new ContentValues();
				ContentEntity.ContentData.Face[] faces = data.getFaces();
				// The same ContentValues is reused for each face. Every key is put again on each
				// pass, so no value carries over from the previous face.
				if (faces != null) {
					for (ContentEntity.ContentData.Face f : faces) {
						facesContValues.put(ColumnFaces.CONTENT_ID, entity.getId());
						facesContValues.put(ColumnFaces.IS_FACEAREA, 0);
						facesContValues.put(ColumnFaces.X1, f.getX1());
						facesContValues.put(ColumnFaces.X2, f.getX2());
						facesContValues.put(ColumnFaces.Y1, f.getY1());
						facesContValues.put(ColumnFaces.Y2, f.getY2());

						db.insertWithOnConflict(TableNames.FACES, null, facesContValues,
										SQLiteDatabase.CONFLICT_REPLACE);
					}
				}

				// The face rows are inserted before the content row. Within a transaction, a
				// failed content insert leaves face rows that are rolled back only if the caller
				// does not mark the transaction successful.
				return db.insertWithOnConflict(TableNames.CONTENT, null, values,
								SQLiteDatabase.CONFLICT_REPLACE) != -1;
			}

			// Any version other than V2 is stored as V1 with the full v1 column set.
			ContentValues values = new ContentValues();
			values.clear();

			values.put(Column.CONTENT_ID, entity.getId());
			values.put(Column.TAG, tag);
			values.put(Column.IS_AD, 0);
			values.put(Column.VERSION, ContentEntity.ContentData.VERSION_V1);

			values.put(Content.TITLE, data.getTitle());
			values.put(Column.TIMESTAMP, entity.getTimestamp());
			values.put(Content.BODY, data.getBody());
			values.put(Content.URL, data.getUrl());
			values.put(Content.OUTER_ID, data.getOuterId());
			values.put(Content.DATE, data.getDate());
			values.put(Content.IS_STATUS, data.isStatus());
			values.put(Content.MAIN_IMG_URL, data.getMainImgUrl());
			values.put(Content.IMG_LANDSCAPE, data.getImgLandscape());
			values.put(Content.LOW_RES_IMG, data.getLowResImg());
			values.put(Content.TYPE, data.getType());
			values.put(Content.HIDDEN, data.getHidden());
			values.put(Content.TYPE_ID, data.getTypeId());
			values.put(Content.IS_PINNED, data.isPinned());
			values.put(Content.PIN_TIME, data.getPinTime());

			values.put(Content.CHARS_NUMBER, data.getCharsNumber());
			values.put(Content.CHARS, data.getChars());
			values.put(Content.SECTION_NAME, data.getSectionName());
			values.put(Content.CATEGORY_NAME, data.getCategoryName());
			values.put(Content.CATEGORY_COLOR, data.getCategoryColor());
			values.put(Content.FILTER, data.getFilter());

			values.put(Content.SUBTITLE, data.getSubtitle());
			values.put(Content.SITE_URL, data.getSiteUrl());

			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_CLICK, data.getExternalAnalyticsUrlOnClick());
			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, data.getExternalAnalyticsUrlOnFullscreenView());
			values.put(Content.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, data.getExternalAnalyticsUrlOnGridView());

			// The image width and height come from the data's getters directly; this path has no
			// null check as the v1 item path has.
			values.put(Content.IMAGE_INFO.COLUMN_WIDTH, data.getImageWidth());
			values.put(Content.IMAGE_INFO.COLUMN_HEIGHT, data.getImageHeight());

			ContentEntity.ContentData.PublisherData publisherData = data.getPublisherDataOrNull();
			if (publisherData != null) {
				values.put(Content.PublisherData.CAMERA, publisherData.getCamera());
				values.put(Content.PublisherData.LENS, publisherData.getLens());
				values.put(Content.PublisherData.MESSAGE, publisherData.getMessage());
			}

			ContentEntity.ContentData.AdInfo adInfo = data.getAdInfo();
			if (adInfo != null) {
				values.put(Content.AdInfo.SPONSOR_NAME, adInfo.getSponsorName());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_CLICK, adInfo.getExternalAnalyticsUrlOnClick());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, adInfo.getExternalAnalyticsUrlOnFullscreenView());
				values.put(Content.AdInfo.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, adInfo.getExternalAnalyticsUrlOnGridView());
			}

			values.put(Content.AUTHOR_NAME, data.getAuthorName());
			values.put(Content.AUTHOR_NAME, data.getSourceName());

			// Returns true when the insert returns a row id, and false when it returns -1.
			return db.insertWithOnConflict(TableNames.CONTENT, null, values,
							SQLiteDatabase.CONFLICT_REPLACE) != -1;
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * Adds every entity and returns how many add calls returned true, in one transaction. Unlike
	 * replace, a failed or skipped entity does not stop the loop.
	 */
	public int replaceWithGetCount(String tag, ContentEntity[] entities) {
		int count = 0;

		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			for (ContentEntity entity : entities) {
				if (add(tag, entity)) {
					count++;
				}
			}

			// The transaction is committed only if at least one entity was written. When none was,
			// endTransaction rolls back whatever partial writes were made, such as face rows
			// stored before a failed content insert.
			if (count > 0) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}

		return count;
	}

	/**
	 * All-or-nothing batch of entities. An article that add skipped because it is already stored
	 * under the same tag, id and filter still counts as success. A real insert failure rolls back
	 * the whole batch.
	 */
	public void replace(String tag, ContentEntity[] entities) {
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		boolean isSucceed = true;
		try {
			// Example: an article already present makes add return false. It is not an ad and
			// contains is true, so isSucceed stays true and the loop goes on. A failed ad insert
			// sets isSucceed to false and the loop stops.
			for (int i = 0; i < entities.length && isSucceed; i++) {
				isSucceed = add(tag, entities[i])
								|| (!entities[i].isAd() && contains(tag, entities[i].getId(),
								entities[i].getContent().getFilter()));
			}
			if (isSucceed) {
				db.setTransactionSuccessful();
			}
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * True when at least one row has this tag and content_id, whatever its filter.
	 */
	public boolean contains(String tag, String contentId) {
		mReadLock.lock();
		try {
			final SQLiteDatabase db = getReadableDatabase();

			final ArrayList<String> args = new ArrayList<String>();
			args.add(tag);
			args.add(contentId);

			final Cursor cursor = db.query(TableNames.CONTENT, null, Column.TAG + " = ?"
							+ " AND " + Column.CONTENT_ID + " = ? ",
							args.toArray(new String[args.size()]), null, null,
							Column.TIMESTAMP + ", " + Column.CONTENT_ID, null);

			// The ORDER BY has no effect on the count.
			final boolean contains = cursor.getCount() > 0;
			cursor.close();
			return contains;
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Like contains(tag, contentId), but when filter is not null the row's filter must also match.
	 * A null filter adds no clause, since "filter = ?" bound to null would never match.
	 */
	public boolean contains(String tag, String contentId, String filter) {
		mReadLock.lock();
		try {
			final SQLiteDatabase db = getReadableDatabase();

			final ArrayList<String> args = new ArrayList<String>();
			String where = Column.TAG + " = ?" + " AND " + Column.CONTENT_ID + " = ?";
			args.add(tag);
			args.add(contentId);

			if (filter != null) {
				where += " AND " + Content.FILTER + " = ?";
				args.add(filter);
			}

			final Cursor cursor = db.query(TableNames.CONTENT, null, where,
							args.toArray(new String[args.size()]), null, null,
							Column.TIMESTAMP + ", " + Column.CONTENT_ID, null);

			final boolean contains = cursor.getCount() > 0;
			cursor.close();
			return contains;
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Adds one v2 item outside of any transaction that this class opens.
	 */
	public boolean add(String tag, ContentItem item) {
		return add(getWritableDatabase(), tag, item);
	}

	/**
	 * Maps a v2 item to an article row with version V2, together with its face rows from the main
	 * image data. False means only that the content insert returned -1; the results of the face
	 * inserts are not checked.
	 */
	private boolean add(SQLiteDatabase db, String tag, ContentItem item) {
		boolean isSucceed = true;

		mWriteLock.lock();
		try {

			ContentValues values = new ContentValues();
			values.clear();

			values.put(Column.CONTENT_ID, item.getId());
			values.put(Column.TAG, tag);
			values.put(Column.IS_AD, 0);
			// This path stores no filter, category name, color, author or comment columns. They
			// stay NULL.
			values.put(Column.VERSION, ContentEntity.ContentData.VERSION_V2);

			values.put(Content.TITLE, item.getTitle());
			values.put(Column.TIMESTAMP, item.getTimestamp());
			values.put(Content.BODY, item.getBody());
			values.put(Content.URL, item.getUrl());

			values.put(Content.DESCRIPTION_TEXT, item.getDescriptionText());
			values.put(Content.MAIN_IMG_URL, item.getMainImgUrl());
			values.put(Content.CATEGORY, item.getCategory());

			values.put(Content.SECTION, item.getSection());

			ContentValues facesAreaContValues = new ContentValues();
			ContentValues facesContValues = new ContentValues();

			// faces
			MainImgDataItem mainImgData = item.getMainImgData();

			// Without main image data, no face rows are written for this item.
			if (mainImgData != null) {

				FaceItem face = mainImgData.getFacesArea();
				FaceItem[] faces = mainImgData.getFaces();

				if (face != null) {
					facesAreaContValues.put(ColumnFaces.CONTENT_ID, item.getId());
					facesAreaContValues.put(ColumnFaces.IS_FACEAREA, 1);
					facesAreaContValues.put(ColumnFaces.X1, face.getX1());
					facesAreaContValues.put(ColumnFaces.X2, face.getX2());
					facesAreaContValues.put(ColumnFaces.Y1, face.getY1());
					facesAreaContValues.put(ColumnFaces.Y2, face.getY2());

					db.insertWithOnConflict(TableNames.FACES, null, facesAreaContValues,
									SQLiteDatabase.CONFLICT_REPLACE);
				}

				if (faces != null) {
					for (FaceItem f : faces) {
						// Cleared before each face so that the values of the previous face are not
						// reused.
						facesContValues.clear();
						facesContValues.put(ColumnFaces.CONTENT_ID, item.getId());
						facesContValues.put(ColumnFaces.IS_FACEAREA, 0);
						facesContValues.put(ColumnFaces.X1, f.getX1());
						facesContValues.put(ColumnFaces.X2, f.getX2());
						facesContValues.put(ColumnFaces.Y1, f.getY1());
						facesContValues.put(ColumnFaces.Y2, f.getY2());

						db.insertWithOnConflict(TableNames.FACES, null, facesContValues,
										SQLiteDatabase.CONFLICT_REPLACE);
					}
				}

			}

			// The face rows are already inserted at this point. A failure here returns false, and
			// replace then rolls back the whole transaction.
			final long itemRowId = db.insertWithOnConflict(TableNames.CONTENT, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
			if (itemRowId == -1) {
				isSucceed = false;
			}
		} finally {
			mWriteLock.unlock();
		}

		return isSucceed;
	}

	/**
	 * Adds one ad outside of any transaction that this class opens. The provider must be present
	 * in providers.
	 */
	public boolean add(String tag, AdItem item, AdsProviderItem[] providers) {
		return add(getWritableDatabase(), tag, item, providers);
	}

	/**
	 * Maps an ad item to an ad row. It writes the shared timestamp column rather than the
	 * ad_timestamp_start and ad_timestamp_end columns, so on read-back those two are 0.
	 */
	private boolean add(SQLiteDatabase db, String tag, AdItem item, AdsProviderItem[] providers) {
		boolean isSucceed = true;

		mWriteLock.lock();
		try {

			ContentValues values = new ContentValues();
			values.clear();

			values.put(Column.CONTENT_ID, item.getId());
			values.put(Column.TAG, tag);
			values.put(Column.IS_AD, 1);
			values.put(Column.VERSION, ContentEntity.ContentData.VERSION_V1);

			values.put(Column.Ads.Ad.CAMPAIGN_ID, item.getCampaignId());
			values.put(Column.Ads.Ad.PROVIDER_ID, item.getProviderId());
			values.put(Column.Ads.Ad.TYPE_ID, item.getTypeId());
			values.put(Column.Ads.Ad.IMG, item.getImg());
			values.put(Column.Ads.Ad.URL, item.getUrl());
			values.put(Column.Ads.Ad.WEB_CONTENT_URL, item.getWebContentUrl());
			values.put(Column.TIMESTAMP, item.getTimestamp());
			values.put(Column.Ads.Ad.IMG_LANDSCAPE, item.getImgLandscape());
			values.put(Column.Ads.Ad.ANALYTICS_URL, item.getAnalyticsUrl());
			values.put(Column.Ads.Ad.IS_NATIVE_URL, item.isNativeUrl());
			// Ads written from items are always stored as enabled.
			values.put(Column.Ads.Ad.IS_ENABLED, 1);

			values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_CLICK, item.getExternalAnalyticsUrlOnClick());
			values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW, item.getExternalAnalyticsUrlOnFullscreenView());
			values.put(Column.Ads.Ad.EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW, item.getExternalAnalyticsUrlOnGridView());

			// The provider's name and URL are copied into the row, so reads need no provider
			// lookup.
			AdsProviderItem adsProvider = getAdProviderItem(providers, item.getProviderId());

			values.put(Column.Ads.AdProvider.NAME, adsProvider.getName());
			values.put(Column.Ads.AdProvider.URL, adsProvider.getUrl());

			final long itemRowId = db.insertWithOnConflict(TableNames.CONTENT, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);
			if (itemRowId == -1) {
				isSucceed = false;
			}
		} finally {
			mWriteLock.unlock();
		}

		return isSucceed;
	}

	/**
	 * Deletes the content rows matching both tag and content_id. Face rows linked to that id are
	 * not touched.
	 */
	public void delete(String tag, String contentId) {
		mWriteLock.lock();
		try {
			final ArrayList<String> args = new ArrayList<String>();
			args.add(tag);
			args.add(contentId);

			getWritableDatabase().delete(TableNames.CONTENT,
							Column.TAG + " = ?" + " AND " + Column.CONTENT_ID + " = ?",
							args.toArray(new String[args.size()]));
		} finally {
			mWriteLock.unlock();
		}
	}

	/**
	 * All rows of the tag, with no filter restriction.
	 */
	public ContentCursor getCursor(String tag) {
		return getCursor(tag, null);
	}

	/**
	 * Opens a content cursor, newest first, and a cursor over the whole faces table. The returned
	 * ContentCursor owns both, and its close closes them. The read lock covers only the running of
	 * the queries.
	 */
	public ContentCursor getCursor(String tag, String filter) {

		mReadLock.lock();
		try {
			// content
			final ArrayList<String> args = new ArrayList<String>();
			String where = Column.TAG + " = ? ";
			args.add(tag);

			// A null filter leaves out the filter clause, so rows with any filter value, NULL
			// included, are returned.
			if (filter != null) {
				where += " AND " + Content.FILTER + " = ? ";
				args.add(filter);
			}

			final SQLiteDatabase db = getReadableDatabase();
			// content_id is a TEXT column, so ties on timestamp sort as text. For example "10"
			// comes before "9".
			final Cursor cursor = db.query(TableNames.CONTENT, null, where,
							args.toArray(new String[args.size()]), null, null, Column.TIMESTAMP
											+ " DESC " + " , " + Column.CONTENT_ID, null);

			// faces
			final Cursor cursorFaces = db.query(TableNames.FACES, null,
							null, null, null, null, null, null);

			return new ContentCursor(cursor, cursorFaces);
		} finally {
			mReadLock.unlock();
		}
	}

	// Ads.
	public ContentCursor getAdsCursor(String tag) {
		// Random order, with every ad type of the tag included.
		return getAdCursor(tag, "RANDOM()", true);
	}

	/**
	 * Random order, restricted to the two ad type ids listed in getAdCursor.
	 */
	public ContentCursor getAdsCursorNoGoogle(String tag) {
		return getAdCursor(tag, "RANDOM()", false);
	}

	/**
	 * Articles of the tag, with no category or section restriction, cut down to whole pages.
	 */
	public ContentCursor getArticlesCursor(String tag, int pageCount, String filter) {
		return getArticlesCursor(tag, null, null, pageCount, filter);
	}

	/**
	 * Kept for callers that pass no filter; it forwards with filter null.
	 */
	@Deprecated
	public ContentCursor getArticlesCursor(String tag, ArrayList<String> categories,
																				 ArrayList<String> sections, int pageCount) {
		return getArticlesCursor(tag, categories, sections, pageCount, null);
	}

	/**
	 * Fixes the order to newest first, then content_id, and delegates to getContentCursor.
	 */
	public ContentCursor getArticlesCursor(String tag, ArrayList<String> categories,
																				 ArrayList<String> sections, int pageCount, String filter) {

		// content
		String orderBy = Column.TIMESTAMP + " DESC " + " , " + Column.CONTENT_ID;
		return getContentCursor(tag, categories, sections, orderBy, pageCount, filter);
	}

	/**
	 * The orderBy string goes straight into the ORDER BY clause, so callers pass SQL such as
	 * "RANDOM()". The returned wrapper has no faces cursor.
	 */
	public ContentCursor getAdCursor(String tag, String orderBy, boolean includeGoogle) {

		mReadLock.lock();
		try {
			// content
			final ArrayList<String> args = new ArrayList<String>();
			String where = Column.TAG + " = ?";

			args.add(tag);

			// When includeGoogle is false, rows must have one of two fixed ad_type_id values. Rows
			// of any other type, and rows with a NULL type, are left out.
			if (!includeGoogle) {
				where += " AND " +
								" " +
								" ( " + Column.Ads.Ad.TYPE_ID + " = ?";
				args.add("fruitad");

				where += " OR " + Column.Ads.Ad.TYPE_ID + " = ?";
				args.add("evrivia");

				where += " )";
			}

			final SQLiteDatabase db = getReadableDatabase();
			final Cursor cursor = db.query(TableNames.CONTENT, null, where,
							args.toArray(new String[args.size()]), null, null, orderBy, null);

			// Built with the one-cursor constructor, so getFacesCursor returns null for this
			// wrapper.
			return new ContentCursor(cursor);
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Builds a where clause from the tag, optional categories, optional sections and an optional
	 * filter, all as bound arguments. When pageCount is above 1, the rows are trimmed to a whole
	 * number of pages.
	 */
	public ContentCursor getContentCursor(String tag, ArrayList<String> categories,
																				ArrayList<String> sections, String orderBy, int pageCount,
																				String filter) {

		mReadLock.lock();
		try {
			// content
			final ArrayList<String> args = new ArrayList<String>();
			String where = Column.TAG + " = ?";

			args.add(tag);

			// When both lists are non-empty, the category and section tests share one OR group.
			// For example, categories [a, b] and sections [s] give "tag = ? AND ( category_name =
			// ? OR category_name = ? OR section = ? )".
			if (categories != null && !categories.isEmpty() && sections != null && !sections.isEmpty()) {

				final Iterator<String> categoryIterator = categories.iterator();
				final String firstItemCat = categoryIterator.next();

				where += " AND ( " + Content.CATEGORY_NAME + " = ?";
				args.add(firstItemCat);

				while (categoryIterator.hasNext()) {
					final String item = categoryIterator.next();

					where += " OR " + Content.CATEGORY_NAME + " = ?";
					args.add(item);
				}

				final Iterator<String> sectionIterator = sections.iterator();
				final String firstItemSec = sectionIterator.next();

				where += " OR " + Content.SECTION + " = ?";
				args.add(firstItemSec);

				while (sectionIterator.hasNext()) {
					final String item = sectionIterator.next();

					where += " OR " + Content.SECTION + " = ?";
					args.add(item);
				}

				where += " )";

			} else {
				// When only one list is non-empty, it forms its own AND group. Empty or null lists
				// add no clause.
				if (categories != null && !categories.isEmpty()) {
					final Iterator<String> categoryIterator = categories.iterator();
					final String firstItemCat = categoryIterator.next();

					where += " AND ( " + Content.CATEGORY_NAME + " = ?";
					args.add(firstItemCat);

					while (categoryIterator.hasNext()) {
						final String item = categoryIterator.next();

						where += " OR " + Content.CATEGORY_NAME + " = ?";
						args.add(item);
					}
					where += " )";
				}

				// The section group is ANDed after any category group. This branch is reached only
				// when the categories are absent or empty, so at most one of the two groups is
				// written here.
				if (sections != null && !sections.isEmpty()) {
					final Iterator<String> sectionIterator = sections.iterator();
					final String firstItemSec = sectionIterator.next();

					where += " AND ( " + Content.SECTION + " = ?";
					args.add(firstItemSec);

					while (sectionIterator.hasNext()) {
						final String item = sectionIterator.next();

						where += " OR " + Content.SECTION + " = ?";
						args.add(item);
					}

					where += " )";
				}
			}

			// The filter, when given, is ANDed outside the category and section group.
			if (filter != null) {
				where += " AND " + Content.FILTER + " = ?";
				args.add(filter);
			}

			final SQLiteDatabase db = getReadableDatabase();
			final Cursor cursor = db.query(TableNames.CONTENT, null, where,
					args.toArray(new String[args.size()]), null, null, orderBy, null);
			Cursor cursorFaces = db.query(TableNames.FACES, null, null, null, null, null, null, null);


			// Paging applies only when pageCount is above 1 and there are rows. Otherwise the
			// first two cursors are returned unchanged.
			if (pageCount > 1 && cursor != null && cursor.getCount() > 0) {
				final int count = cursor.getCount();

				// Both first cursors are closed here because fresh queries replace them.
				// The caller only ever sees the cursors that end up in the returned ContentCursor.
				cursor.close();
				cursorFaces.close();

				// pages
				final String limit = String.valueOf(count - (count % pageCount));
				// The limit drops the incomplete last page. For example, 23 rows with pageCount 10
				// give limit 23 - 3 = 20. When there are fewer rows than one page, for example 7
				// with pageCount 10, the limit is 0 and the cursor is empty.
				final Cursor cursorLimit = db.query(TableNames.CONTENT, null, where,
								args.toArray(new String[args.size()]), null, null, orderBy, limit);

				// The faces query takes no limit, since face rows do not line up with content
				// rows. It holds every face row of the table.
				final Cursor cursorFacesLimit = db.query(TableNames.FACES, null,
								null, null, null, null, null, null);

				return new ContentCursor(cursorLimit, cursorFacesLimit);
			}

			// Reached when pageCount is 1 or less, when the cursor is null, or when it has no
			// rows.
			return new ContentCursor(cursor, cursorFaces);
		} finally {
			mReadLock.unlock();
		}
	}

	/**
	 * Moves the article cursor from the first row until it finds the content_id and returns that
	 * row's position. It returns 0 both when there is no match and when the match is the first
	 * row, and it leaves the cursor on the matched row or after the last row.
	 */
	public int findArticle(String newsId, ContentCursor cursor) {
		final Cursor articles = cursor.getContentCursor();

		articles.moveToFirst();
		int idx_cid = articles.getColumnIndex(Column.CONTENT_ID);

		// An empty cursor is already after its last row once moveToFirst has run, so the loop does
		// not run and 0 is returned.
		while (!articles.isAfterLast()) {
			if (articles.getString(idx_cid).equals(newsId)) {
				return articles.getPosition();
			} else {
				articles.moveToNext();
			}
		}

		return 0;
	}

	/**
	 * These ContentCursor helpers read the current row of the content cursor by column name. They
	 * do not check for a missing column; the Cursor helpers below do.
	 */
	private static String getString(ContentCursor contentCursor, String columnId) {
		final Cursor cursor = contentCursor.getContentCursor();
		final int columnIndex = cursor.getColumnIndex(columnId);
		return cursor.getString(columnIndex);
	}

	private static Float getFloat(ContentCursor contentCursor, String columnId) {
		final Cursor cursor = contentCursor.getContentCursor();
		final int columnIndex = cursor.getColumnIndex(columnId);
		return cursor.getFloat(columnIndex);
	}

	private static Boolean getBool(ContentCursor contentCursor, String columnId) {
		final Cursor cursor = contentCursor.getContentCursor();
		final int columnIndex = cursor.getColumnIndex(columnId);
		return cursor.getInt(columnIndex) == 1;
	}

	private static Long getLong(ContentCursor contentCursor, String columnId) {
		final Cursor cursor = contentCursor.getContentCursor();
		final int columnIndex = cursor.getColumnIndex(columnId);
		return cursor.getLong(columnIndex);
	}

	private static Integer getInt(ContentCursor contentCursor, String columnId) {
		final Cursor cursor = contentCursor.getContentCursor();
		final int columnIndex = cursor.getColumnIndex(columnId);
		return cursor.getInt(columnIndex);
	}

	/**
	 * These Cursor helpers return null, 0, false or 0.0 when the cursor has no column of that
	 * name. A column that exists but holds NULL still goes through the Cursor getters.
	 */
	private static String getString(Cursor cursor, String columnId) {
		final int idx = cursor.getColumnIndex(columnId);
		if (idx < 0) {
			return null;
		}
		return cursor.getString(idx);
	}

	private static float getFloat(Cursor cursor, String columnId) {
		final int idx = cursor.getColumnIndex(columnId);
		if (idx < 0) {
			return 0.f;
		}
		return cursor.getFloat(idx);
	}

	private static Boolean getBool(Cursor cursor, String columnId) {
		final int idx = cursor.getColumnIndex(columnId);
		if (idx < 0) {
			return false;
		}
		return cursor.getInt(idx) == 1;
	}

	private static long getLong(Cursor cursor, String columnId) {
		final int idx = cursor.getColumnIndex(columnId);
		if (idx < 0) {
			return 0L;
		}
		return cursor.getLong(idx);
	}

	private static int getInt(Cursor cursor, String columnId) {
		final int idx = cursor.getColumnIndex(columnId);
		if (idx < 0) {
			return 0;
		}
		return cursor.getInt(idx);
	}

	/**
	 * Names of the comment columns, which are stored in the content table. Only rows written by
	 * addComments, or by add under the "comments" tag, fill them.
	 */
	public static abstract class ColumnComments {
		public static final String TEXT = "comment_text";
		public static final String USERNAME = "username";
		public static final String AVATAR_URL = "avatar_url";
		public static final String TIMESTAMP = "coment_timestamp";
	}

	/**
	 * Column names of the content table. The nested interfaces only group the names; all of them
	 * are columns of the same table.
	 */
	public interface Column {
		String ID = "_id";

		String CONTENT_ID = "content_id";
		String TAG = "tag";
		String IS_AD = "is_ad";
		String VERSION = "version";
		String TIMESTAMP = "timestamp";

		/**
		 * Article columns. DATE, HIDDEN, PIN_TIME and CHARS_NUMBER are stored as TEXT, and the
		 * readers return them as strings.
		 */
		interface Content {
			String TITLE = "title";
			String BODY = "body";
			String URL = "url";
			String DESCRIPTION_TEXT = "description_text";
			String MAIN_IMG_URL = "main_image_url";
			String CATEGORY = "category";
			String SECTION = "section";
			String OUTER_ID = "outer_id";
			String DATE = "date";
			String IS_STATUS = "is_status";
			String IMG_LANDSCAPE = "img_landscape";
			String LOW_RES_IMG = "low_res_img";
			String TYPE = "type";
			String HIDDEN = "hidden";
			String SOURCE_NAME = "author_name";
			String AUTHOR_NAME = "author_name";
			String TYPE_ID = "type_id";
			String IS_PINNED = "is_pinned";
			String PIN_TIME = "pin_time";
			String CHARS_NUMBER = "chars_number";

			String CHARS = "chars";
			String SECTION_NAME = "section_name";

			String CATEGORY_NAME = "category_name";

			String CATEGORY_COLOR = "category_color";
			String FILTER = "filter";

			String SUBTITLE = "subtitle";
			String SITE_URL = "site_url";

			String EXTERNAL_ANALYTICS_URL_ON_CLICK = "content_external_analytics_onclick";
			String EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW = "content_external_analytics_onfullscreen";
			String EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW = "content_external_analytics_ongrid";

			interface AdInfo {
				String SPONSOR_NAME = "content_adinfo_sponsor_name";

				String EXTERNAL_ANALYTICS_URL_ON_CLICK = "content_adinfo_external_analytics_onclick";
				String EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW = "content_adinfo_external_analytics_onfullscreen";
				String EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW = "content_adinfo_external_analytics_ongrid";
			}

			interface PublisherData {
				String CAMERA = "publisher_data_camera";
				String LENS = "publisher_data_lens";
				String MESSAGE = "publisher_data_message";
			}

			// Image Info
			interface IMAGE_INFO {
				String COLUMN_WIDTH = "image_info__width";
				String COLUMN_HEIGHT = "image_info__height";
			}
		}

		/**
		 * Ad columns, prefixed with ad_ or adprov_ so that they cannot clash with the article
		 * columns of the same table.
		 */
		interface Ads {
			interface Ad {
				String CAMPAIGN_ID = "ad_campaign_id";
				String PROVIDER_ID = "ad_provider_id";
				String TYPE_ID = "ad_type_id";
				String IMG = "ad_img";
				String URL = "ad_url";
				String WEB_CONTENT_URL = "ad_web_content_url";
				String TIMESTAMP_START = "ad_timestamp_start";
				String TIMESTAMP_END = "ad_timestamp_end";
				String IMG_LANDSCAPE = "ad_img_landscape";
				String ANALYTICS_URL = "ad_analytics_url";
				String IS_NATIVE_URL = "ad_is_native_url";
				String IS_ENABLED = "ad_is_enabled";
				String EXTERNAL_ANALYTICS_URL_ON_CLICK = "ad_external_analytics_onclick";
				String EXTERNAL_ANALYTICS_URL_ON_FULLSCREEN_VIEW = "ad_external_analytics_onfullscreen";
				String EXTERNAL_ANALYTICS_URL_ON_GRID_VIEW = "ad_external_analytics_ongrid";
			}

			interface AdProvider {
				String NAME = "adprov_name";
				String URL = "adprov_url";
			}
		}
	}

	/**
	 * Column names of the faces table. Its _id and content_id share their names with the content
	 * table's, but only content_id links the two tables.
	 */
	interface ColumnFaces {
		String ID = "_id";
		String CONTENT_ID = "content_id";
		String IS_FACEAREA = "is_facearea";
		String X1 = "x1";
		String X2 = "x2";
		String Y1 = "y1";
		String Y2 = "y2";
	}

	/**
	 * Pairs the content cursor with an optional faces cursor. It does not move either cursor, and
	 * close closes whichever of the two is not null.
	 */
	public static class ContentCursor {
		private Cursor facesCursor = null;
		private Cursor contentCursor = null;

		/**
		 * Ad cursors use this constructor, so facesCursor stays null.
		 */
		public ContentCursor(Cursor pContentCursor) {
			this.contentCursor = pContentCursor;
		}

		public ContentCursor(Cursor pContentCursor, Cursor pFacesCursor) {
			this.contentCursor = pContentCursor;
			this.facesCursor = pFacesCursor;
		}

		public Cursor getFacesCursor() {
			return facesCursor;
		}

		public Cursor getContentCursor() {
			return contentCursor;
		}

		/**
		 * Closes the faces cursor before the content cursor. Either one may be null.
		 */
		public void close() {
			if (facesCursor != null) {
				facesCursor.close();
			}
			if (contentCursor != null) {
				contentCursor.close();
			}
		}
	}

	/**
	 * Returns the first face-area row (is_facearea 1) for the content id, or null when the cursor
	 * is null or empty or no row matches.
	 */
	private static ContentEntity.ContentData.Face getFaceAreaByID(String contentId, Cursor cursorFaces) {
		int i_x1;
		int i_x2;
		int i_y1;
		int i_y2;

		if (cursorFaces != null && cursorFaces.getCount() > 0) {
			int idx_cid = cursorFaces.getColumnIndex(ColumnFaces.CONTENT_ID);
			int idx_isfarea = cursorFaces.getColumnIndex(ColumnFaces.IS_FACEAREA);
			int idx_x1 = cursorFaces.getColumnIndex(ColumnFaces.X1);
			int idx_x2 = cursorFaces.getColumnIndex(ColumnFaces.X2);
			int idx_y1 = cursorFaces.getColumnIndex(ColumnFaces.Y1);
			int idx_y2 = cursorFaces.getColumnIndex(ColumnFaces.Y2);

			// The faces cursor is shared between lookups, so start from the beginning.
			cursorFaces.moveToPosition(-1);
			while (cursorFaces.moveToNext()) {
				String curid = cursorFaces.getString(idx_cid);
				// A content_id of NULL in the faces cursor would make equals throw here, so every
				// face row is expected to carry an id.
				if (curid.equals(contentId) && cursorFaces.getInt(idx_isfarea) == 1) {
					i_x1 = cursorFaces.getInt(idx_x1);
					i_x2 = cursorFaces.getInt(idx_x2);
					i_y1 = cursorFaces.getInt(idx_y1);
					i_y2 = cursorFaces.getInt(idx_y2);
					// After a hit, the cursor is rewound again, which leaves it in the same state
					// as after a scan that found nothing.
					cursorFaces.moveToPosition(-1);
					return new ContentEntity.ContentData.Face(i_x1, i_x2, i_y1, i_y2);
				}
			}
		}
		return null;
	}

	/**
	 * Collects every individual face (is_facearea 0) for the content id, in cursor order. It
	 * returns null when the cursor is null or has no rows, and an empty array when rows exist but
	 * none match.
	 */
	private static ContentEntity.ContentData.Face[] getFacesByID(String contentId, Cursor cursorFaces) {
		ContentEntity.ContentData.Face[] faces = null;
		int i_x1;
		int i_x2;
		int i_y1;
		int i_y2;

		if (cursorFaces != null && cursorFaces.getCount() > 0) {
			int idx_cid = cursorFaces.getColumnIndex(ColumnFaces.CONTENT_ID);
			int idx_isfarea = cursorFaces.getColumnIndex(ColumnFaces.IS_FACEAREA);
			int idx_x1 = cursorFaces.getColumnIndex(ColumnFaces.X1);
			int idx_x2 = cursorFaces.getColumnIndex(ColumnFaces.X2);
			int idx_y1 = cursorFaces.getColumnIndex(ColumnFaces.Y1);
			int idx_y2 = cursorFaces.getColumnIndex(ColumnFaces.Y2);

			ArrayList<ContentEntity.ContentData.Face> f = new ArrayList<>();

			// The faces cursor is shared between lookups, so start from the beginning.
			cursorFaces.moveToPosition(-1);
			while (cursorFaces.moveToNext()) {
				final String realContentId = cursorFaces.getString(idx_cid);
				if (realContentId.equals(contentId)) {
					if (cursorFaces.getInt(idx_isfarea) == 0) {
						i_x1 = cursorFaces.getInt(idx_x1);
						i_x2 = cursorFaces.getInt(idx_x2);
						i_y1 = cursorFaces.getInt(idx_y1);
						i_y2 = cursorFaces.getInt(idx_y2);
						f.add(new ContentEntity.ContentData.Face(i_x1, i_x2, i_y1, i_y2));
					}
				}
			}
			// The constructor arguments are in the order x1, x2, y1, y2, which is the order the
			// add methods store them in.
			faces = f.toArray(new ContentEntity.ContentData.Face[f.size()]);

		}
		return faces;
	}

	/**
	 * Stores each comment entity in one transaction. The transaction is always marked successful,
	 * so a failed insert is only left out of the debug log, and the entries that did succeed are
	 * kept.
	 */
	public void replaceComments(ContentEntity[] items) {
		final SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();

		try {
			for (ContentEntity item : items) {
				boolean isSucceed = addComments(item);
				if (isSucceed) {
					Log.d("Test", "successfull replaceComment " + item.getContent().getComment());
				}
			}
			// Reached only if no addComments call threw; an exception skips this line and
			// endTransaction rolls the batch back.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Writes one comment entity as a content row with is_ad 0. No face rows and no v1-only columns
	 * are written, and there is no duplicate check, so each call adds a row.
	 */
	public boolean addComments(ContentEntity item) {

		mWriteLock.lock();
		try {

			final SQLiteDatabase db = getWritableDatabase();
			ContentEntity.ContentData data = item.getContent();

			ContentValues values = new ContentValues();
			values.clear();

			values.put(Column.CONTENT_ID, item.getId());
			// The tag is fixed to "comments" here, whatever tag the item was loaded under. The
			// base content columns and the comment columns are written.
			values.put(Column.TAG, "comments");
			values.put(Column.IS_AD, 0);
			values.put(Column.VERSION, data.getVersion());

			values.put(Content.TITLE, data.getTitle());
			values.put(Column.TIMESTAMP, item.getTimestamp());
			values.put(Content.BODY, data.getBody());
			values.put(Content.URL, data.getUrl());

			values.put(Content.DESCRIPTION_TEXT, data.getDescriptionText());
			values.put(Content.MAIN_IMG_URL, data.getMainImgUrl());
			values.put(Content.CATEGORY, data.getCategory());
			values.put(Content.CATEGORY_NAME, data.getCategoryName());
			values.put(Content.CATEGORY_COLOR, data.getCategoryColor());

			values.put(Content.FILTER, data.getFilter());
			values.put(Content.SECTION, data.getSection());

			values.put(ColumnComments.USERNAME, data.getUserName());
			values.put(ColumnComments.AVATAR_URL, data.getUserPic());
			values.put(ColumnComments.TEXT, data.getComment());
			values.put(ColumnComments.TIMESTAMP, data.getCommentTimestamp());

			final long itemRowId = db.insertWithOnConflict(TableNames.CONTENT, null, values,
							SQLiteDatabase.CONFLICT_REPLACE);

			// True when the insert returns a row id, and false when it returns -1.
			return itemRowId != -1;
		} finally {
			mWriteLock.unlock();
		}
	}
}
