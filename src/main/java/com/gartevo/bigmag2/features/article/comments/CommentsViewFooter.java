/*
 * Provides the text entry under an article's comments and sends what is typed through the hosting
 * context, when that context implements CommentsFragment.OnCommentsSendListener. A send posts a
 * new comment when no reply target is set and a reply otherwise, using the content id and title
 * stored by setContent, which should run before any send. setReplyTarget, called from the comment
 * dialog, stores the target id, shows its author's name and reveals the clear button, and the
 * clear button removes the target again.
 */
package com.gartevo.bigmag2.features.article.comments;

import android.content.Context;
import android.database.Cursor;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.comments.CommentsFragment;
import com.gartevo.core.U;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.content.item.user.CommentItem;

public class CommentsViewFooter extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {

    private EditText commentField;
    private TextView sendButton;
    private ImageView clearButton;
    private TextView nameView;

    /**
     * Null means the next send is a new top-level comment; set by setReplyTarget and reset by the
     * clear button and after a reply is sent.
     */
    private String replyToId;
    private String contentId;
    private String contentTitle;



    public CommentsViewFooter(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = inflate(context, U.Resources.getLayoutId(context, "v_article_comments_footer"), this);

        commentField = (EditText) root.findViewById(R.id.comment_field);
        sendButton = (TextView) root.findViewById(R.id.send);
        clearButton = (ImageView) root.findViewById(R.id.clear_button);

        nameView = (TextView) root.findViewById(R.id.name);

        commentField.setOnEditorActionListener(this);
        sendButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        commentField.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    AndroidUtils.hideKeyboard(v);
                }
            }
        });
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Soft keyboard actions arrive with a null event and are ignored; Enter from a key only
        // hides the keyboard. Returning false leaves the event to default handling, so nothing is
        // sent from here.
        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            AndroidUtils.hideKeyboard(v);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send) {
            // The field is not cleared here; CommentsView.clearFooter or hide does that.
            if (replyToId == null) {
                Context context = getContext();
                if (context instanceof CommentsFragment.OnCommentsSendListener) {
                    ((CommentsFragment.OnCommentsSendListener) context).sendComment(commentField.getText().toString(), contentId, contentTitle);
                }
            } else {
                Context context = getContext();
                if (context instanceof CommentsFragment.OnCommentsSendListener) {
                    ((CommentsFragment.OnCommentsSendListener) context).sendReply(replyToId, commentField.getText().toString(), contentId, contentTitle);
                }
                // Reset right after sending, even when the host is not a listener, so the next
                // send is a top-level comment.
                replyToId = null;
            }
        } else if (v.getId() == R.id.clear_button) {
            replyToId = null;
            nameView.setText("");
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setReplyTarget(CommentItem comment) {
        // Opens the keyboard and focuses the field so the reply can be typed at once; a comment by
        // a user named reader puts "reader, " in the name label.
        AndroidUtils.showKeyboard(commentField);
        String newRoot = comment.getUser().getUsername() + ", ";

        nameView.setText(newRoot);
        commentField.requestFocus();
        clearButton.setVisibility(View.VISIBLE);
        this.replyToId = comment.getId();
    }

    public void setContent(ContentEntity article) {
        this.contentId = article.getContent().getId();
        this.contentTitle = article.getContent().getTitle();
    }

    public void setContent(Cursor article) {
        // Reads the cursor's current row, so it must be positioned on a row that holds content_id
        // and title columns.
        this.contentId = article.getString(article.getColumnIndex("content_id"));
        this.contentTitle = article.getString(article.getColumnIndex("title"));
    }

    public void clearInput() {
        if (commentField != null) {
            commentField.setText("");
            AndroidUtils.hideKeyboard(commentField);
        }

    }
}
