/*
 * Builds a list of page-transition animations whose checked row is the type stored in the
 * pref_pager_animation preferences, and saves the chosen type when a row is tapped. The factory
 * pairs each title with the int id at the same index, and the listener maps a clicked position
 * back to that id.
 */
package com.gartevo.simple_settings.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.gartevo.settings.R;
import com.gartevo.widgets.AnimatedViewPager;

public class SettingsAnimsFragment extends BaseListFragment {
    
    public static SettingsAnimsFragment newInstance(Context context) {
        int[] values = context.getResources().getIntArray(R.array.animated_view_pager__spinner__visibility);
        int index;
        int animType = context.getSharedPreferences("pref_pager_animation", Context.MODE_PRIVATE)
                .getInt("animation_type", AnimatedViewPager.TransitionEffect.STACK.ordinal());
        Bundle args = new Bundle();
        args.putIntArray("key_ids", values);
        args.putStringArray("key_titles", context.getResources().getStringArray(R.array.animated_view_pager__spinner__entries));
        args.putString("key_fragment_title", context.getResources().getString(R.string.settings_node__animation_change));
        
        // Finds the stored type among the ids. For example, with ids {0, 3, 5} and a stored 3, the
        // index is 1. If no id matches, no index is put and the base class checks row 0.
        for (int i = 0; i < values.length; i++) {
            if (values[i] == animType) {
                index = i;
                args.putInt("key_selected_index", index);
                break;
            }
        }
        
        SettingsAnimsFragment fragment = new SettingsAnimsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static class AnimationItemClickListener implements AdapterView.OnItemClickListener {
        
        private int[] ids;
        
        public AnimationItemClickListener(int[] ids) {
            this.ids = ids;
        }
        
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position indexes ids directly, so the ids array must line up with the titles shown
            // in the list.
            if (view != null) {
                view.getContext().getSharedPreferences("pref_pager_animation", Context.MODE_PRIVATE)
                .edit().putInt("animation_type", ids[position]).apply();
            }
        }
    }
}
