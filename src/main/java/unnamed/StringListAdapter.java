/*
 * Backs a list with a fixed array of titles. The row layout is looked up by name at runtime, and
 * each row view is itself the TextView that shows the title.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartevo.core.utils.ResourcesUtils;

/**
 * One checkable row (layout i_settings_list__item, a CheckedTextView) per title, for the
 * single-choice settings lists.
 */
public class StringListAdapter extends BaseAdapter {

    private String[] titles;

    public StringListAdapter(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public String getItem(int position) {
        return titles[position];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids stay stable only while the array order stays the
        // same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is set again.
        View row = convertView;
        if (row == null) {
            // attachToRoot is false so the list adds the row itself. The layout's root must be a
            // TextView for the cast below.
            row = LayoutInflater.from(parent.getContext()).inflate(
                    ResourcesUtils.getLayoutId(parent.getContext(), "i_settings_list__item"), parent, false);
        }
        ((TextView) row).setText(titles[position]);
        return row;
    }
}
