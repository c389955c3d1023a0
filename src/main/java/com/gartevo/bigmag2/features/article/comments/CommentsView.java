/*
 * Hosts an article's comments screen: a header, the comment list, a recommended-articles list, an
 * info view for the empty case, and a footer for typing. setArticle passes the article, as an
 * entity or a cursor row, to header and footer, and only the cursor form records the content id
 * and title used later for analytics and deletion. setComments switches between the list and the
 * info view and sets noComments, which setRecommended checks before showing anything, so comments
 * should be set before recommendations. Tapping a comment opens a dialog whose reply action hands
 * the comment to the footer and whose delete action, when offered, goes to the hosting context.
 */
package com.gartevo.bigmag2.features.article.comments;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.comments.CommentsFragment;
import com.gartevo.bigmag2.features.feed.PagerFragment;
import com.gartevo.core.U;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.pin.PinUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.users.auth.AuthUtils;

import java.util.ArrayList;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import unnamed.RecommendedAdapter;

public class CommentsView extends LinearLayout implements ArticleCommentsAdapter.OnCommentClickListener {
  private CommentsViewHeader header;
  private RecyclerView commentsList, recommendedList;
  private CommentsViewFooter footer;
  private View infoView;
  private View recommendedTitle;
  private RecommendedAdapter recommendedAdapter;
  /**
   * Set by setComments; while true, setRecommended leaves the recommended list as it is.
   */
  boolean noComments = false;
  /**
   * Filled only by the Cursor form of setArticle and left null after the ContentEntity form.
   */
  String contentId, title;

  public CommentsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    View root = inflate(context, U.Resources.getLayoutId(context, "v_article_comments"), this);
    header = (CommentsViewHeader) root.findViewById(R.id.header);
    commentsList = (RecyclerView) root.findViewById(R.id.comments);
    recommendedList = (RecyclerView) root.findViewById(R.id.recommended);
    recommendedTitle = root.findViewById(R.id.recommended_title);
    footer = (CommentsViewFooter) root.findViewById(R.id.footer);
    infoView = root.findViewById(R.id.info);

    commentsList.setLayoutManager(new LinearLayoutManager(context));
    recommendedList.setLayoutManager(new LinearLayoutManager(context));
    // Starts with no cursor; rows arrive through setRecommended.
    recommendedAdapter = new RecommendedAdapter(null);
    recommendedList.setAdapter(recommendedAdapter);

    View shadow = root.findViewById(R.id.toolbar_shadow);
    // Tapping the shadow closes the comments: the main toolbar is unblocked when the context
    // supports it, this view is hidden, and the analytics screen name returns to the pinned or
    // plain article screen depending on contentId.
    if (shadow != null) {
      shadow.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          if (getContext() instanceof PagerFragment.ToolbarInterface)
            ((PagerFragment.ToolbarInterface) getContext()).unblockMainToolbar();

          setVisibility(View.INVISIBLE);

          if (PinUtils.isPinned(getContext(), contentId))
            AnalyticsUtilsV2.getInstance().setScreenName("Pinned Article screen");
          else
            AnalyticsUtilsV2.getInstance().setScreenName("Article screen");
        }
      });
    }
  }

  public void setArticle(ContentEntity article) {
    header.bindContent(article);
    footer.setContent(article);
  }

  public void setArticle(Cursor article) {
    header.bindCursor(article);
    footer.setContent(article);
    // The cursor must already sit on a row holding content_id and title columns.
    this.contentId = article.getString(article.getColumnIndex("content_id"));
    this.title = article.getString(article.getColumnIndex("title"));
  }

  @Override
  public void onCommentClick(CommentItem commentItem) {
    if (commentItem != null) {
      // The reply button is always offered; choosing it only marks the comment as the footer's
      // reply target, and sending happens later from the footer's send button.
      MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext()).positiveText(U.Resources.getResourceId(getContext(), "string", "comments_answer"))
                      .cancelable(true).onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                          if (footer != null) {
                            footer.setReplyTarget(commentItem);
                          }
                        }
                      });

      // Disabled comments get no content text, so their dialog shows only buttons.
      if (!commentItem.isDisabled())
        builder.content(getResources().getString(U.Resources.getResourceId(getContext(), "string", "comments_choose")) + " '" + commentItem.getText() + "'");

      // The delete button appears only for enabled comments, to their signed-in author and to the
      // moderator account with this fixed address.
      String signedInEmail = AuthUtils.getEmail(getContext());
      // A null email skips the delete button before any comparison, and both matches ignore letter
      // case.
      if (!commentItem.isDisabled() && signedInEmail != null
              && (signedInEmail.equalsIgnoreCase(commentItem.getUser().getEmail()) || signedInEmail.equalsIgnoreCase("moderator@comments.example"))) {
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                  @Override
                  public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Deletion sends the title recorded by the Cursor form of setArticle, which is
                    // null after the entity form.
                    if (getContext() instanceof CommentsFragment.OnCommentsSendListener) {
                      ((CommentsFragment.OnCommentsSendListener) getContext()).deleteComment(commentItem.getId(), title);
                    }
                  }
                }).negativeColor(getResources().getColor(U.Resources.getResourceId(getContext(), "color", "pins__background")))
                .negativeText(U.Resources.getResourceId(getContext(), "string", "comments_delete"));
      }

      builder.build().show();
    }
  }

  public void setComments(ArrayList<CommentItem> comments) {
    // Null and empty lists are handled alike.
    if (comments != null && !comments.isEmpty()) {
      noComments = false;
      infoView.setVisibility(View.INVISIBLE);
      recommendedTitle.setVisibility(View.VISIBLE);

      // The adapter is created once and keeps the first list by reference; later calls copy into
      // that list through setItems.
      if (commentsList.getAdapter() == null)
        commentsList.setAdapter(new ArticleCommentsAdapter(comments, this));
      else
        ((ArticleCommentsAdapter) commentsList.getAdapter()).setItems(comments);
    } else {
      infoView.setVisibility(View.VISIBLE);
      recommendedTitle.setVisibility(View.INVISIBLE);
      noComments = true;
      // Emptying the adapter instead of removing it keeps it in place for the next non-empty call.
      if (commentsList.getAdapter() != null)
        ((ArticleCommentsAdapter) commentsList.getAdapter()).setItems(new ArrayList<CommentItem>());
    }
  }

  public void setRecommended(Context context, Cursor items) {
    // Has no effect while there are no comments, so recommendations appear only beside a non-empty
    // comment list.
    if (!noComments)
      recommendedAdapter.swapCursor(items);
  }

  public void clearFooter() {
    if (footer != null)
      footer.clearInput();
  }

  /**
   * Unlike the shadow tap, this clears the typed text and hides the keyboard but leaves the
   * toolbar and the analytics screen name unchanged.
   */
  public void hide() {
    setVisibility(View.INVISIBLE);

    if (footer != null) {
      footer.clearInput();
    }
  }
}
