package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A standard event info binding. This assumes additional information which is passed into the event
 * via a specific observable implementation.
 */
class PEEventInfoBinding<EventInfo> extends PEBinding {
    /**
     * Passes the payload through unchanged; a null payload reaches the listener as null.
     */
    final PEDelegated<EventInfo> infoDelegate;

    <ObserverType> PEEventInfoBinding(ObserverType observer, final IPEEventInfoListener<ObserverType,EventInfo> listener){
        super(observer);
        this.infoDelegate = new PEDelegated<>();
        // The listener receives the live observer as an argument, so it need not capture the
        // observer strongly.
        this.infoDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, EventInfo>() {
            @Override
            public void onDelegate(ObserverType observer, EventInfo eventInfo) {
                listener.onEventInfo(observer, eventInfo);
            }
        });
    }
}
