/*
 * Stores the user's chosen country as an id and a title in the default SharedPreferences, and
 * lists the countries available from the local node table. setRootNode writes both keys in one
 * edit, so getRootNodeId and getRootNodeTitle read a matching pair; both return null until the
 * first call. The list helpers map each stored node to its title or its id, keeping the table's
 * order.
 */
package com.gartevo.common.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import com.gartevo.services.content.item.NodeEntity;
import com.gartevo.services.db.gartevo.GarteVoDB;

/**
 * The chosen country (root node) is kept in the default SharedPreferences; the countries to choose
 * from are the nodes stored in nodes.db by DownloadUtils.loadNodes, in position order.
 */
public class CountriesUtils {
    private static final String KEY_ROOT_NODE_ID = "com.gartevo.shared.prefs.root_node.id";
    private static final String KEY_ROOT_NODE_TITLE = "com.gartevo.shared.prefs.root_node.title";

    /**
     * Null while no country has been chosen.
     */
    public static String getRootNodeId(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ROOT_NODE_ID, null);
    }

    public static String getRootNodeTitle(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_ROOT_NODE_TITLE, null);
    }

    /**
     * apply() writes to disk in the background, but the getters above see the new values at once.
     */
    public static void setRootNode(Context context, String id, String title) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(KEY_ROOT_NODE_ID, id)
                .putString(KEY_ROOT_NODE_TITLE, title)
                .apply();
    }

    public static NodeEntity[] getAvaliablesCountries(Context context) {
        return GarteVoDB.getInstance(context).getNodeController().getNodes();
    }

    /**
     * Each helper queries the table again, so titles and ids line up by index only while the table
     * is unchanged between the two calls. For example, a title picked at position 2 is matched
     * with the id at position 2.
     */
    public static String[] getAvaliablesCountriesTitles(Context context) {
        NodeEntity[] nodes = getAvaliablesCountries(context);
        String[] titles = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            titles[i] = nodes[i].getmTitle();
        }
        return titles;
    }

    public static String[] getAvaliablesCountriesIds(Context context) {
        NodeEntity[] nodes = getAvaliablesCountries(context);
        String[] ids = new String[nodes.length];
        for (int i = 0; i < nodes.length; i++) {
            ids[i] = nodes[i].getmId();
        }
        return ids;
    }
}
