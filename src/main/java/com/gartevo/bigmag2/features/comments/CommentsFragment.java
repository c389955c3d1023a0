/*
 * Shows a signed-in user the articles that carry recent comments and, on a reply click, a panel
 * with one article's comment thread and recommended articles. Loader 0 runs LastCommentsLoader and
 * only drives the activity's progress bar, while loader 1 queries provider rows tagged "comment"
 * into LastCommentAdapter. A reply click in that list binds the article into CommentsViewCF and
 * restarts loader 88 for its comments. The first non-empty comment result then starts loader 99
 * for rows tagged "recommended". Signed-out users get an enter button that opens settings instead,
 * and no loader starts.
 */
package com.gartevo.bigmag2.features.comments;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.bigmag2.features.interfaces.SwipeRightPageInterface;
import com.gartevo.core.fragment.CoreFragment;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;
import com.gartevo.users.auth.OnShadowVisibilityListener;

import java.util.ArrayList;

import unnamed.CommentsLoader;
import unnamed.LastCommentAdapter;
import unnamed.LastCommentsLoader;

/**
 * Fragment showing the latest comments and recommended articles.
 */
public class CommentsFragment extends CoreFragment implements View.OnClickListener {

    private SwipeRefreshLayout swipeRefresh;
    private LastCommentAdapter commentsAdapter;
    private View noCommentsView;
    private CommentsViewCF commentsView;
    /**
     * Id of the article whose thread is open, set by onReplyClick and reused by reloadComments;
     * null until the first reply click.
     */
    public String articleId;
    /**
     * Cursor passed to the last onReplyClick, kept after its row was read.
     */
    public Cursor articleCursor;

    @Override
    protected void onCreateView(View rootView, LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        Log.d("CommentsFragment", "onCreateView");
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeable_container);
        commentsAdapter = new LastCommentAdapter();
        // Gives the adapter the open, reply and delete callbacks defined below.
        commentsAdapter.setOnCommentsSendListener(commentsSendListener);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshComments();
            }
        });
        noCommentsView = rootView.findViewById(R.id.no_comments);
        // Signed-out users only get the enter button. No loaders start, so the list stays hidden.
        // Signed-in users get the list instead of the button.
        if (AuthUtils.isSignedIn(getActivity())){
            RecyclerView commentsList = (RecyclerView) rootView.findViewById(R.id.comments_list);
            commentsList.setAdapter(commentsAdapter);
            commentsList.setVisibility(View.VISIBLE);
            commentsList.setLayoutManager(new LinearLayoutManager(getActivity()));
            rootView.findViewById(R.id.enter_button).setVisibility(View.GONE);
            // Ids 0 and 1 belong to progressCallbacks and commentsCursorCallbacks; refreshComments
            // restarts the same ids.
            getLoaderManager().initLoader(0, Bundle.EMPTY, progressCallbacks);
            getLoaderManager().initLoader(1, Bundle.EMPTY, commentsCursorCallbacks);
        } else {
            TextView tv = (TextView)rootView.findViewById(R.id.enter_button);
            tv.setOnClickListener(this);
        }
        commentsView = (CommentsViewCF) rootView.findViewById(R.id.comments_view);
    }

    @Override
    public void onClick(View view) {
        // Starts SettingsActivity with the value 14; the enter button is the only view this
        // fragment is set on as click listener.
        SettingsActivity.start(getActivity(), 14);
    }

    public void updateComments(Cursor cursor) {
        Log.d("CommentsFragment", "updateComments");
        // The adapter is null after onDestroyView, so a late cursor delivery is dropped instead of
        // failing.
        if (commentsAdapter != null) {
            commentsAdapter.setCursor(cursor);
        }
    }

    public void refreshComments() {
        // The spinner turned on here is turned off in commentsCursorCallbacks once loader 1
        // delivers. When signed out there is nothing to reload, so it stops right away.
        if (AuthUtils.isSignedIn(getActivity())) {
            swipeRefresh.setRefreshing(true);
            // restartLoader rather than initLoader, so both queries run again even though the
            // loaders already exist.
            getLoaderManager().restartLoader(0, Bundle.EMPTY, progressCallbacks);
            getLoaderManager().restartLoader(1, Bundle.EMPTY, commentsCursorCallbacks);
        } else {
            swipeRefresh.setRefreshing(false);
        }
    }

    LoaderManager.LoaderCallbacks<String> progressCallbacks = new LoaderManager.LoaderCallbacks<String>() {

        @Override
        public Loader<String> onCreateLoader(int id, Bundle args) {
            FragmentActivity activity = getActivity();
            // The activity's progress bar is shown when this loader is created and hidden when its
            // String result arrives; the String itself is not read.
            if (activity instanceof OnShadowVisibilityListener) {
                ((OnShadowVisibilityListener) activity).showProgressBar();
            }
            return new LastCommentsLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<String> loader, String data) {
            handleLoadFinished(loader, data);
        }

        public void handleLoadFinished(Loader<String> loader, String data) {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnShadowVisibilityListener) {
                ((OnShadowVisibilityListener) activity).hideProgressBar();
            }
        }

        @Override
        public void onLoaderReset(Loader<String> loader) {

        }
    };

    LoaderManager.LoaderCallbacks<Cursor> commentsCursorCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // onReplyClick and CommentsViewCF.setArticle later read content_id and title from this
            // cursor, so both must stay in the projection.
            String[] projection = new String[]{
                    "content_id",
                    "main_img_url",
                    "title",
                    "description_text",
                    "category",
                    "timestamp",
                    "last_comment_id",
                    "last_comment_text",
                    "last_comment_username",
                    "last_comment_userpic",
                    "last_comment_ts",
                    "subscribed"
            };
            return new CursorLoader(getActivity(),
                    GarteVoContentProvider.CONTENT_URI_CONTENTS,
                    projection,
                    "tag = ? ",
                    new String[]{"comment"},
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
            Log.d("CommentsFragment", "onSuccess: successful get " + data.getCount() + " comments from db.");
            updateComments(data);
            // An empty result shows the no-comments message; INVISIBLE keeps its space in the
            // layout.
            if (data.getCount() == 0) {
                noCommentsView.setVisibility(View.VISIBLE);
            } else {
                noCommentsView.setVisibility(View.INVISIBLE);
            }
            // Ends the pull-to-refresh started in refreshComments; on the first load it was never
            // on.
            swipeRefresh.setRefreshing(false);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            // Releases the adapter's hold on the cursor the loader is giving up.
            updateComments(null);
        }
    };

    LoaderManager.LoaderCallbacks<ArrayList<CommentItem>> commentItemsCallbacks = new LoaderManager.LoaderCallbacks<ArrayList<CommentItem>>() {
        @Override
        public Loader<ArrayList<CommentItem>> onCreateLoader(int id, Bundle args) {
            return new CommentsLoader(getActivity(), args);
        }

        @Override
        public void onLoadFinished(Loader<ArrayList<CommentItem>> loader, ArrayList<CommentItem> data) {
            handleLoadFinished(loader, data);
        }

        public void handleLoadFinished(Loader<ArrayList<CommentItem>> loader, ArrayList<CommentItem> data) {
            // A null result leaves the panel's current comments untouched.
            if (data != null) {
                if (data.size() > 0) {
                    // initLoader starts the recommended query only once, and later comment results
                    // reuse loader 99. It starts only after a non-empty list, which is delivered
                    // to setComments first, so CommentsViewCF.setRecommended sees hasNoComments as
                    // false.
                    getLoaderManager().initLoader(99, Bundle.EMPTY, recommendedCallbacks );
                }
                commentsView.setComments(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<ArrayList<CommentItem>> loader) {
            // Clearing to null makes the panel show its empty info view.
            commentsView.setComments(null);
        }
    };


    public LoaderManager.LoaderCallbacks<Cursor> recommendedCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Returns all columns, since the projection is null, of rows tagged "recommended".
            return new CursorLoader(getActivity(),
                    GarteVoContentProvider.CONTENT_URI_CONTENTS,
                    null,
                    "tag = ? ",
                    new String[]{"recommended"},
                    null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            handleLoadFinished(loader, data);
        }

        public void handleLoadFinished(Loader<Cursor> loader, Cursor data) {
            commentsView.setRecommended(getActivity(), data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
            commentsView.setRecommended(getActivity(), null);
        }
    };

    public OnCommentsSendListener commentsSendListener = new OnCommentsSendListener() {
        @Override
        public void sendComment(String id, String comment, String commentId) {
        }

        @Override
        public void sendReply(String id, String comment, String replyToUsername, String isComment) {
        }

        @Override
        public void openCommentArticle(String articleId) {
            openArticle(articleId);
        }

        @Override
        public void onReplyClick(Cursor cursor, CommentItem item) {
            // Only a hidden (INVISIBLE) panel is shown, given a reply target and made to block the
            // toolbar; CommentsViewCF.hideComments undoes the block. If the panel is already
            // visible, only the article and comments below are updated.
            if (commentsView.getVisibility() == View.INVISIBLE) {
                commentsView.setVisibility(View.VISIBLE);
                commentsView.setReplyTarget(item);
                if (getActivity() instanceof PagerFragment.ToolbarInterface) {
                    ((PagerFragment.ToolbarInterface) getActivity()).blockMainToolbar();
                }
            }
            // content_id is read as an int and turned into the string id sent to loader 88.
            articleId = String.valueOf(cursor.getInt(cursor.getColumnIndex("content_id")));
            articleCursor = cursor;
            commentsView.setArticle(articleCursor);
            Bundle args = new Bundle();
            args.putString("id", articleId);
            // restartLoader so another article's id replaces the previous query's args; initLoader
            // would keep the first article's loader.
            getLoaderManager().restartLoader(88, args, commentItemsCallbacks);
        }

        @Override
        public void deleteComment(String id, String title){

        }
    };

    public void openArticle(String articleId) {
        FragmentActivity context = getActivity();
        if (context instanceof SwipeRightPageInterface) {
            ((SwipeRightPageInterface) context).openArticle(articleId, "comment");
        }
    }

    public boolean handleBackPressed() {
        // Returns true when back closed the comment panel, so the caller should not handle the
        // press further.
        if (commentsView != null && commentsView.getVisibility() == View.VISIBLE) {
            commentsView.hideComments();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter is detached and dropped so its callbacks no longer reach this fragment;
        // updateComments checks for the null.
        noCommentsView = null;
        if (commentsAdapter != null) {
            commentsAdapter.setOnCommentsSendListener((OnCommentsSendListener)null);
            commentsAdapter = null;
        }
        Log.d("CommentsFragment", "onDestroyView");
    }

    public void reloadComments() {
        if (commentsView != null) {
            // Clears typed input, then requeries comments for articleId, which is still null if no
            // reply click has happened.
            commentsView.resetFooter();;
        }
        Bundle args = new Bundle();
        args.putString("id", articleId);
        getLoaderManager().restartLoader(88, args, commentItemsCallbacks);
    }

    /**
     * Callbacks from the comment list; commentsSendListener gives a body only to
     * openCommentArticle and onReplyClick.
     */
    public interface OnCommentsSendListener {
        void sendComment(String id, String comment, String commentId);

        void sendReply(String id, String comment, String replyToUsername, String typeItems);

        void openCommentArticle(String articleId);

        void onReplyClick(Cursor cursor, CommentItem commentItem);

        void deleteComment(String id, String title);
    }
}
