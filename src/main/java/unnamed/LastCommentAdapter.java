/*
 * Lists articles together with their latest comment, reading every value from the cursor row for
 * each position. Binding moves the cursor to that position and fills the article image, commenter
 * name and picture, comment text, category, title, and the relative times of the article and the
 * comment. Taps on the article image or the reply label move the cursor to the holder's current
 * layout position. They then forward to the listener set through setOnCommentsSendListener. The
 * image opens the article by content id, and reply passes a CommentItem describing the last
 * comment. setCursor replaces the data and redraws all rows.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.comments.CommentsFragment;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.services.content.item.user.CommentItem;
import com.gartevo.services.content.item.user.CommentRelItem;
import com.gartevo.services.content.item.user.UserItem;
import com.gartevo.widgets.KTextView;

import java.util.HashMap;
import java.util.Map;

public class LastCommentAdapter extends RecyclerView.Adapter{

    /**
     * Stays null until setCursor is called. Until then getItemCount reports zero, so no bind reads
     * it.
     */
    private Cursor cursor;
    private CommentsFragment.OnCommentsSendListener sendListener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CommentViewHolder vh = (CommentViewHolder)holder;
        bindCommentRow(vh, position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommentViewHolder(parent, viewType);
    }

    public void setOnCommentsSendListener(CommentsFragment.OnCommentsSendListener writeListener) {
        this.sendListener = writeListener;
    }


    public CommentViewHolder createCommentViewHolder(ViewGroup parent, int viewType) {

        View commentView = LayoutInflater.from(parent.getContext())
                .inflate(ResourcesUtils.getLayoutId(parent.getContext(), "e_full_last_comment"), parent, false);
        return new CommentViewHolder(commentView);
    }

    @Override
    public int getItemCount() {
        return cursor!=null ? cursor.getCount() : 0;
    }

    public void bindCommentRow(CommentViewHolder commentViewHolder, int position) {

        // The cursor is shared with the click handlers, which move it again themselves rather than
        // trusting its current row.
        cursor.moveToPosition(position);
        Context c = commentViewHolder.titleView.getContext();

        String mainImgUrl = cursor.getString(cursor.getColumnIndex("main_img_url"));
        String userName = cursor.getString(cursor.getColumnIndex("last_comment_username"));
        String userPic = cursor.getString(cursor.getColumnIndex("last_comment_userpic"));
        String comment = cursor.getString(cursor.getColumnIndex("last_comment_text"));
        String contentId = cursor.getString(cursor.getColumnIndex("content_id"));
        String lastCommentId = cursor.getString(cursor.getColumnIndex("last_comment_id"));
        long lastCommentTimestamp = cursor.getLong(cursor.getColumnIndex("last_comment_ts"));
        long articleTimestamp =  cursor.getLong(cursor.getColumnIndex("timestamp"));
        String category  = cursor.getString(cursor.getColumnIndex("category"));
        String title = cursor.getString(cursor.getColumnIndex("title"));

        // RESULT caches the transformed image on disk, so rebinding a row reuses the
        // center-cropped version.
        Glide.with(c).load(mainImgUrl)
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .centerCrop().into(commentViewHolder.mainImageView);

        commentViewHolder.userNameView.setText(userName);
        commentViewHolder.commentView.setText(comment);

        // A null or empty userpic column clears the view so a recycled row
        // shows no old picture.
        if (userPic != null && !userPic.equals("")) {
            Glide.with(c).load(userPic)
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(commentViewHolder.userPicView);
        } else {
            Glide.clear(commentViewHolder.userPicView);
        }

        commentViewHolder.slashView.setText("\\");
        commentViewHolder.categoryView.setText(category);

        // One timestamp serves both relative times, so both are measured against the same moment.
        Long now = System.currentTimeMillis();
        // The column value is treated as seconds and multiplied by 1000 for the milliseconds
        // DateUtils expects; for example, 90 becomes 90000. A minimum resolution of 0 lets the
        // text go down to seconds.
        CharSequence sl = DateUtils.getRelativeTimeSpanString(articleTimestamp*1000, now, 0L);

        commentViewHolder.sourceView.setText(sl);
        commentViewHolder.titleView.setText(title);

        CharSequence relativeTime = DateUtils.getRelativeTimeSpanString(lastCommentTimestamp*1000, now, 0L);
        // dateView is the only view checked for null, so the layout may leave out the date view.
        if(commentViewHolder.dateView != null) {
            commentViewHolder.dateView.setText(relativeTime);
        }
    }


    /**
     * Holds the row's views, looked up once per inflation. Only the main image and the reply label
     * get click handling.
     */
    public class CommentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public View root;
        public KTextView relativeTimeView;
        public KTextView userNameView;
        public KTextView commentView;
        public ImageView mainImageView;
        public KTextView replyView;
        public ImageView userPicView;
        public KTextView categoryView;
        public KTextView sourceView;
        public KTextView titleView;
        public KTextView dateView;
        public KTextView slashView;

        public CommentViewHolder(View view) {
            super(view);
            this.root = view;

            relativeTimeView = (KTextView)root.findViewById(R.id.relative_time);
            userNameView = (KTextView)root.findViewById(R.id.user_name);
            commentView = (KTextView)root.findViewById(R.id.comment);
            mainImageView = (ImageView) root.findViewById(R.id.main_img);
            replyView = (KTextView)root.findViewById(R.id.reply);
            userPicView = (ImageView)root.findViewById(R.id.user_pic);
            categoryView = (KTextView)root.findViewById(R.id.category);
            sourceView = (KTextView)root.findViewById(R.id.source);
            titleView = (KTextView)root.findViewById(R.id.title);
            slashView = (KTextView)root.findViewById(R.id.slash);
            dateView = (KTextView)root.findViewById(R.id.date);


            // Both views route to the same onClick, which tells them apart by view id.
            mainImageView.setOnClickListener(this);
            replyView.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {

            // The layout position is read at click time, so the cursor row matches the row on
            // screen even after items have shifted.
            int pos = getLayoutPosition();
            if (cursor != null && cursor.moveToPosition(pos)) {

                // Read as an int and turned back into a String for openCommentArticle.
                int contentId = cursor.getInt(cursor.getColumnIndex("content_id"));

                if (view.getId() == R.id.reply) {
                   if (sendListener != null) {

                       // The reply target is a CommentItem whose id is the last comment's id. Its
                       // relation maps key "1" to a user that carries only the last commenter's
                       // username.
                       Map<String, UserItem> map = new HashMap<>();
                       UserItem reply_user = new UserItem();
                       reply_user.setUsername(cursor.getString(cursor.getColumnIndex("last_comment_username")));
                       map.put("1", reply_user);
                       CommentRelItem ritem = new CommentRelItem(map);

                       CommentItem replyComment = new CommentItem();
                       replyComment.setRel(ritem);
                       replyComment.setId(cursor.getString(cursor.getColumnIndex("last_comment_id")));

                       // The cursor is passed while it sits on this row, so the listener can read
                       // more columns from it.
                       sendListener.onReplyClick(cursor, replyComment);

                   }
                }

                if (view.getId() == R.id.main_img) {
                    if (sendListener != null) {
                        sendListener.openCommentArticle(String.valueOf(contentId));
                    }
                }

            }


        }
    }

    /**
     * The previous cursor is dropped without being closed, and every row is redrawn.
     */
    public void setCursor(Cursor cursor) {
        this.cursor = cursor;

        notifyDataSetChanged();
    }
}
