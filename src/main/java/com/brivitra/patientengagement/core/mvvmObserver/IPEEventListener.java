package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A listener of an observable. This does not transmit additional information.
 *
 * @param <ObserverType> The type of the observer.
 */
public interface IPEEventListener<ObserverType> {
    /**
     * Will be called when the event occurs.
     * @param observer The observer who subscribed to this event.
     */
    void onEvent(ObserverType observer);
}
