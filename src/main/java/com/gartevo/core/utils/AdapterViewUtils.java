/*
 * Static helpers that take a list widget typed as Object and forward choice mode, adapter, checked
 * state, item lookup and click handling to it. Only ListView is handled. Every method throws
 * IllegalArgumentException for any other argument, including null, because instanceof is false for
 * null.
 */
package com.gartevo.core.utils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AdapterViewUtils {


    public static void setChoiceMode(Object adapterView, int mode) {
        if (adapterView instanceof ListView) {
            ((ListView) adapterView).setChoiceMode(mode);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void setAdapter(Object adapterView, ArrayAdapter<?> adapter) {
        if (adapterView instanceof ListView) {
            ((ListView) adapterView).setAdapter(adapter);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static void setItemChecked(Object adapterView, int position, boolean value) {
        if (adapterView instanceof ListView) {
            ((ListView) adapterView).setItemChecked(position, value);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static ListAdapter getListAdapter(Object adapterView) {
        if (adapterView instanceof ListView) {
            return ((ListView) adapterView).getAdapter();
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Combines the two lookups below. Returns null when ListView reports INVALID_POSITION, meaning
     * no row is checked, for example in a choice mode that keeps no selection. Otherwise returns
     * the adapter item at that position.
     */
    public static Object getCheckedItem(Object adapterView) {
        int position = getCheckedItemPosition(adapterView);
        return position == ListView.INVALID_POSITION ? null : getItemAtPosition(adapterView, position);
    }

    public static int getCheckedItemPosition(Object adapterView) {
        if (adapterView instanceof ListView) {
            return ((ListView) adapterView).getCheckedItemPosition();
        } else {
            throw new IllegalArgumentException();
        }
    }

    public static Object getItemAtPosition(Object adapterView, int position) {
        if (adapterView instanceof ListView) {
            return ((ListView) adapterView).getItemAtPosition(position);
        } else {
            throw new IllegalArgumentException();
        }
    }

    /**
     * Click callback that receives the clicked row's parent AdapterView typed as Object, along
     * with the view, position and row id.
     */
    public interface OnItemClickListener {
        void onItemClick(Object params, View view, int position, long id);
    }

    public static void setOnItemClickListener(Object adapterView, final OnItemClickListener listener) {
        if (adapterView instanceof ListView) {
            ((ListView) adapterView).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The listener is checked at click time, so passing null installs a handler
                    // that ignores clicks rather than clearing the listener.
                    if (listener != null)
                        listener.onItemClick(parent, view, position, id);
                }
            });
        } else {
            throw new IllegalArgumentException();
        }
    }
}
