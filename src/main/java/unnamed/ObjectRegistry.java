/*
 * Process-wide static map from ad request id to its AdListenerAdapter, so an adapter can be found
 * again by id.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ObjectRegistry {
    private static Set activeIds = new HashSet();
    private static Map objects = new HashMap();

    public static void put(Long requestId, AdListenerAdapter listenerAdapter) {
        // A second put with the same id replaces the earlier adapter; get returns null for an
        // unknown id.
        objects.put(requestId, listenerAdapter);
    }

    public static boolean contains(Long requestId) {
        return objects.containsKey(requestId);
    }

    public static AdListenerAdapter get(Long requestId) {
        return (AdListenerAdapter) objects.get(requestId);
    }

    public static void remove(Long requestId) {
        objects.remove(requestId);
    }

}
