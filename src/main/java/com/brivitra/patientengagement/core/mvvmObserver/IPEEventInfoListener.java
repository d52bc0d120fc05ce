package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A listener of an event observable. This will transmit additional information to the observer.
 *
 * @param <ObserverType> The type of the observer.
 * @param <EventInfo> The data type of the event information
 */
public interface IPEEventInfoListener<ObserverType,EventInfo> {
    /**
     * Will be called when the event observable event fires.
     * @param observer The observer who subscribed to this event.
     * @param eventInfo An optional payload.
     */
    void onEventInfo(ObserverType observer, EventInfo eventInfo);
}
