/*
 * Shows the top of the comments screen for one article: category, source or relative time, title,
 * main image, and a button to subscribe to its comments. Content comes from a ContentEntity or a
 * cursor row, and each bind stores the content id and title that the subscribe button later sends.
 * With a network connection and a signed-in user, tapping the button flips its checked state and
 * sends the new state on a background thread with the user's token; with a network connection but
 * no signed-in user it opens settings instead.
 */
package com.gartevo.bigmag2.features.article.comments;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartevo.bigmag2.R;
import com.gartevo.core.U;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.net.ErrorResponseException;
import com.gartevo.services.net.core.ExecuteException;
import com.gartevo.services.net.retrofit.comments.CommentsApi;
import com.gartevo.simple_settings.activity.SettingsActivity;
import com.gartevo.users.auth.AuthUtils;
import com.gartevo.widgets.CheckableImageView;
import com.gartevo.widgets.KTextView;
import com.squareup.picasso.Picasso;

import java.io.IOException;

public class CommentsViewHeader extends LinearLayout {

    private KTextView titleView;
    private KTextView sourceView;
    private KTextView categoryView;
    private KTextView slashView;
    private ImageView mainImage;
    private CheckableImageView subscribeButton;

    /**
     * Set by either bind method and read by the subscribe request and its analytics events, so a
     * tap before any bind sends null values.
     */
    String contentId, title;



    public CommentsViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);

        View root = inflate(context, U.Resources.getLayoutId(context, "v_article_comments_header"), this);

        categoryView = (KTextView) root.findViewById(R.id.category);
        sourceView = (KTextView) root.findViewById(R.id.source);
        titleView = (KTextView) root.findViewById(R.id.title);
        mainImage = (ImageView) root.findViewById(R.id.main_img);
        slashView = (KTextView) root.findViewById(R.id.slash);
        subscribeButton = (CheckableImageView) root.findViewById(R.id.comment_subscribe);

        subscribeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                final Context mContext = v.getContext();
                // With no network the tap does nothing, not even toggling the button.
                if (AndroidUtils.isNetworkAvaliable(mContext)) {
                    if (AuthUtils.isSignedIn(mContext)) {
                        // The new state is the opposite of the shown one: an unchecked button
                        // becomes a subscribe request, a checked one an unsubscribe.
                        boolean isSubscribed = false;
                        if (!subscribeButton.isChecked()) {
                            isSubscribed = true;
                        }

                        // The button changes before the request finishes; failures are only
                        // printed and do not restore it.
                        subscribeButton.setChecked(isSubscribed);

                        // Token and target state are read on the UI thread and captured as finals,
                        // while contentId and title are read from the fields when the worker
                        // thread runs.
                        final String token = AuthUtils.getToken2(mContext);
                        final boolean subscribe = isSubscribed;

                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Log.d("subscribe" , String.valueOf(subscribe));

                                    // Runs off the main thread; the analytics event is sent only
                                    // if this returns without throwing one of the three caught
                                    // exceptions.
                                    CommentsApi.subscribeOnComments(contentId, subscribe, token);

                                    if (subscribe)
                                        AnalyticsUtilsV2.getInstance().sentEventV2("Subscribe To Comments" , title);
                                    else
                                    AnalyticsUtilsV2.getInstance().sentEventV2("Unsubscribe From Comments" , title);
                                } catch (ErrorResponseException e) {
                                    e.printStackTrace();
                                } catch (ExecuteException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                    else {
                        // The cast requires the view's context to be an Activity.
                        SettingsActivity.start((Activity) mContext, 14);
                    }
                }
            }
        });
    }

    public void bindContent(ContentEntity article) {
        categoryView.setText(article.getContent().getCategoryName());
        sourceView.setText(article.getContent().getSourceName());
        slashView.setText("\\");
        titleView.setText(article.getContent().getTitle());
        // A single line keeps long titles from growing the header.
        titleView.setMaxLines(1);
        // fit sizes the image to mainImage's bounds and centerCrop fills them, trimming the
        // overflow.
        Picasso.with(getContext())
                .load(article.getContent().getMainImgUrl())
                .fit().centerCrop()
                .into(mainImage);
        this.contentId = article.getContent().getId();
        this.title = article.getContent().getTitle();
    }

    public void bindCursor(Cursor article) {
        // A null, closed or empty cursor leaves the header unchanged, including the stored id and
        // title; otherwise the cursor must sit on a row.
        if (article != null && !article.isClosed() && article.getCount() > 0) {
            String category = article.getString(article.getColumnIndex("category"));
            Long timestamp = article.getLong(article.getColumnIndex("timestamp"));
            String title = article.getString(article.getColumnIndex("title"));
            String mainImgUrl = article.getString(article.getColumnIndex("main_img_url"));

            Long  now = System.currentTimeMillis();
            // The stored timestamp is in seconds; one 3,600 seconds before now gives a one-hour
            // span, shown where the entity form shows the source name.
            CharSequence relativeTime =
                    DateUtils.getRelativeTimeSpanString(timestamp * 1000L, now, 0L);


            categoryView.setText(category);
            sourceView.setText(relativeTime);
            slashView.setText("\\");
            titleView.setText(title);
            titleView.setMaxLines(1);

            // The image URL must not be null, because isEmpty is called on it. An empty URL clears
            // the previous image.
            if (!mainImgUrl.isEmpty()) {
                Picasso.with(getContext())
                        .load(mainImgUrl)
                        .fit().centerCrop()
                        .into(mainImage);
            } else {
                // Cancelling first stops an earlier load from filling the image after it has been
                // cleared.
                Picasso.with(getContext()).cancelRequest(mainImage);
                mainImage.setImageDrawable(null);
            }

            this.contentId = article.getString(article.getColumnIndex("content_id"));
            this.title = article.getString(article.getColumnIndex("title"));
            // Only a value of exactly 1 in subscribed checks the button; any other value unchecks
            // it.
            subscribeButton.setChecked(article.getInt(article.getColumnIndex("subscribed")) == 1);
        }
    }
}
