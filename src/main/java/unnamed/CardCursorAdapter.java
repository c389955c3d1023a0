/*
 * Binds each cursor row into a card whose layout is looked up by name, but first remaps the row so
 * the cards appear in a permuted order. CursorAdapter puts the cursor on the requested row before
 * it calls bindView. moveToShuffledPosition then jumps to another row, and the image, title,
 * description, relative date and category are all read from that row. The accent color, set in the
 * constructor or through setAccentColor, tints the cover shadow on later binds when the layout has
 * that view.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.gartevo.bigmag2.R;
import com.gartevo.core.U;
import com.gartevo.core.utils.Utils;

public class CardCursorAdapter extends CursorAdapter {

    String layoutName;
    String accentColor;
    /**
     * step and offset drive the row permutation in moveToShuffledPosition. With step 0, every card
     * maps to the same row, which is offset mod count.
     */
    int step = 0;
    int offset = 0;

    public CardCursorAdapter(Context context, Cursor c, int flags, String layoutName, int step, int offset, String accentColor) {
        super(context, c, flags);
        this.layoutName = layoutName;
        this.step = step;
        this.offset = offset;
        this.accentColor = accentColor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        return LayoutInflater.from(context)
                .inflate(U.Resources.getResourceId(context, "layout", layoutName), parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // This empty check also keeps the modulo in moveToShuffledPosition from dividing by a zero
        // count.
        if (cursor == null || cursor.isClosed() || cursor.getCount() <= 0) {
            return;
        }

        moveToShuffledPosition(cursor);

        View imgView = view.findViewById(R.id.image);
        TextView descrView = (TextView) view.findViewById(R.id.subtitle);
        TextView titleView = (TextView) view.findViewById(R.id.title);
        TextView dateView = (TextView) view.findViewById(R.id.date);
        View categoryView = view.findViewById(R.id.category_name);
        View coverView = view.findViewById(R.id.cover_shadow);

        if (imgView != null) {
            String imageUrl = cursor.getString(cursor.getColumnIndex("main_img_url"));

            // Both the disk cache and the memory cache are skipped, so the image is fetched again
            // on each bind.
            Glide.with(context).load(imageUrl)
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .centerCrop()
                    .skipMemoryCache(true)
                    .into((ImageView) imgView);
        }

        if (titleView != null) {
            titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
        }

        if (descrView != null) {
            descrView.setText(cursor.getString(cursor.getColumnIndex("description_text")));
        }

        String dString = Utils.timestampToRelativeTimeSpan(context, cursor.getInt(cursor.getColumnIndex("timestamp")));

        if (dateView != null) {
            dateView.setText(dString);
        }

        String categoryName = cursor.getString(cursor.getColumnIndex("category"));

        if (categoryView != null) {
            ((TextView) categoryView).setText(categoryName);
        }

        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
        // accentColor must be a color string such as "#FF0000".
        if (coverView != null && accentColor != null)
            coverView.setBackgroundColor(Color.parseColor(accentColor));
    }

    public void setAccentColor(String color) {
        this.accentColor = color;
    }

    /**
     * Maps the position to (position × step + offset) mod count. With step 3, offset 1 and 10
     * rows, position 2 goes to row 7 and position 3 goes to row 0. Each row is visited exactly
     * once only when step and count share no common factor.
     */
    void moveToShuffledPosition(Cursor cursor) {
        int i = cursor.getPosition();
        int count = cursor.getCount();

        cursor.moveToPosition(  ((i * step)  +  offset) %  count  );
    }
}
