/*
 * Lets the user pick a country from a list and asks for confirmation before switching. The factory
 * methods fill the arguments with titles, ids and the index of the current root node; onCreate
 * keeps that index, and the click listener remembers the tapped position for the dialog's button
 * callback. On confirm, one mode stores the new root node, resets feed-related preferences and
 * relaunches the app. The other mode stores the node only if it changed and then finishes the
 * activity.
 */
package com.gartevo.simple_settings.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.U;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.settings.R;

/**
 * This class extends the base list fragment and lets the user
 * choose a country, confirming the change with a dialog
 */
public class SettingsCountriesFragment extends BaseListFragment {
    
    /**
     * Row of the country in effect when the screen opened. The list is re-checked to this row
     * while the dialog is up and again after it closes.
     */
    int selectedIndex;
    /**
     * Row tapped last. The confirm callback reads it to index both the id and the title arrays.
     */
    int selectedPosition;
    /**
     * This method creates new instance of class
     * Provides data into bundle and sets this bundle 
     * to fragment arguments
     * @param context context.
     * @return SettingsCountriesFragment
     */
    
    public static SettingsCountriesFragment newInstance(Context context) {    
        String[] titles = CountriesUtils.getAvaliablesCountriesTitles(context);
        String[] key_ids = CountriesUtils.getAvaliablesCountriesIds(context);
        
        Bundle args = new Bundle();
        args.putStringArray("key_titles", titles);
        args.putStringArray("key_ids", key_ids);
        args.putString("key_fragment_title", context.getResources().getString(R.string.settings_node__langauges));
        // Every match overwrites the index, so the last matching id wins. With no match the key is
        // absent and reads as 0.
        for (int i = 0; i < key_ids.length; i++) {
            if (CountriesUtils.getRootNodeId(context).equals(key_ids[i])) {
                args.putInt("key_selected_index", i);
            }
        }
        SettingsCountriesFragment fragment = new SettingsCountriesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike newInstance, this takes the titles and ids from the caller (the provider's root
     * nodes) instead of CountriesUtils.
     */
    public static SettingsCountriesFragment newInstanceWithIds(Context context, String[] cNames, String[] ids){
        Bundle args = new Bundle();
        args.putStringArray("key_titles", cNames);
        args.putStringArray("key_ids", ids);
        args.putString("key_fragment_title", context.getResources().getString(R.string.settings_node__langauges));
        for (int i = 0; i < ids.length; i++) {
            if (CountriesUtils.getRootNodeId(context).equals(ids[i])) {
                args.putInt("key_selected_index", i);
            }
        }
        SettingsCountriesFragment fragment = new SettingsCountriesFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Callbacks when objects about to create
     * @param savedInstanceState - saved state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectedIndex = getArguments().getInt("key_selected_index");
    }

    /**
     * Called by the base class when it wires the list, because the listener is an inner class
     * bound to this fragment.
     */
    public CountryItemClickListener createItemClickListener() {
        return new CountryItemClickListener();
    }

    class CountryItemClickListener implements AdapterView.OnItemClickListener {
        DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    // In this mode the id and title come from the argument arrays rather than from
                    // CountriesUtils.
                    if(CoreApplication.isBigMag()){
                        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean("com.gartevo.shared.prefs.first.start", true)
                        .apply();

                        Bundle args = getArguments();
                        if (args != null) {
                            String[] titles;
                            String[] ids;
                            boolean isNull = true;
                            // isNull starts true, and the non-short-circuit & evaluates both
                            // assignments, so the branch runs only when both arrays were read and
                            // both are non-null.
                            if (isNull &= ((titles = args.getStringArray("key_titles")) != null) &
                                    ((ids = args.getStringArray("key_ids")) != null)) {
                                CountriesUtils.setRootNode(getActivity(), ids[selectedPosition], titles[selectedPosition]);
                                // Sets the tab to feed and clears the saved search filters,
                                // selected source and is_brandd flag before the relaunch.
                                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
                                editor.putString("tab_type", "feed");
                                editor.remove("key.search.title_filter");
                                editor.remove("key.search.prev_title_filter");
                                editor.remove("key.selected_source_id");
                                editor.remove("key.is_brandd");
                                editor.apply();  
                                AnalyticsUtilsV2.getInstance().sentEventV2("Change Country");
                                // Restart the app from its launch activity
                                Intent i = getActivity().getBaseContext().getPackageManager().getLaunchIntentForPackage(getActivity().getBaseContext().getPackageName());
                                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above the launch
                                // activity if it is already in the task.
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                            }
                        }
                    } else {
                        String[] titles = CountriesUtils.getAvaliablesCountriesTitles(getActivity());
                        String[] ids = CountriesUtils.getAvaliablesCountriesIds(getActivity());
                        
                        // RESULT_OK is set only when the chosen id differs from the current root
                        // node. The activity finishes either way, leaving the default result when
                        // nothing changed.
                        if (!CountriesUtils.getRootNodeId(getActivity()).equals(ids[selectedPosition])) {
                            CountriesUtils.setRootNode(getActivity(), ids[selectedPosition], titles[selectedPosition]);
                            getActivity().setResult(Activity.RESULT_OK);
                        }
                        getActivity().finish();
                    }
                    break;
                // Any other button, here the negative one, just closes the dialog; the dismiss
                // listener then restores the check.
                default:
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    break;
                }
                
            }
        };
        /**
         * Provides callbacks from list item click listener
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Re-checks the previous row because single choice mode has already moved the check to
            // the tapped row. The visible check changes only once the app restarts or the activity
            // finishes.
            getListView().setItemChecked(selectedIndex, true);
            int theme = U.Resources.getResourceId(view.getContext(), "style", "CategoryDialog");
            AlertDialog dialog = new AlertDialog.Builder(view.getContext(), theme)
            .setMessage(getActivity().getResources().getString(R.string.langauge_chooser_message))
            .setOnDismissListener(dismissListener)
            .setPositiveButton(getActivity().getResources()
            .getString(R.string.langauge_chooser_positive),
            confirmListener)
            .setNegativeButton(getActivity().getResources()
            .getString(R.string.langauge_chooser_negative),
            confirmListener)
            .create();
            // Stored before show so that the positive callback, which runs later, sees this
            // position.
            selectedPosition = position;
            dialog.show();
        }

        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            
            @Override
            public void onDismiss(DialogInterface dialog) {
                getListView().setItemChecked(selectedIndex, true);
            }
        }; 
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Change Country screen");
    }
    
}
