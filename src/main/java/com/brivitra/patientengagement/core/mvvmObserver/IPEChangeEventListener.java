package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A listener of a change observable.
 *
 * @param <ObserverType> The type of the observer.
 * @param <Value> The data type of the observable (which is also the data type of the events)
 */
public interface IPEChangeEventListener<ObserverType,Value> {
    /**
     * Will be called when the value of the observable changes.
     * @param observer The observer who subscribed to this event.
     * @param oldValue The old value of the observable.
     * @param newValue The new value of the observable.
     */
    void onChanged(ObserverType observer, Value oldValue,
                   Value newValue);
}
