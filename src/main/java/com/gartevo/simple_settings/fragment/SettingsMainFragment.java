/*
 * Shows the settings menu and opens a sub-screen in the hosting SettingsActivity when a row is
 * released, while loading the provider's root nodes in the background. The loader callbacks fill
 * countryNames and countryIds, which the touch listener passes to the country screen in big-mag
 * mode. In the other mode the country screen reads its own list. The country row is hidden when
 * only one country is available.
 */
package com.gartevo.simple_settings.fragment;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartevo.common.utils.CountriesUtils;
import com.gartevo.core.app.CoreApplication;
import com.gartevo.core.utils.AnalyticsUtilsV2;
import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.services.provider.GarteVoContentProvider;
import com.gartevo.settings.R;
import com.gartevo.simple_settings.activity.SettingsActivity;

/**
 * This fragment displays clickable views for settings sections
 */
public class SettingsMainFragment extends Fragment {
    /**
     * Filled by populate at the same indices as countryIds; null until the first load finishes.
     */
    String[] countryNames;
    String[] countryIds;
    /**
     * Creates new instances of class and returns it
     * @return SettingsMainFragment
     */
    public static SettingsMainFragment newInstance() {
        return new SettingsMainFragment();
    }

    /**
     * Callbacks when fragment is being created
     * @param savedInstanceState - saved state bundle
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Callbacks when the host activity has been created
     * @param savedInstanceState - saved state bundle
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Creates view of required class with layout that required by id
     * @param inflater - inflater which recognize layout by id
     * @param container - container where view will be placed
     * @param savedInstanceState - saved state bundle
     * @return view of required layout
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.f_settings_main, null);
        // settingsItemIds is initialized with the instance, before any lifecycle call, so it is
        // already set here even though it is declared below.
        for (int i : settingsItemIds) {
            // With exactly one available country there is nothing to choose, so the country row is
            // removed with GONE and gets no listener.
            if (CountriesUtils.getAvaliablesCountries(getActivity()).length == 1 && i == R.id.country) {
                v.findViewById(i).setVisibility(View.GONE);
            } else {
                v.findViewById(i).setOnTouchListener(touchListener);
            }
        }
        ((TextView) v.findViewById(R.id.rate_us)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AndroidUtils.launchMarket(v.getContext());
            }
        });
        // Uses loader id 0 with the callbacks below. If a loader with that id already exists, it
        // is reused rather than restarted.
        getLoaderManager().initLoader(0, Bundle.EMPTY, loaderCallbacks);
        return v;
    }
    
    private int[] settingsItemIds = {
        R.id.country, R.id.about_application, R.id.about_developers, R.id.animation
    };

    /**
     * Callbacks on touch views. Creates main behavior for views
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Highlights a row on press and clears it on release. ACTION_CANCEL shares the release
            // branch, so a cancelled gesture also opens the matching screen.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    v.setBackgroundColor(getResources().getColor(R.color.selection_grey));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    v.setBackgroundColor(Color.TRANSPARENT);
                    int id = v.getId();
                    if (id == R.id.country) {
                        // Until onLoadFinished runs, countryIds stays null and this tap has no
                        // effect. An empty cursor gives empty arrays and therefore an empty list.
                        if(CoreApplication.isBigMag()){
                            // The country list opens once the root-node loader has delivered it.
                            if (countryIds != null)
                                ((SettingsActivity) getActivity()).replaceFragment(SettingsCountriesFragment.newInstanceWithIds(getActivity(), countryNames, countryIds),
                                        true);
                        }else {
                            ((SettingsActivity) getActivity()).replaceFragment(SettingsCountriesFragment.newInstance(getActivity()), true);
                        }
                    } else if (id == R.id.about_developers) {
                        ((SettingsActivity) getActivity()).replaceFragment(SettingsAboutFragment.newInstance(R.id.about_developers), true);
                    } else if (id == R.id.about_application) {
                        ((SettingsActivity) getActivity()).replaceFragment(SettingsAboutFragment.newInstance(R.id.about_application), true);
                    } else if (id == R.id.animation) {
                        ((SettingsActivity) getActivity()).replaceFragment(SettingsAnimsFragment.newInstance(getActivity()), true);
                    }
                    break;
            }
            // Returning true consumes every event, so the view receives the later events of the
            // gesture without needing a click listener.
            return true;
        }
    };


    LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
            public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
                populate(loader, data);
            }

            @Override
            public void onLoaderReset(Loader<Cursor> loader) {

            }

            @Override
            public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                // Queries all columns of the root nodes with no selection, sorted by the position
                // column.
                return new CursorLoader(getActivity(),
                        GarteVoContentProvider.CONTENT_URI_ROOT_NODES, null, null, null,
                        "position");

            }

            public void populate(Loader<Cursor> loader, Cursor cursor) {
                if (cursor != null) {
                    // For an empty cursor, moveToFirst leaves it after the last row, so the loop
                    // is skipped and both arrays have length 0.
                    cursor.moveToFirst();
                    countryNames = new String[cursor.getCount()];
                    countryIds = new String[cursor.getCount()];

                    while (!cursor.isAfterLast()) {
                        // Both arrays are indexed by cursor position, so each name and id share an
                        // index. For example, the second row goes to index 1 of both.
                        countryNames[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("name"));
                        countryIds[cursor.getPosition()] = cursor.getString(cursor.getColumnIndex("_id"));
                        cursor.moveToNext();
                    }
                }
            }
    };

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsUtilsV2.getInstance().setScreenName("Settings screen");
    }

}
