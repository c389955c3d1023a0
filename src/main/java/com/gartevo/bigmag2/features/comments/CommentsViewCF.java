/*
 * Overlay panel showing one article's header, its comment thread, a reply footer and recommended
 * articles. CommentsFragment feeds it: setArticle binds the article row, and setComments fills or
 * empties the thread and records whether it was empty. setRecommended swaps in the recommended
 * cursor only when the last setComments call had comments. Tapping a comment opens a dialog that
 * can make it the footer's reply target and, for its author or the moderator account, delete it
 * through the hosting context. hideComments closes the panel and releases the toolbar block.
 */
package com.gartevo.bigmag2.features.comments;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.article.comments.ArticleCommentsAdapter;
import com.gartevo.bigmag2.features.article.comments.CommentsViewFooter;
import com.gartevo.bigmag2.features.article.comments.CommentsViewHeader;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.core.U;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.users.auth.AuthUtils;

import java.util.ArrayList;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.RecommendedAdapter;

public class CommentsViewCF extends RelativeLayout implements ArticleCommentsAdapter.OnCommentClickListener{
    private CommentsViewHeader header;
    private RecyclerView commentsRecycler;
    private RecyclerView recommendedRecycler;
    private View recommendedTitle;
    String articleId;
    String articleTitle;
    private CommentsViewFooter footer;
    private View info;
    private RecommendedAdapter recommendedAdapter;
    /**
     * Set by setComments; while true, setRecommended leaves the recommended list as it is.
     */
    boolean hasNoComments = false;

    public CommentsViewCF(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the layout into this view itself, so the lookups below run against this view's
        // children.
        View rootView = inflate(context, U.Resources.getLayoutId(context, "v_article_comments"), this);
        header = (CommentsViewHeader) rootView.findViewById(R.id.header);
        commentsRecycler = (RecyclerView) rootView.findViewById(R.id.comments);
        recommendedRecycler = (RecyclerView) rootView.findViewById(R.id.recommended);
        recommendedTitle = rootView.findViewById(R.id.recommended_title);
        footer = (CommentsViewFooter) rootView.findViewById(R.id.footer);
        info = rootView.findViewById(R.id.info);
        commentsRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendedRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recommendedAdapter = new RecommendedAdapter(null);
        recommendedRecycler.setAdapter(recommendedAdapter);

        // The shadow view may be missing from the layout; when present, tapping it closes the
        // panel.
        View toolbarShadow = rootView.findViewById(R.id.toolbar_shadow);
        if (toolbarShadow != null) {
            toolbarShadow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideComments();
                }
            });
        }
    }

    public void hideComments() {
        // INVISIBLE, not GONE: CommentsFragment compares against INVISIBLE to decide whether to
        // reopen the panel.
        setVisibility(View.INVISIBLE);
        if (footer != null) {
            footer.clearInput();
        }
        // Undoes the blockMainToolbar call CommentsFragment made when it opened the panel.
        if (getContext() instanceof PagerFragment.ToolbarInterface) {
            ((PagerFragment.ToolbarInterface)getContext()).unblockMainToolbar();
        }
    }

    public void setArticle(ContentEntity entity) {
        header.bindContent(entity);
        footer.setContent(entity);
    }

    public void setArticle(Cursor cursor) {
        header.bindCursor(cursor);
        footer.setContent(cursor);
        // Reads the cursor's current row; articleTitle is later passed to deleteComment.
        articleId = cursor.getString(cursor.getColumnIndex("content_id"));
        articleTitle = cursor.getString(cursor.getColumnIndex("title"));
    }

    @Override
    public void onCommentClick(final CommentItem comment) {
        if (comment == null) {
            return;
        }
        // The answer button is always present and makes this comment the footer's reply target.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext())
                .positiveText(U.Resources.getResourceId(getContext(), "string", "comments_answer"))
                .cancelable(true)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        if (footer != null) {
                            footer.setReplyTarget(comment);
                        }
                    }
                });
        // Disabled comments get no content text and no delete button, only the answer button.
        if (!comment.isDisabled()) {
            builder.content(getResources().getString(U.Resources.getResourceId(getContext(), "string", "comments_choose")) + " '" + comment.getText() + "'");
        }
        // only the signed-in author and the moderator account may delete a comment
        String signedInEmail = AuthUtils.getEmail(getContext());
        // Email comparison ignores case, and a signed-out user, whose email is null, never gets
        // the delete button.
        if (!comment.isDisabled() && signedInEmail != null
                && (signedInEmail.equalsIgnoreCase(comment.getUser().getEmail()) || signedInEmail.equalsIgnoreCase("moderator@mail.example"))) {
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Delete goes to the hosting context rather than to CommentsFragment's
                            // listener, and is dropped if the context doesn't implement the
                            // interface.
                            if (getContext() instanceof CommentsFragment.OnCommentsSendListener) {
                                ((CommentsFragment.OnCommentsSendListener)getContext()).deleteComment(comment.getId(), articleTitle);
                            }
                        }
                    })
                    .negativeColor(getResources().getColor(U.Resources.getResourceId(getContext(), "color", "pins__background")))
                    .negativeText(U.Resources.getResourceId(getContext(), "string", "comments_delete"));
        }
        builder.build().show();
    }


    public void setComments(ArrayList<CommentItem> comments) {
        // Null and empty are treated alike: show the info view, hide the recommended title and
        // clear an existing adapter; with no adapter yet there is nothing to clear.
        if (comments == null || comments.isEmpty()) {
            info.setVisibility(View.VISIBLE);
            recommendedTitle.setVisibility(View.INVISIBLE);
            hasNoComments = true;
            if (commentsRecycler.getAdapter() != null) {
                ((ArticleCommentsAdapter)commentsRecycler.getAdapter()).setItems(new ArrayList<CommentItem>());
            }
        } else {
            hasNoComments = false;
            info.setVisibility(View.INVISIBLE);
            recommendedTitle.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty list, with this view as its click
            // listener, and reused after that.
            if (commentsRecycler.getAdapter() == null) {
                commentsRecycler.setAdapter(new ArticleCommentsAdapter(comments, this));
            } else {
                ((ArticleCommentsAdapter)commentsRecycler.getAdapter()).setItems(comments);
            }

        }
    }

    public void setRecommended(Context context, Cursor cursor) {
        // Ignored while hasNoComments is true, so the list keeps whatever cursor it last had.
        if (!hasNoComments) {
            recommendedAdapter.swapCursor(cursor);
        }
    }

    public void resetFooter() {
        if (footer != null) {
            footer.clearInput();
        }
    }

    public void setReplyTarget(CommentItem commentItem) {
        if (footer != null) {
            footer.setReplyTarget(commentItem);
        }
    }
}
