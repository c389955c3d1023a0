/*
 * Shows a titled list of strings from the fragment's arguments with one row checked, and hands row
 * clicks to a listener chosen by the concrete subclass. The arguments must carry key_titles,
 * key_selected_index and key_fragment_title, and the animation subclass also needs key_ids. The
 * back button passes to the activity's back handling.
 */
package com.gartevo.simple_settings.fragment;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.settings.R;
import com.gartevo.widgets.KTextView;

import unnamed.StringListAdapter;

/**
 * Universal fragment for displaying settings based on ListFragment
 */
public class BaseListFragment extends ListFragment {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments are read here, after the view exists, so the adapter and the checked row
        // depend on the bundle set by the subclass factory methods.
        setListAdapter(new StringListAdapter(getArguments().getStringArray("key_titles")));

        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Single choice mode is set first so that setItemChecked marks exactly one row. A missing
        // index reads as 0, which checks the first row.
        getListView().setItemChecked(getArguments().getInt("key_selected_index"), true);

        setupItemClickListener();
    }

    // Picks the item click listener matching the concrete subclass
    protected void setupItemClickListener() {
        // Because of the cast in the else branch, every subclass other than SettingsAnimsFragment
        // must be a SettingsCountriesFragment.
        if (this instanceof SettingsAnimsFragment) {
            getListView().setOnItemClickListener(
                    new SettingsAnimsFragment.AnimationItemClickListener(getArguments().getIntArray("key_ids")));
        } else {
            getListView().setOnItemClickListener(
                    ((SettingsCountriesFragment) this).createItemClickListener());
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(ResourcesUtils.getLayoutId(getActivity(), "f_settings_list"), null);
        ((KTextView) v.findViewById(R.id.title)).setText(getArguments().getString("key_fragment_title"));
        ((ImageView) v.findViewById(R.id.back_button)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return v;
    }
}
