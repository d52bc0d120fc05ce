/*
 * Tracks which observables each observer has been bound to, so that one call to unbind can detach
 * an observer from all of them. A single lazily created instance holds a map from weakly held
 * observers to lists of weakly held observables. addBinding and removeBinding maintain it one pair
 * at a time. unbind calls each live observable's unbind with the observer, drops that observer's
 * entry, and releases the instance once no entry is live. Every call wraps the observer in a new
 * WeakReference, and WeakReference equality is identity. So entries are always found through
 * predicates that compare referents with ==, never by map lookup.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.MapUtil;

import java.lang.ref.WeakReference;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Used to facilitate removal of all bound event listeners to an observable.
 * Any "stale" data is automatically cleared.
 */
public final class PEBindingManager {

    //Shared instance; dropped again once no live bindings remain.
    private static PEBindingManager instance;
    /**
     * Null until the first addBinding on a given instance. An entry is stale once its observer has
     * been collected or none of its observables is still reachable.
     */
    private HashMap<WeakReference<Object>,List<WeakReference<PEObservable>>> bindings;

    //Prevent instantiation... only getInstance
    private PEBindingManager() { }

    /**
     * Records that observer is bound to observable. Stale entries are purged first. The observable
     * is appended to the observer's list only if that exact object is not already there. The list
     * is then stored under the observer, replacing the matching entry when one exists.
     */
    static void addBinding(final Object observer, final PEObservable observable){
        PEBindingManager mng = PEBindingManager.getInstance();
        mng.removeStaleBindings();
        // unbind can drop the shared instance and getInstance rebuilds it, so a fresh instance
        // arrives with no map.
        if(mng.bindings == null){
            mng.bindings = new HashMap<>();
        }
        //Get the observer observable set.
        List<WeakReference<PEObservable>> observables = mng.findObservables(observer);
        // There is no live entry for this observer yet, so it starts with a new list.
        if(observables == null){
            observables = new ArrayList<>();
        }
        //Add the observable if it doesn't exist.
        boolean has = ListUtil.anyMatch(observables, new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
            @Override
            public boolean apply(WeakReference<PEObservable> item) {
                PEObservable obs = item == null ? null : item.get();
                // Uses identity, not equals, so two distinct observables that compare equal are
                // each recorded.
                return obs != null && obs == observable;
            }
        });
        if(!has){
            observables.add(new WeakReference<PEObservable>(observable));
        }
        //Add the observer if it doesn't exist; replace correct observable list if does.
        boolean hasObserver = MapUtil
                .containsMatch(mng.bindings, new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    @Override
                    public boolean apply(WeakReference<Object> ref, List<WeakReference<PEObservable>> value) {
                        Object obs = ref == null ? null : ref.get();
                        return obs != null && obs == observer;
                    }
                });
        // A plain put here would add a second entry for the same observer, because the new
        // WeakReference key never equals the existing one.
        if(hasObserver){
            //Replace...
            mng.bindings = MapUtil.replaceMatching(mng.bindings,
                    new WeakReference<Object>(observer),
                    observables,
                    new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                        @Override
                        public boolean apply(WeakReference<Object> ref,
                                             List<WeakReference<PEObservable>> value) {
                            Object obs = ref == null ? null : ref.get();
                            return obs != null && obs == observer;
                        }
                    });
        }
        else{
            mng.bindings.put(new WeakReference<Object>(observer),observables);
        }
    }

    /**
     * Drops each entry whose observer is gone or whose observables are all gone, and trims cleared
     * references from the entries that survive. For example, a live observer with [A live, B
     * cleared] is kept as [A], while a live observer with only [B cleared] is removed.
     */
    private void removeStaleBindings(){
        //Go through and remove each entry which is "stale" (usually meaning the observer was disposed)
        bindings = MapUtil.transform(
                //Source
                bindings,
                //Transform predicate: returning null removes the entry
                new MapUtil.ITransformPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    @Override
                    public AbstractMap.SimpleEntry<WeakReference<Object>, List<WeakReference<PEObservable>>> transform(
                            WeakReference<Object> objRef,
                            List<WeakReference<PEObservable>> observables) {
                        //Check if this is stale...
                        if(isStale(objRef,observables)){
                            //"Remove"
                            return null;
                        }
                        //Remove stale observables
                        List<WeakReference<PEObservable>> newBindings = ListUtil
                                .filter(observables, new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
                                    @Override
                                    public boolean apply(WeakReference<PEObservable> weakEntry) {
                                        return weakEntry != null && weakEntry.get() != null;
                                    }
                                });
                        return new AbstractMap.SimpleEntry<>(objRef, newBindings);
                    }
                });
    }

    /**
     * Created on first use. unbind may set it back to null, after which the next call starts over
     * with a manager that has no map.
     */
    private static PEBindingManager getInstance(){
        if(instance == null){
            instance = new PEBindingManager();
        }
        return instance;
    }

    /**
     * Call this on the desired cleanup callback for an observer.
     * @param observer The observer.
     */
    public static void unbind(final Object observer){
        PEBindingManager mng = PEBindingManager.getInstance();
        // A null or unknown observer yields null here, so the call does nothing.
        List<WeakReference<PEObservable>> observables = mng.findObservables(observer);
        if(observables != null) {
            for (WeakReference<PEObservable> entry : observables) {
                // Observables that were already collected are skipped. Their references go away
                // with the entry in the filter below.
                if(entry != null && entry.get() != null){
                    entry.get().unbind(observer);
                }
            }
            //Remove the observer from the bindings...
            mng.bindings = MapUtil
                    .filter(
                            mng.bindings,
                            new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                        @Override
                        public boolean apply(WeakReference<Object> key,
                                             List<WeakReference<PEObservable>> value) {
                            Object obs = key == null ? null : key.get();
                            // Keeps every entry except the one whose referent is this observer.
                            // Entries whose observer was collected stay here and are removed later
                            // by removeStaleBindings.
                            return obs == null || obs != observer;
                        }
                    });

            //Remove the instance if there are no more bindings
            if (!mng.hasLiveBindings()) {
                PEBindingManager.instance = null;
            }
        }
    }
    /**
     * Returns true at the first entry with a live observer and at least one live observable, and
     * false for an empty map.
     */
    private boolean hasLiveBindings(){
        for (Map.Entry<WeakReference<Object>, List<WeakReference<PEObservable>>> entry :
                bindings.entrySet()) {
            //The first non-stale...
            if(!isEntryStale(entry)){
                return true;
            }
        }
        return false;
    }
    /**
     * Removes one observable from one observer's list, matching both by identity and leaving other
     * entries unchanged. The observer's entry stays even if its list becomes empty. Such an entry
     * counts as stale and is purged by the next addBinding.
     */
    static void removeBinding(final Object observer, final PEObservable observable){
        PEBindingManager mng = PEBindingManager.getInstance();
        //Remove the observable from the observer collection.
        mng.bindings = MapUtil
                .transform(
                //Source
                mng.bindings,

                new MapUtil.ITransformPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
                    @Override
                    public AbstractMap.SimpleEntry<WeakReference<Object>, List<WeakReference<PEObservable>>> transform(
                            WeakReference<Object> key,
                            List<WeakReference<PEObservable>> value) {

                        //Get the observer (if possible)...
                        Object runtimeObserver = key == null ? null : key.get();
                        //Return an unchanged entry if the observer was GC'd or is not actually
                        // the observer to unbind
                        if (runtimeObserver == null || runtimeObserver != observer) {
                            return new AbstractMap.SimpleEntry<>(key, value);
                        }

                        //"Remove" the observable.
                        List<WeakReference<PEObservable>> newValue = ListUtil
                                .filter(value, new ListUtil.IConditionalPredicate<WeakReference<PEObservable>>() {
                                    @Override
                                    public boolean apply(WeakReference<PEObservable> item) {
                                        PEObservable obs = item == null ? null : item.get();
                                        // Cleared references are kept here; only the matching
                                        // observable is filtered out.
                                        return obs == null || obs != observable;
                                    }
                                });
                        //Return the filtered copy (excluding the removed observable)
                        return new AbstractMap.SimpleEntry<>(key, newValue);
                    }
                });
    }

    /**
     * Returns the list stored for this exact observer object, or null when the observer is null or
     * has no entry.
     */
    private List<WeakReference<PEObservable>> findObservables(final Object observer){
        if (observer == null) {
            return null;
        }
        return MapUtil.findValue(bindings,
                new MapUtil.IConditionalPredicate<WeakReference<Object>, List<WeakReference<PEObservable>>>() {
            @Override
            public boolean apply(WeakReference<Object> key,
                                 List<WeakReference<PEObservable>> value) {
                Object obs = key == null ? null : key.get();
                return obs != null && obs == observer;
            }
        });
    }

    private boolean isEntryStale(
            Map.Entry<WeakReference<Object>, List<WeakReference<PEObservable>>> pair){
        return isStale(pair.getKey(),pair.getValue());
    }

    /**
     * Example: a live observer whose observables are all cleared is stale, and so is a collected
     * observer whatever its list holds. A live observer with one live observable is not stale.
     */
    private boolean isStale(
            WeakReference<Object> objRef,
            List<WeakReference<PEObservable>> observableRefs){
        //An entry is stale unless its observer is still alive AND
        //          at least one of its observables is still alive.
        if(objRef != null && objRef.get() != null){
            for (WeakReference<PEObservable> ref : observableRefs) {
                if(ref != null && ref.get() != null){
                    return false;
                }
            }
        }

        return true;
    }
}
