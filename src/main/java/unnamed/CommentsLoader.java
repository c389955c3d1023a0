/*
 * Loads the comments of the article whose id comes from the "id" argument and flattens the reply
 * tree into one list, with each reply placed after its parent. Top-level comments are flagged as
 * parents and nested ones are not. The number of comments that are not disabled is then written to
 * the matching contents row as comments_count. The loader returns the list, or null when the
 * request fails or the reply holds no comments.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.AsyncTaskLoader;

import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.response.v2.ArticleCommentsResponse;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.ContentApi;
import com.gartevo.services.provider.GarteVoContentProvider;

import java.util.ArrayList;

public class CommentsLoader extends AsyncTaskLoader<ArrayList<CommentItem>>
{

	/**
	 * Shared with addChildComments, which appends to it while the tree is walked.
	 */
	ArrayList<CommentItem> comments;
	String articleId;

	@Override
	public ArrayList<CommentItem> loadInBackground()
	{
		return loadComments();
	}

	public CommentsLoader(Context context, Bundle args)
	{
		super(context);
		if(args!=null)
		{
			articleId = args.getString("id");
		}
	}

	@Override
	protected void onStartLoading()
	{
		super.onStartLoading();
		forceLoad();
	}

	public ArrayList<CommentItem> loadComments()
	{
		int commentsNum = 0;
		// A new list is created on each load, so a list returned earlier is not changed by the next
		// load.
		comments = new ArrayList<>();

		try
		{
			ArticleCommentsResponse response = ContentApi.getArticleComments(articleId);
			if(response!=null)
			{
				CommentItem[] commentItems = response.getComments();
				if(commentItems!=null)
				{
					for(CommentItem item : commentItems)
					{
						item.setParent(true);
						comments.add(item);
						// Depth-first order: a top comment A with reply B, where B has reply C,
						// followed by a top comment D, yields A, B, C, D.
						addChildComments(item);
					}
					for(CommentItem item : comments)
					{
						if(!item.isDisabled()) commentsNum++;
					}

					ContentResolver provider = getContext().getContentResolver();
					ContentValues cv = new ContentValues();
					cv.put("comments_count", commentsNum);
					// Only the row whose content_id equals articleId is updated.
					provider.update(GarteVoContentProvider.CONTENT_URI_CONTENTS,
							cv, "content_id = ?", new String[]{articleId});

					return comments;
				}
			}

		}
		catch ( ErrorResponseException | ExecuteException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	void addChildComments(CommentItem parentItem)
	{
		CommentItem[] childs = parentItem.getChildren();
		if(childs!=null)
		{
			for (CommentItem child : childs)
			{
				child.setParent(false);
				comments.add(child);
				addChildComments(child);
			}
		}
	}
}
