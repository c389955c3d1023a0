/*
 * Keeps article search state in the default shared preferences: the current title filter, the
 * previous one, and a history of up to five phrases stored as a JSON array string. performSearch
 * is the entry point. For a non-blank phrase it saves the old filter as previous, stores the
 * trimmed phrase (which also pushes it onto the history) and notifies the context through
 * OnEnterKeyPhraseListener; for any phrase it then resets the stored search page to 1.
 * getSavedSearches and clearSavedSearches read and remove the history list.
 */
package com.gartevo.bigmag2.features.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.gartevo.core.utils.AnalyticsUtilsV2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Utilities for performing an article search.
 *
 */
public class SearchUtils {

    /**
     * Performs an article search for the given phrase, if the conditions are correct.
     *
     * @param searchPhrase The search phrase to search for
     * @param context Context.
     */
    public static void performSearch(String searchPhrase, Context context) {
        // Blank or whitespace-only phrases skip saving and notify the listener with false.
        // searchPhrase must not be null, and context must implement OnEnterKeyPhraseListener or
        // the cast throws ClassCastException.
        if (!searchPhrase.trim().equals("")) {
            AnalyticsUtilsV2.getInstance().sentEventV2("Search Articles",
                                                        searchPhrase);
            // Read before setTitleFilter overwrites it; on the first search nothing is stored yet,
            // so no previous filter is written.
            String prevTitleFilter = getTitleFilter(context);
            if (prevTitleFilter != null)
            setPreviousTitleFilter(context, prevTitleFilter);
            setTitleFilter(context, searchPhrase.trim());
            ((OnEnterKeyPhraseListener) context).onEnterKeyPhrase(true, 1);
        } else {
            ((OnEnterKeyPhraseListener) context).onEnterKeyPhrase(false, 1);
        }

        // Runs for blank and non-blank phrases alike, so every attempt resets the page to 1.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt("search_page", 1).apply();

    }

    /**
     * Gets the full list of previous, saved article search phrases.
     */
    public static String[] getSavedSearches(Context context) {
        // If the stored text fails to parse as a JSON array, the exception is printed and whatever
        // was collected is returned, possibly an empty array.
        String jStr = getPreferences(context).getString("key.search.prev_title_filter.list", "");
        ArrayList<String> titleFilters = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jStr);
            for (int i = 0; i < array.length(); i++) {
                titleFilters.add(array.getString(i));
            }

            Log.d("searchlist load", array.toString());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return titleFilters.toArray(new String[titleFilters.size()]);

    }

    public static void clearSavedSearches(Context context) {

        // Removes only the history list; the current and previous title filters stay.
        getPreferences(context).edit().remove("key.search.prev_title_filter.list").commit();

    }

    public static void setPreviousTitleFilter(Context context, String filter) {
        getPreferences(context).edit().putString("key.search.prev_title_filter", filter).commit();
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getTitleFilter(Context context) {
        return getPreferences(context).getString("key.search.title_filter", null);
       }
        
    public static void setTitleFilter(Context context, String filter) {
        // The phrase enters the history before it becomes the current filter.
        addToSearchHistory(context, filter);
        getPreferences(context).edit().putString("key.search.title_filter", filter).commit();
    }

    public static void addToSearchHistory(Context context, String filter) {

        String jStr = getPreferences(context).getString("key.search.prev_title_filter.list", "");
        ArrayList <String> titleFilters = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jStr);
            for (int i = 0; i < array.length(); i++) {
                titleFilters.add(array.getString(i));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Deduplicates, moves to the front, then caps at five. With [a,b,c,d,e], adding c gives
        // [c,a,b,d,e] and nothing is trimmed; adding f gives [f,a,b,c,d,e], and the last entry e
        // is dropped.
        if (titleFilters.contains(filter)) {
            titleFilters.remove(filter);
        }
        titleFilters.add(0, filter);
        String lastElement = titleFilters.get(titleFilters.size() - 1);
        if (titleFilters.size() > 5) {
            titleFilters.remove(lastElement);
        }

        JSONArray newArray = new JSONArray(titleFilters);

        Log.d("searchlist save", newArray.toString());




        getPreferences(context).edit().putString("key.search.prev_title_filter.list", newArray.toString()).commit();
    }




    public interface OnEnterKeyPhraseListener {
        void onEnterKeyPhrase(boolean data, int tab);
    }



}
