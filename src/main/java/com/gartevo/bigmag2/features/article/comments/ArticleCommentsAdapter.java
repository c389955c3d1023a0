/*
 * Shows an article's comments in a RecyclerView, inflating one row layout for top-level comments
 * and another for replies and filling each row from a CommentItem. Rows whose comment is disabled
 * show only the deleted placeholder, while enabled rows show author name, text, relative time and
 * an avatar loaded with Glide. A tap on a row passes the comment at that row's position to the
 * listener given at construction. The list given to the constructor is held by reference, and
 * setItems later refills that same list rather than replacing it.
 */
package com.gartevo.bigmag2.features.article.comments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartevo.bigmag2.R;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.widgets.KTextView;

import java.util.ArrayList;

import com.bumptech.glide.Glide;

public class ArticleCommentsAdapter extends RecyclerView.Adapter {

  private OnCommentClickListener listener;
  /**
   * Held by reference and may be null, in which case getItemCount reports 0 and setItems adopts
   * the next list it is given.
   */
  private ArrayList<CommentItem> items;

  public interface OnCommentClickListener {
    void onCommentClick(CommentItem commentItem);
  }

  public ArticleCommentsAdapter(ArrayList<CommentItem> items, OnCommentClickListener listener) {
    this.listener = listener;
    this.items = items;
  }


  /**
   * Called from onCreateViewHolder. View type 0 (a parent comment, as set by getItemViewType)
   * inflates e_comment, and any other type inflates e_comment_reply, both without attaching to
   * parent because RecyclerView attaches rows itself.
   */
  public ArticleCommentsAdapter.CommentViewHolder buildViewHolder(ViewGroup parent, int viewType) {

    View v;
    Context context = parent.getContext();

    if (viewType == 0)
      v = LayoutInflater.from(parent.getContext())
              .inflate(ResourcesUtils.getLayoutId(context, "e_comment"), parent, false);
    else
      v = LayoutInflater.from(context)
              .inflate(ResourcesUtils.getLayoutId(context, "e_comment_reply"), parent, false);

    return new CommentViewHolder(v);
  }

  @Override
  public int getItemCount() {
    return (items == null) ? 0 : items.size();
  }

  // parent comments use view type 0, replies use 1
  @Override
  public int getItemViewType(int position) {
    // RecyclerView only asks for positions below getItemCount, so items is non-null whenever this
    // runs.
    return (items.get(position).isParent()) ? 0 : 1;
  }

  public void bindItem(ArticleCommentsAdapter.CommentViewHolder holder, int position) {
    CommentItem curItem = items.get(position);

    if (!curItem.isDisabled()) {
      holder.userName.setText(curItem.getUser().getUsername());
      holder.commentText.setText(curItem.getText());

      // The stored timestamp is in seconds, so it is scaled to milliseconds; for example, a
      // comment 300 seconds older than now yields a five-minute span. A minimum resolution of 0
      // lets spans under a minute show as well.
      CharSequence relativeTime =
              DateUtils.getRelativeTimeSpanString(curItem.getTimestamp() * 1000L, System.currentTimeMillis(), 0L);
      holder.relativeTime.setText(relativeTime);

      Glide.with(holder.relativeTime.getContext())
              .load(curItem.getUser().getAvatarUrl())
              .into(holder.userPic);

      // Rows are recycled, so visibility is reset in both directions; without this, a row that
      // last showed a deleted comment would keep its fields hidden.
      holder.setDeleted(false);
    } else {
      // Text and avatar of a disabled comment are not cleared, only hidden by setDeleted.
      holder.setDeleted(true);
    }
  }




  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    bindItem((CommentViewHolder) holder, position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return buildViewHolder(parent, viewType);
  }

  public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

    public final View root;
    public final KTextView relativeTime;
    public final KTextView userName;
    public final KTextView commentText;
    public final ImageView userPic;
    public final View deletedView;
    public final View userPicContainer;

    public CommentViewHolder(View itemView) {
      super(itemView);
      root = itemView;
      relativeTime = (KTextView) itemView.findViewById(R.id.relative_time);
      userName = (KTextView) itemView.findViewById(R.id.user_name);
      commentText = (KTextView) itemView.findViewById(R.id.comment);
      userPic = (ImageView) itemView.findViewById(R.id.user_pic);
      deletedView = itemView.findViewById(R.id.deleted);
      userPicContainer = itemView.findViewById(R.id.user_pic_container);

      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
      // getLayoutPosition gives the row's current place in items, so the comment passed is the one
      // shown when the tap happens.
      if (listener != null)
        listener.onCommentClick(items.get(getLayoutPosition()));
    }

    /**
     * INVISIBLE rather than GONE keeps each hidden view's space, so a deleted row keeps the size
     * of a normal one.
     */
    public void setDeleted(boolean isDeleted) {

      if (isDeleted) {
        deletedView.setVisibility(View.VISIBLE);
        userPicContainer.setVisibility(View.INVISIBLE);
        userName.setVisibility(View.INVISIBLE);
        commentText.setVisibility(View.INVISIBLE);
        userPic.setVisibility(View.INVISIBLE);
        relativeTime.setVisibility(View.INVISIBLE);
      } else {
        deletedView.setVisibility(View.INVISIBLE);
        userPicContainer.setVisibility(View.VISIBLE);
        userName.setVisibility(View.VISIBLE);
        commentText.setVisibility(View.VISIBLE);
        userPic.setVisibility(View.VISIBLE);
        relativeTime.setVisibility(View.VISIBLE);
      }
    }
  }

  public void setItems(ArrayList<CommentItem> items) {
    // An existing list is refilled in place; the argument is adopted by reference only when no
    // list is held yet.
    if (this.items != null) {
      this.items.clear();
      this.items.addAll(items);
    }
    else {
      this.items = items;
    }

    // Rebinds every row, since no finer change set is computed.
    notifyDataSetChanged();
  }
}
