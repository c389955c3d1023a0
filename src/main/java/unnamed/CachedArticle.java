/*
 * Holds one cached article read from a contents-table Cursor, and builds a list of them by walking
 * a cursor from its first row.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;

public class CachedArticle
{
	public long timestamp;
	public String title;
	public String category;
	public String mainImgUrl;
	public String contentId;
	public int commentsCount;
	long pinnedTimestamp;

	/**
	 * The cursor must already be on a row, and each field is looked up by its column name.
	 */
	public CachedArticle(Cursor cursor)
	{
		this.title = cursor.getString(cursor.getColumnIndex("title"));
		this.category = cursor.getString(cursor.getColumnIndex("category"));
		this.timestamp = cursor.getLong(cursor.getColumnIndex("timestamp"));
		this.mainImgUrl = cursor.getString(cursor.getColumnIndex("main_img_url"));
		this.contentId = cursor.getString(cursor.getColumnIndex("content_id"));
		this.commentsCount = cursor.getInt(cursor.getColumnIndex("comments_count"));
		this.pinnedTimestamp = cursor.getLong(cursor.getColumnIndex("pinned_timestamp"));
	}

	public static ArrayList<CachedArticle> listFromCursor(Cursor cursor)
	{
		ArrayList<CachedArticle> items = new ArrayList<>();
		// An empty cursor is already past its last row at this point, so the result is an empty
		// list; the cursor is left open for the caller.
		cursor.moveToFirst();
		while (!cursor.isAfterLast())
		{
			items.add(new CachedArticle(cursor));
			cursor.moveToNext();
		}
		return items;
	}
}
