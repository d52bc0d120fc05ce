package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A standard event binding. This assumes no extra information. Use PEEventInfoBinding where the event
 * requires extra information.
 */
class PEEventBinding extends PEBinding {
    /**
     * Invoking this does nothing once the observer has been collected.
     */
    final PEEventDelegated eventDelegate = new PEEventDelegated();

    <ObserverType> PEEventBinding(ObserverType observer, final IPEEventListener<ObserverType> listener){
        super(observer);
        // The listener receives the live observer as an argument, so it need not capture the
        // observer strongly.
        this.eventDelegate.setCallback(observer, new PEEventDelegated.IPEDelegatedCallback<ObserverType>() {
            @Override
            public void onDelegate(ObserverType observer) {
                listener.onEvent(observer);
            }
        });
    }
}
