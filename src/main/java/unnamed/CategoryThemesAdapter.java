/*
 * Shows a list of category themes with an extra "read all" row in front of the cursor rows.
 * getItemCount adds one and getItemViewType marks position 0. onBindViewHolder shifts every other
 * position down by one before the base class moves the cursor and calls bindItem. Clicking a theme
 * row records it as selected, tells CategoryManager and opens the category feed through the
 * hosting TabsInterface. The first row instead selects the country root node and resets the stored
 * category page to 1.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.bigmag2.R;
import com.gartevo.bigmag2.features.interfaces.TabsInterface;
import com.gartevo.category.manager.CategoryManager;
import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;

public class CategoryThemesAdapter extends CursorRecyclerAdapter {

    /**
     * Starts as an empty string, so the first click on a theme with a non-empty id counts as a
     * change and triggers a redraw.
     */
    private String selectedThemeId = "";
    String allThemesTitle = "";
    public CategoryThemesAdapter(Cursor cursor) {
        super(cursor);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){

        // Read here because onBindViewHolder has no Context at hand. The title is read again each
        // time a holder is created.
        allThemesTitle = parent.getContext().getResources().getString(U.Resources.getResourceId(parent.getContext(), "string", "category_read_all"));

        switch (viewType) {
            case 0:
                View firstView = LayoutInflater.from(parent.getContext())
                        .inflate(U.Resources.getLayoutId(parent.getContext(), "e_category_themes_title"), parent, false);
                return new ReadAllViewHolder(firstView);
            default:
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(U.Resources.getLayoutId(parent.getContext(), "e_category_themes"), parent, false);
                return new ThemeViewHolder(itemView);
        }

    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, Cursor cursor){
        ThemeViewHolder viewHolder = (ThemeViewHolder)holder;
        viewHolder.titleView.setText(cursor.getString(cursor.getColumnIndex("title")));
        // The row's _id is kept on the holder so that onClick can hand it to CategoryManager.
        viewHolder.itemId = cursor.getString(cursor.getColumnIndex("_id"));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position==0) {
            // ReadAllViewHolder extends ThemeViewHolder, so this cast also fits the holder of the
            // first row.
            ThemeViewHolder viewHolder = (ThemeViewHolder)holder;
            viewHolder.titleView.setText(allThemesTitle);
        } else {
            // Position 1 binds cursor row 0, position 2 binds row 1, and so on. Without the shift,
            // the last cursor row would never be shown.
            super.onBindViewHolder(holder, position-1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position==0) return 0;
        else return 1;
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + 1;
    }

    public class ThemeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleView;
        public String itemId;

        public ThemeViewHolder(View view) {
            super(view);

            titleView = (TextView) view.findViewById(R.id.choose_theme_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Both branches replace the selection and redraw the list only when the clicked id
            // differs. Clicking the already selected theme skips the redraw but still navigates
            // below.
            if (selectedThemeId == null) {
                selectedThemeId = itemId;
                notifyDataSetChanged();
            }
            else if (!selectedThemeId.equals(itemId)) {
                selectedThemeId = itemId;
                notifyDataSetChanged();
            }

            // Navigation only happens when the view belongs to an activity implementing
            // TabsInterface. Otherwise the click only updates the selection.
            if(v.getContext() instanceof TabsInterface) {
                CategoryManager.getInstance(v.getContext()).setSelected(null, itemId);
                CategoryManager.getInstance(v.getContext()).setIsBrand(false);

                titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                ((TabsInterface) v.getContext()).toCategoryFeed(false, 1);
            }
        }
    }

    public class ReadAllViewHolder extends ThemeViewHolder {

        public ReadAllViewHolder(View view) {
            super(view);

        }

        @Override
        public void onClick(View v) {
            Context c = v.getContext();
            if (c instanceof TabsInterface) {
                CategoryManager.getInstance(c).setSelected(null, CountriesUtils.getRootNodeId(v.getContext()));
                CategoryManager.getInstance(c).setIsBrand(false);

                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(c);
                // commit() writes synchronously, so page 1 is stored before toCategoryFeed runs.
                sharedPrefs.edit().putInt("category_page", 1).commit();

                titleView.setPaintFlags(titleView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                ((TabsInterface) v.getContext()).toCategoryFeed(false, 1);
            }
        }
    }
}
