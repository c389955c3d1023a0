/*
 * Null-tolerant collection helpers, plus a map of items keyed by their id.
 */
package com.gartevo.core.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtils {

    public static interface Identifier {
        public String getId();
    }

    public static <T extends Identifier> Map<String, T> byIdMap(Collection<T> lst) {
        Map<String, T> map = new HashMap<String, T>(lst.size());
        for (T obj : lst) {
            // On duplicate ids, the later item replaces the earlier one.
            map.put(obj.getId(), obj);
        }
        return map;
    }

    public static <T> ArrayList<T> asArrayList(Collection<T> collection) {
        // An ArrayList comes back as the same object, so changes to the result change the input.
        // Other collections are copied, and null stays null.
        return (collection == null) ? null : (collection instanceof ArrayList) ? (ArrayList<T>) collection : new ArrayList<T>(collection);
    }

    public static <T> boolean isEmpty(Collection<T> collection) {
        return (collection == null) || collection.isEmpty();
    }
}
