/*
 * Static map shared by the whole process, keyed by upper-cased name and tied to one owner; a put
 * or get under a different owner empties it first.
 */
package com.brivitra.patientengagement.todo.models;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class ValueCache {
    // Clears itself out completely when owner of cache is changed

    private static Map<String, Object> cache = new HashMap<>();
    private static String ownerKey;

    public static boolean put(String name, Object value, String owner) {
        if (ownerKey != null && !ownerKey.equals(owner)) clear();
        ownerKey = owner;
        // Upper-casing with Locale.US makes names case-insensitive; returns true when an earlier
        // value was replaced.
        return cache.put(name.toUpperCase(Locale.US), value) != null;
    }

    public static Object get(String name, String owner) {
        // A get under another owner empties the cache but leaves ownerKey as it was.
        if (ownerKey != null && !ownerKey.equals(owner)) {
            clear();
            return null;
        }
        return cache.get(name.toUpperCase(Locale.US));
    }

    public static void clear() {
        cache.clear();
    }
}
