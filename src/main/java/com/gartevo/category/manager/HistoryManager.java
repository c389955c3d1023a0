/*
 * Keeps an ordered history of selection filter strings, oldest first and newest last, stored as a
 * JSON array under one key in private SharedPreferences. Every method re-reads and re-parses the
 * stored array and writes it back with commit, so no list is held in memory between calls.
 * CategoryManager.setSelected appends each new filter through addToHistory. Callers can then read
 * the newest entry, undo it, or trim the oldest once the list holds more than five.
 */
package com.gartevo.category.manager;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class HistoryManager {

    private static HistoryManager sHistoryManager = null;

    private static final String PREF_HISTORY_NAME = "pref.history_manager";
    private static final String KEY_CATEGORIES_HISTORY = "key.categories_history";
    private final Context mContext;

    /**
     * Lazily created singleton, so the Context passed on the first call is the one kept for every
     * later call.
     */
    public static HistoryManager getInstance(Context context) {
        if (sHistoryManager == null) {
            sHistoryManager = new HistoryManager(context);
        }
        return sHistoryManager;
    }

    public HistoryManager(Context context) {
        mContext = context;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREF_HISTORY_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null ids are ignored. An id that is already present is moved to the end rather than stored
     * twice, so [a, b, c] plus b becomes [a, c, b] and each id appears at most once. Stored text
     * that fails to parse is logged and treated as an empty list.
     */
    public void addToHistory(String id) {
        if (id == null)
            return;
        String json = getPreferences().getString(KEY_CATEGORIES_HISTORY, "");
        ArrayList<String> array = new ArrayList<String>();
        if (!json.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    array.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (array.contains(id)) {
            array.remove(id);
        }
        array.add(id);
        JSONArray newjson = new JSONArray(array);
        Log.d("history save", newjson.toString());
        getPreferences().edit().putString(KEY_CATEGORIES_HISTORY, newjson.toString()).commit();
    }

    public String removeFromHistory() {
        String json = getPreferences().getString(KEY_CATEGORIES_HISTORY, "");
        String id = null;
        if (!json.equals("")) {
            ArrayList<String> array = new ArrayList<String>();
            try {
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    array.add(jsonArray.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Trims only when more than five entries exist: six entries lose the oldest, which is
            // returned, and five remain. With five or fewer, nothing is written and null is
            // returned, so one call removes at most one entry.
            if (array.size() > 5) {
                id = array.get(0);
                array.remove(id);
                JSONArray newjson = new JSONArray(array);
                getPreferences().edit().putString(KEY_CATEGORIES_HISTORY, newjson.toString()).commit();
                Log.d("history remove", newjson.toString());
            } else {
                id = null;
            }
        }
        return id;
    }

    public String getLastInHistory() {
        String string;
        String json = getPreferences().getString(KEY_CATEGORIES_HISTORY, "");
        ArrayList<String> array = new ArrayList<>();
        try {
            // An empty stored value fails to parse here, is logged, and leaves the list empty, so
            // null is returned.
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (array.size() > 0) {
            string = array.get(array.size() - 1);
        } else {
            string = null;
        }
        return string;
    }

    public void cancelLastAddedInHistory() {
        String json = getPreferences().getString(KEY_CATEGORIES_HISTORY, "");
        ArrayList<String> array = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            for (int i = 0; i < jsonArray.length(); i++) {
                array.add(jsonArray.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (array.size() > 0) {
            // Removal by value drops the first equal entry, and because addToHistory keeps ids
            // unique that is the newest one. An empty history is left unchanged.
            array.remove(array.get(array.size() - 1));
            JSONArray newjson = new JSONArray(array);
            Log.d("history cancel", newjson.toString());
            getPreferences().edit().putString(KEY_CATEGORIES_HISTORY, newjson.toString()).commit();
        }
    }
}
