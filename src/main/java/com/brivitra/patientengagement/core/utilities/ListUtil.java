package com.brivitra.patientengagement.core.utilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers for common manipulations of lists
 */
public final class ListUtil {

    /**
     * A condition evaluated against a single object
     *
     * @param <T> Type of objects to compare
     */
    public interface IConditionalPredicate<T> {

        /**
         * Apply the conditional statement
         *
         * @param object Object to evaluate
         */
        boolean apply(T object);

    }

    /**
     * A strategy mapping one object to another
     *
     * @param <T>          Type of objects to map from
     * @param <OutputType> Type of object that the original should be mapped to
     */
    public interface IMapping<T, OutputType> {

        /**
         * Map some object to a new object
         *
         * @param original Original object
         * @return Mapped object
         */
        OutputType map(T original);

    }

    /**
     * An interface for determining whether two objects duplicate each other in a given context
     *
     * @param <T> Type of objects to compare
     */
    public interface IDuplicateDetector<T> {

        /**
         * @param obj1 Object 1 to compare
         * @param obj2 Object 2 to compare
         * @return True if object 1 is a duplicate of object 2 in the given context, false otherwise
         */
        boolean isDuplicate(T obj1, T obj2);

    }

    /**
     * Static class, don't instantiate
     */
    private ListUtil() {
    }

    /**
     * Find if there's any object in the list that matches the given condition
     *
     * @param list      List of objects to search
     * @param condition Predicate to match the object
     * @return True if any object in the list matches the given condition, false otherwise
     */
    public static <T> boolean anyMatch(List<T> list, IConditionalPredicate<T> condition) {
        if (list != null) {
            for (T object : list) {
                // Stops at the first match, so the condition is not run on later items.
                if (condition.apply(object)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Filters the given list with the given condition
     *
     * @param list      List to filter
     * @param condition Condition to select objects by
     * @return New list including only the objects that met the given condition
     */
    public static <T> List<T> filter(List<T> list, IConditionalPredicate<T> condition) {
        // A null list gives a new empty list, never null; the same holds for map.
        if (list == null) {
            return new ArrayList<>();
        }

        List<T> filteredList = new ArrayList<>();
        for (T object : list) {
            if (condition.apply(object)) {
                filteredList.add(object);
            }
        }

        return filteredList;
    }

    /**
     * Finds the first object in the list that matches the given condition
     *
     * @param list      List to search
     * @param condition Condition to find the first match of
     * @return The first object in the list that matches the given condition, null if the list is null or if
     * no objects match the condition
     */
    public static <T> T findFirst(List<T> list, IConditionalPredicate<T> condition) {
        // A null result is the same whether the list was null, nothing matched, or the matching
        // item was itself null.
        if (list != null) {
            for (T object : list) {
                if (condition.apply(object)) {
                    return object;
                }
            }
        }

        return null;
    }

    /**
     * Maps all of the objects in the given list to another type
     *
     * @param list     List to map
     * @param strategy Strategy to use for mapping each object
     * @return A list with all objects in the input list mapped to the output type
     */
    public static <T, OutputType> List<OutputType> map(List<T> list, IMapping<T, OutputType> strategy) {

        if (list == null) {
            return new ArrayList<>();
        }

        List<OutputType> mappedList = new ArrayList<>();
        for (T object : list) {
            mappedList.add(strategy.map(object));
        }

        return mappedList;
    }

    /**
     * Returns a list of distinct objects in the given list, where all objects in the returned list are considered
     * "different" objects by `strategy`. The first of each group of duplicates is kept.
     *
     * @param list     A list whose distinct objects need to be returned
     * @param strategy The implementation of `IDuplicateDetector`. If two objects returns `True` on this detector,
     *                 they are in fact identical objects (according to this detector).
     * @return A list of distinct objects from the original list
     */
    public static <T> List<T> distinct(List<T> list, final IDuplicateDetector<T> strategy) {
        List<T> newList = new ArrayList<>();
        // A null list throws here, unlike the other helpers. Each item is compared with every kept
        // item, so the cost is O(n²).
        for (final T t : list) {
            if (!anyMatch(newList, new IConditionalPredicate<T>() {
                @Override
                public boolean apply(T object) {
                    // The candidate is passed first and the kept item second, which matters for an
                    // asymmetric detector.
                    return strategy.isDuplicate(t, object);
                }
            })) {
                newList.add(t);
            }
        }
        return newList;
    }

}
