package com.brivitra.patientengagement.core.utilities;

import java.util.AbstractMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Helpers for common manipulations of maps
 */
public final class MapUtil {

    /**
     * A condition evaluated against a key-value pair
     *
     * @param <K> Type of the keys
     * @param <V> Type of the values
     */
    public interface IConditionalPredicate<K, V> {

        /**
         * Apply the conditional statement
         *
         * @param key   Key to evaluate
         * @param value Value to evaluate
         * @return True for a key-value pair that does match the condition, false otherwise
         */
        boolean apply(K key, V value);

    }

    /**
     * A strategy mapping a key-value pair to a new entry
     *
     * @param <K> Type of the keys
     * @param <V> Type of the values
     */
    public interface ITransformPredicate<K, V> {

        /**
         * Generate a SimpleEntry from the key-value pair provided if it matches the condition, null if it doesn't
         *
         * @param key   Key to map
         * @param value Value to map
         * @return Generated SimpleEntry
         */
        AbstractMap.SimpleEntry<K, V> transform(K key, V value);

    }

    /**
     * Static class, don't instantiate
     */
    private MapUtil() {
    }

    /**
     * Check the map for any key-value pair that matches the condition
     *
     * @param map       Map to iterate
     * @param condition Condition to use for evaluation
     * @param <K>       Type of keys
     * @param <V>       Type of values
     * @return True if any key-value pair in the map matches the condition
     */
    public static <K, V> boolean containsMatch(Map<K, V> map, IConditionalPredicate<K, V> condition) {
        // A match whose key is null is reported as no match.
        return (findKey(map, condition)) != null;
    }

    /**
     * Find the first key in the map that matches the condition
     *
     * @param map       Map to iterate
     * @param condition Condition to use for evaluation
     * @param <K>       Type of keys
     * @param <V>       Type of values
     * @return The first key in the map that has a partnering value that matches the condition, null if none match
     */
    public static <K, V> K findKey(Map<K, V> map, IConditionalPredicate<K, V> condition) {
        if (map != null) {
            // Map order decides which entry is "first"; a HashMap has no fixed order.
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (condition.apply(entry.getKey(), entry.getValue())) {
                    return entry.getKey();
                }
            }
        }
        return null;
    }

    /**
     * Find the first value in the map that matches the condition
     *
     * @param map       Map to iterate
     * @param condition Condition to use for evaluation
     * @param <K>       Type of keys
     * @param <V>       Type of values
     * @return The first value in the map that matches the condition, null if none match
     */
    public static <K, V> V findValue(Map<K, V> map, IConditionalPredicate<K, V> condition) {
        if (map != null) {
            for (Map.Entry<K, V> entry : map.entrySet()) {
                if (condition.apply(entry.getKey(), entry.getValue())) {
                    return entry.getValue();
                }
            }
        }
        return null;
    }

    /**
     * Filter the map to contain only the key-value pairs that match the condition
     *
     * @param map       The map to iterate
     * @param condition The condition to use
     * @param <K>       Type of keys
     * @param <V>       Type of values
     * @return A new map with the pairs that match the condition
     */
    public static <K, V> HashMap<K, V> filter(HashMap<K, V> map, IConditionalPredicate<K, V> condition) {
        // Unlike ListUtil, a null map gives null rather than an empty map.
        if (map == null) {
            return null;
        }

        HashMap<K, V> filteredMap = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (condition.apply(entry.getKey(), entry.getValue())) {
                filteredMap.put(entry.getKey(), entry.getValue());
            }
        }
        return filteredMap;
    }

    /**
     * Replace all values matching the condition with the replacement pair provided
     *
     * @param map           The map to iterate
     * @param replaceKey    The replacement key
     * @param replaceValue  The replacement value
     * @param condition     The condition to use
     * @param <K>           Type of keys
     * @param <V>           Type of values
     * @return A new map with the matching pairs replaced by the given key-value pair
     */
    public static <K, V> HashMap<K, V> replaceMatching(HashMap<K, V> map, K replaceKey, V replaceValue, IConditionalPredicate<K, V> condition) {
        if (map == null) {
            return null;
        }

        HashMap<K, V> returnMap = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            if (condition.apply(entry.getKey(), entry.getValue())) {
                // Every matching entry collapses into one replaceKey entry, so several matches
                // shrink the map.
                returnMap.put(replaceKey, replaceValue);
            } else {
                returnMap.put(entry.getKey(), entry.getValue());
            }
        }

        return returnMap;
    }

    /**
     * Transform one map to another
     *
     * @param map        Map to map
     * @param transform  Mapping strategy
     * @param <K>        Type of keys
     * @param <V>        Type of values
     * @return A new map with the appropriate key value pairs
     */
    public static <K, V> HashMap<K, V> transform(HashMap<K, V> map, ITransformPredicate<K, V> transform) {
        if (map == null) {
            return null;
        }

        HashMap<K, V> returnMap = new HashMap<>();
        for (Map.Entry<K, V> entry : map.entrySet()) {
            AbstractMap.SimpleEntry<K, V> newObj = transform.transform(entry.getKey(), entry.getValue());
            if (newObj != null) {
                // A null result drops the entry; if two results share a key, the last one written
                // wins.
                returnMap.put(newObj.getKey(), newObj.getValue());
            }
        }

        return returnMap;
    }

}
