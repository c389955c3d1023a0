/*
 * Downloads one page of up to 20 content items, starting from a timestamp, and caches them in the
 * contents table. Each row is labelled with a tag for the kind of list and a cash_tag for that
 * list's key. Type 6 stores search results under "search", keyed by the title filter. Type 7
 * stores a chosen category under "category". Any other type stores the section feed under "feed",
 * keyed by the favorite categories string. After inserting, saveContents restamps that list's rows
 * and refreshCashTags evicts the oldest lists. The loader returns how many rows the list now
 * holds, or 0 when a request fails or no sections were given.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.gartevo.bigmag2.features.search.SearchUtils;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.v2.ContentItem;
import com.gartevo.services.content.response.v2.ContentResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.users.auth.AuthUtils;

import java.util.ArrayList;

public class FeedLoader extends AsyncTaskLoader<Integer>
{

	/**
	 * Filled from the arguments; with no arguments, type stays 0 and sectionIds stays null, so the
	 * load returns 0.
	 */
	ArrayList<String> sectionIds;
	long fromTimestamp;
	int type;

	public static final Integer REGULAR_SOURCE = 1;
	public static final Integer BRAND_SOURCE = 2;

	@Override
	public Integer loadInBackground()
	{
		return loadContent();
	}

	public FeedLoader(Context context, Bundle args)
	{
		super(context);
		if (args != null)
		{
			sectionIds = args.getStringArrayList("sections");
			fromTimestamp = args.getLong("timestamp");
			type = args.getInt("type");
		}
	}

	@Override
	protected void onStartLoading()
	{
		super.onStartLoading();
		forceLoad();
	}

	public Integer loadContent()
	{
		int success = 0;
		try
		{

			CategoryManager categoryManager;
			ContentResponse response;
			ContentItem[] contentItems;
			String masterNodeId = CountriesUtils.getRootNodeId(getContext());
			// Requests are sent without a token when the user is not signed in.
			String token = AuthUtils.isSignedIn(getContext()) ? AuthUtils.getToken2(getContext()) : null;

			switch (type)
			{
				case 6:


					String titleFilter = SearchUtils.getTitleFilter(getContext());
					// The stored root node id is split on commas, so several node ids can be sent;
					// search always uses BRAND_SOURCE.
					response = ContentApi.getContent(fromTimestamp, masterNodeId.split(","), titleFilter, 20, BRAND_SOURCE, token);
					contentItems = response.getData().getContents();
					success = saveContents(contentItems, "search", titleFilter);

					break;

				case 7:

					categoryManager = CategoryManager.getInstance(getContext());
					String category = categoryManager.getSelectedSource();
					// The selected category's brand flag decides which source kind is requested.
					if (categoryManager.getIsBrand())
					{
						response = ContentApi.getContent(fromTimestamp, new String[]{category}, null, 20, BRAND_SOURCE, token);
					}
					else
					{
						response = ContentApi.getContent(fromTimestamp, new String[]{category}, null, 20, REGULAR_SOURCE, token);
					}

					contentItems = response.getData().getContents();
					success = saveContents(contentItems, "category", category);

					break;

				default:

					if (sectionIds != null)
					{
						response = ContentApi.getContent(fromTimestamp, sectionIds.toArray(new String[sectionIds.size()]), null, 20, BRAND_SOURCE, token);
						contentItems = response.getData().getContents();
						categoryManager = CategoryManager.getInstance(getContext());
						String favoriteCategoriesString = categoryManager.getFavoriteCategoriesString();
						// The feed is keyed by the favorite categories string, so a different set
						// of favorites is cached as a separate list.
						success = saveContents(contentItems, "feed", favoriteCategoriesString);
					}
					else
					{
						return 0;
					}

					break;
			}
		}
		catch (ErrorResponseException | ExecuteException e)
		{
			// Errors are not logged; they only yield 0.
			return 0;
		}
		return success;
	}

	private int saveContents(ContentItem[] contentItems, String tag, String category)
	{

		ArrayList<ContentValues> items = new ArrayList<>();

		for (ContentItem item : contentItems)
		{
			// Pinned state is looked up for each item by its id through PinUtils.
			boolean isPinned = PinUtils.isPinned(getContext(), item.getId());
			CommentItem comment = item.getLastComment();
			ContentValues cv = new ContentValues();
			cv.put("content_id", item.getId());
			cv.put("body", item.getBody());
			cv.put("category", item.getCategory());
			cv.put("comments_count", item.getCommentsCount());
			cv.put("description_text", item.getDescriptionText());
			cv.put("main_img_url", item.getMainImgUrl());
			cv.put("tags", item.getMagazineTag());
			cv.put("timestamp", item.getTimestamp());
			cv.put("create_date", System.currentTimeMillis());
			cv.put("title", item.getTitle());
			cv.put("url", item.getUrl());
			cv.put("tag", tag);
			cv.put("cash_tag", category);
			// Items without a last comment get empty strings and a 0 timestamp in the last-comment
			// columns.
			cv.put("last_comment_id", comment != null ? comment.getId() : "");
			cv.put("last_comment_text", comment != null ? comment.getText() : "");
			cv.put("last_comment_ts", comment != null ? comment.getTimestamp() : 0L);
			cv.put("last_comment_username", comment != null ? comment.getUser().getUsername() : "");
			cv.put("last_comment_userpic", comment != null ? comment.getUser().getAvatarUrl() : "");
			cv.put("is_pinned", isPinned ? 1 : 0);
			cv.put("is_synchronised", 1);
			cv.put("subscribed", item.isSubscribed() ? 1 : 0);

			items.add(cv);

		}

		Log.d("cash", "cashtag :" + category + " was added");
		int rowsNum = getContext().getContentResolver().bulkInsert(GarteVoContentProvider.CONTENT_URI_CONTENTS, items.toArray(new ContentValues[items.size()]));
		Log.d("FeedLoader", "added " + rowsNum + " entries");

		// This runs after the insert so that the new rows also get the shared create_date stamp.
		refreshCashTags(tag, category);

		// The result counts all cached rows with this tag and cash_tag, including earlier pages,
		// not only this page; if no cursor is returned, the bulkInsert count is kept.
		Cursor cursor = getContext().getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS,
				null,
				"tag = ? AND cash_tag = ? ",
				new String[]{tag, category}, null);
		if (cursor != null)
		{
			rowsNum = cursor.getCount();
			cursor.close();
			Log.d("FeedLoader", "in result there are " + rowsNum + " entries");
		}

		return rowsNum;
	}

	private void refreshCashTags(String tag, String category)
	{

		ContentValues cv = new ContentValues();
		// Stamping every row of the list with the current time makes it the most recently
		// refreshed list under its tag.
		cv.put("create_date", System.currentTimeMillis());
		getContext().getContentResolver().update(GarteVoContentProvider.CONTENT_URI_CONTENTS,
				cv,
				"tag = ? AND cash_tag = ? ",
				new String[]{tag, category});

		// Returns the distinct cash_tag values for the tag, oldest refresh first, so the ones to
		// evict come first.
		Cursor cursor = getContext().getContentResolver().query(GarteVoContentProvider.CONTENT_URI_CONTENTS,
				new String[]{" Distinct (cash_tag)"},
				"tag = ?",
				new String[]{tag},
				"create_date ASC");
		if (cursor == null) return;
		int rowsNum = cursor.getCount();

		Log.d("cash", "different cashes:" + rowsNum);

		cursor.moveToFirst();

		// keep only the 10 most recently refreshed cash tags per tag
		ArrayList<String> cashesToDelete = new ArrayList<String>();
		if (rowsNum > 10)
		{
			// With 13 distinct cash tags, the loop collects the first 3 and stops when the count
			// reaches 10.
			while (rowsNum > 10)
			{
				String cashTagToDelete = cursor.getString(cursor.getColumnIndex("cash_tag"));
				cashesToDelete.add(cashTagToDelete);

				rowsNum--;
				cursor.moveToNext();
			}

			for (String cash : cashesToDelete)
			{
				// Rows are deleted by cash_tag alone, so matching rows under any tag are removed.
				getContext().getContentResolver().delete(GarteVoContentProvider.CONTENT_URI_CONTENTS,
						"cash_tag = ?",
						new String[]{cash});
				Log.d("cash", "cashtag :" + cash + " was deleted");
			}
		}
		cursor.close();
	}
}
