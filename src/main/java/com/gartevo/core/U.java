/*
 * Gathers small view and formatting helpers under one short class name. The empty nested Str,
 * Text, Parcel, Android, Resources, Crash and Drawable classes only make their parent utilities
 * reachable as U.X, as in U.Resources.getDrawableId. The rest binds one click listener to several
 * view ids, renders collections as indented text, converts camel case to lower underscore form,
 * and collects every view sharing an id.
 */
package com.gartevo.core;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.gartevo.core.utils.AndroidUtils;
import com.gartevo.core.utils.CrashUtils;
import com.gartevo.core.utils.DrawableUtils;
import com.gartevo.core.utils.ParcelUtils;
import com.gartevo.core.utils.ResourcesUtils;
import com.gartevo.core.utils.StringUtils;
import com.gartevo.core.utils.TextUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class U {

    public static void setOnClickListener(FragmentActivity activity, int[] ids, View.OnClickListener listener) {
        // Ids with no matching view are skipped without error.
        for (int id : ids) {
            android.view.View v = activity.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public static void setOnClickListener(Activity activity, int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            android.view.View v = activity.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public static void setOnClickListener(android.view.View view, int[] ids, View.OnClickListener listener) {
        for (int id : ids) {
            android.view.View v = view.findViewById(id);
            if (v != null) {
                v.setOnClickListener(listener);
            }
        }
    }

    public static class Str extends StringUtils {

    }

    public static class Text extends TextUtils {

    }

    public static class Parcel extends ParcelUtils {

    }

    public static class Android extends AndroidUtils {

    }

    public static class Resources extends ResourcesUtils {

    }

    public static class Crash extends CrashUtils {

    }

    public static class Drawable extends DrawableUtils {

    }

    public static class Utils {
        @SuppressWarnings("unused")
        public static String prettify(String info, List<?> list) {
            String prettyList;
            // A null collection yields an empty string, dropping info as well; otherwise info "a"
            // with elements x and y gives "a [2]\n  x\n  y\n".
            if (list == null) {
                prettyList = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Object aList : list) {
                    builder.append("  " + aList + "\n");
                }
                prettyList = info + " [" + list.size() + "]\n" + builder.toString();
            }
            return prettyList;
        }

        @SuppressWarnings("unused")
        public static String prettify(String info, Map<?, ?> map) {
            String prettyMap;
            if (map == null) {
                prettyMap = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Object key : map.keySet()) {
                    builder.append("  " + key + " => " + map.get(key) + "\n");
                }
                prettyMap = info + " [" + map.size() + "]\n" + builder.toString();
            }
            return prettyMap;
        }

        @SuppressWarnings("unused")
        public static String prettify(String info, Stack<?> stack) {
            String prettyStack;
            if (stack == null) {
                prettyStack = "";
            } else {
                StringBuilder builder = new StringBuilder();
                for (Object aList : stack) {
                    builder.append("  " + aList + "\n");
                }
                prettyStack = info + " [" + stack.size() + "]\n" + builder.toString();
            }
            return prettyStack;
        }
    }

    public static class Strings {
        public static String upperCamelToLowerUnderscore(String camelCase){
            // The lowercase letter before each run of capitals gets an underscore after it, so
            // getHTTPCode becomes get_HTTPCode and then get_httpcode; a leading capital gets none,
            // and null input throws.
            String underscores = camelCase.replaceAll("([a-z])([A-Z]+)", "$1_$2");
            return underscores.toLowerCase();
        }
    }

    public static <T extends android.view.View> void findViewsById(Collection<T> list, Activity activity, int id) {
        if (activity != null) {
            // The search starts at the android.R.id.content frame, so only views in the activity's
            // content layout are found.
            findViewsById(list, activity.findViewById(android.R.id.content), id);
        }
    }

    public static <T extends android.view.View> void findViewsById(Collection<T> list, android.view.View view, int id) {
        // -1 is refused because it is the id used to hide views already found, and it equals
        // View.NO_ID.
        if (list == null || view == null || id == -1) { return; }
        // Nulls are removed because the setId loops below would throw on them.
        list.removeAll(Collections.singleton(null));
        // Hide already collected views so the lookup returns the next match
        for (T v : list) {
            v.setId(-1);
        }
        android.view.View found = view.findViewById(id);
        // Sets every collected view back to id, so the list must hold only views that already had
        // this id; any other view in it is renamed.
        for (T v : list) {
            v.setId(id);
        }
        if (found != null) {
            list.add((T) found);
            // Each recursion runs one more tree search and stops when no unhidden view with the id
            // remains, leaving every match in the list.
            findViewsById(list, view, id);
        }
    }
}
