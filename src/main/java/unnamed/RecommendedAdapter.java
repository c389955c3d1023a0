/*
 * Shows recommended articles from a cursor, one e_recommended item per row. The base
 * CursorRecyclerAdapter moves the cursor to each position and calls bindItem. bindItem fills the
 * title, category, relative date and background image, and stores the row's content id on the
 * holder. Tapping an item passes that id to the hosting SwipeRightPageInterface activity to open
 * the article.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.interfaces.SwipeRightPageInterface;
import com.gartevo.core.U;
import com.gartevo.core.utils.Utils;

public class RecommendedAdapter extends CursorRecyclerAdapter {


    public RecommendedAdapter(Cursor cursor) {
        super(cursor);


    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(U.Resources.getLayoutId(parent.getContext(), "e_recommended"), parent, false);

        return new RecommendedViewHolder(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor) {

        RecommendedViewHolder viewHolder = (RecommendedViewHolder) holder;
        Context c = viewHolder.titleView.getContext();

        // Stored so that onClick can open the article without reading the cursor, whose row may
        // have moved by then.
        viewHolder.contentId = cursor.getString(cursor.getColumnIndex("content_id"));

        if (viewHolder.titleView != null) {
            viewHolder.titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
        }

        if (viewHolder.categoryView != null) {
            viewHolder.categoryView.setText(cursor.getString(cursor.getColumnIndex("category")));
        }

        // The timestamp is only read when the layout has a date view.
        if (viewHolder.dateView != null) {

            String dString = Utils.timestampToRelativeTimeSpan(c, cursor.getLong(cursor.getColumnIndex("timestamp")));

            viewHolder.dateView.setText(dString);
        }

        // Glide cancels any earlier load into the same recycled ImageView before starting this
        // one, so a reused row does not show the old image.
        Glide.with(c).load(cursor.getString(cursor.getColumnIndex("main_img_url")))
                .diskCacheStrategy(DiskCacheStrategy.RESULT)
                .into(viewHolder.backgroundIconView);



    }

    public class RecommendedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView backgroundIconView;
        public TextView categoryView;
        public TextView titleView;
        public String contentId;
        public TextView dateView;

        public RecommendedViewHolder(View view) {
            super(view);

            backgroundIconView = (ImageView) view.findViewById(R.id.background_icon);
            titleView = (TextView) view.findViewById(R.id.title);
            categoryView = (TextView) view.findViewById(R.id.category_name);
            dateView = (TextView) view.findViewById(R.id.date);

            view.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Context c = v.getContext();
            // The click does nothing when the context does not implement SwipeRightPageInterface.
            // Otherwise the id goes out together with the fixed string "recommended".
            if (c instanceof SwipeRightPageInterface) {
                ((SwipeRightPageInterface)c).openArticle(contentId, "recommended");
            }
        }
    }

}
