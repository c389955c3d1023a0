/*
 * Looks up Android resources by attribute, by name or by raw id, and checks whether a loaded
 * string counts as set. isValid treats null, empty and the literal "@0" as unset. isValidString
 * and getDebugString rely on it, and getDebugString chooses between a debug and a release string
 * according to C.DEBUG. Name lookups go through Resources.getIdentifier in the context's own
 * package, and asset JSON and raw text are read into Strings.
 */
package com.gartevo.core.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.gartevo.core.C;

import java.io.IOException;
import java.io.InputStream;

public class ResourcesUtils {

    public static final int NO_RESOURCE_ID = 0;

    /**
     * Allocates a new TypedValue on each call; the three-argument form lets callers reuse one
     * TypedValue across many lookups.
     */
    public static int getResourceId(TypedArray a, int key) {
        return getResourceId(a, key, new TypedValue());
    }

    /**
     * Returns the resourceId recorded for the attribute at index key, or NO_RESOURCE_ID (0) when
     * that slot holds no value.
     */
    public static int getResourceId(TypedArray a, int key, TypedValue tmp) {
        return a.getValue(key, tmp) ? tmp.resourceId : NO_RESOURCE_ID;
    }

    public static String RESOURCE_TYPE_STRING = "string";
    public static String RESOURCE_TYPE_LAYOUT = "layout";
    public static String RESOURCE_TYPE_ID = "id";

    public static boolean isValidString(Context context, int id) {
        return context != null && isValid(context.getString(id));
    }
    
    /**
     * Decodes the bytes as UTF-8 and returns null if opening or reading throws IOException.
     */
    public static String loadJSONFromAsset(AssetManager assets, String fileName) {
        String json = null;
        try {
            InputStream input = assets.open(fileName);
            int size = input.available();
            byte[] buffer = new byte[size];
            input.read(buffer);
            input.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    public static boolean isValid(String str) {
        return str != null && !str.equals("@0") && !str.isEmpty();
    }

    /**
     * Returns null for a null context. In debug builds the debug string is used only if isValid
     * accepts it, so an empty debug string falls back to nRelease. In release builds nDebug is
     * never read.
     */
    public static String getDebugString(Context context, int nDebug, int nRelease) {
        String stringToload = null;
        if(context == null) {
            return stringToload;
        }
        if (C.DEBUG) {
            stringToload = context.getString(nDebug);
            if (ResourcesUtils.isValid(stringToload)) {
                return stringToload;
            } else {
                return context.getString(nRelease);
            }

        } else {
            return context.getString(nRelease);
        }
    }

    /**
     * getIdentifier returns 0 when no resource of that name and type exists, and 0 equals
     * NO_RESOURCE_ID.
     */
    public static int getResourceId(Context context, String resourceType, String name) {
        return context.getResources().getIdentifier(name, resourceType, context.getPackageName());
    }
    
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }
    
    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
    
    public static int getMenuId(Context context, String name) {
        return context.getResources().getIdentifier(name, "menu", context.getPackageName());
    }
    
    public static int getId(Context context, String name){
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    /**
     * Line breaks in the raw resource are lost, because StringUtils.toString joins lines with no
     * separator.
     */
    public static String getStringByRawId(Context context, int rawId) throws IOException {
        return StringUtils.toString(context.getResources().openRawResource(rawId));
    }
}
