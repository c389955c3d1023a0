/*
 * Binds content rows from a cursor into views inflated from a layout picked by name. Before each
 * bind, the cursor is moved to a row chosen by a step-and-offset formula, so one cursor can feed
 * several adapters that each show a different slice. Each row is turned into a content entity
 * through the content controller, and its fields fill whichever views the layout contains. The
 * cover image loads through Picasso. An optional highlight colour tints the cover shadow.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.gartevo.core.U;
import com.gartevo.core.utils.Utils;
import com.gartevo.cover.R;
import com.gartevo.services.content.item.ContentEntity;
import com.gartevo.services.db.gartevo.controller.ContentController;
import com.gartevo.widgets.KImageView;
import com.squareup.picasso.Picasso;

public class ContentCursorAdapter extends CursorAdapter {

    /**
     * Multiplier and shift used by moveToMappedPosition to turn the adapter's row index into the
     * cursor row actually shown.
     */
    int step = 0;
    int offset = 0;
    /**
     * Layout resource name, resolved to an id at inflate time, so the same adapter can drive
     * different layouts.
     */
    String layoutName;
    /**
     * Colour string in a form Color.parseColor accepts; when null, the shadow colour is left as
     * the layout defines it.
     */
    String highlightColor = null;

    public ContentCursorAdapter(Context context, ContentController.ContentCursor c, int flags, String layoutName, int step, int offset, String hColor) {
        super(context, c.getContentCursor(), flags);

        this.step = step;
        this.offset = offset;
        this.layoutName = layoutName;
        this.highlightColor = hColor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return View.inflate(context, U.Resources.getResourceId(context, "layout", layoutName), null);
    }

    @Override
    public void bindView(View view, Context context, Cursor c) {

        // The adapter can call bindView after the cursor has been closed, so binding is skipped
        // instead of reading a dead cursor.
        if (c == null || c.isClosed()){
            return;
        }

        // This must run before the read below: the cursor sits at the adapter's position, and the
        // row to show is the mapped one.
        moveToMappedPosition(c);

        ContentController.ContentCursor contentCursor = new ContentController.ContentCursor(c);

        ContentEntity contentEntity = ContentController.getContent(contentCursor);
        ContentEntity.ContentData contentData = contentEntity.getContent();

        // Any of these views may be absent from the chosen layout, so each one is null-checked
        // before use.
        KImageView cover_i_v = (KImageView)view.findViewById(R.id.cover_image);
        TextView sub_t_v = (TextView)view.findViewById(R.id.subtitle);
        TextView tit_t_v = (TextView)view.findViewById(R.id.title);
        View date_t_v = view.findViewById(R.id.date);

        View section_name_v = view.findViewById(R.id.section_name);
        View category_name_v = view.findViewById(R.id.category_name);
        View cover_shadow = view.findViewById(R.id.cover_shadow);

        if (cover_i_v != null)
            Picasso
                    .with(context)
                    .load(contentData.getMainImgUrl())
                    .fit()
                    .centerCrop()
                    .into(cover_i_v);

        if (tit_t_v != null)
            tit_t_v.setText( contentData.getTitle() );

        if (sub_t_v != null)
            sub_t_v.setText( contentData.getSubtitle() );

        // The relative time string is computed even when the layout has no date view.
        String dateTimestamp = Utils.timestampToRelativeTimeSpan(context, contentData.getTimestamp());
        if (date_t_v != null)
            ((TextView)date_t_v).setText( dateTimestamp );

        String sectionName = contentData.getSectionName();
        if (section_name_v != null)
            ((TextView)section_name_v).setText( sectionName );

        String categoryName = contentData.getCategoryName();
        if (category_name_v != null)
            ((TextView)category_name_v).setText( categoryName );


        // The colour is parsed on every bind, so a change made through setHighlightColor shows on
        // rows bound afterwards. A malformed string makes Color.parseColor throw
        // IllegalArgumentException.
        if (cover_shadow != null && highlightColor != null){
            int _color = Color.parseColor(highlightColor);
            cover_shadow.setBackgroundColor(_color);
        }
    }

    public void setHighlightColor(String hColor){
        highlightColor = hColor;
    }

    /**
     * Repositions the shared cursor in place. For example, with step 2, offset 1, 5 rows and
     * adapter position 3: 3*2+1 = 7, then 7 % 5 = 2, so row 2 is shown. The modulo wraps the index
     * back into the row range.
     */
    void moveToMappedPosition(Cursor c){

        int currentPosition = c.getPosition();
        int dataCount = c.getCount();

        int step = this.step;
        int offset = this.offset;

        int mappedPosition = currentPosition * step + offset;
        int position = mappedPosition % dataCount;

        c.moveToPosition(position);
    }
}
