/*
 * Fires events that carry a payload. Each subscription wraps the listener in a binding whose
 * delegate holds the observer weakly.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An event observable. This accepts additional information.
 */
public final class PEEventInfoObservable<EventInfo> extends PEObservable<PEEventInfoBinding<EventInfo>> {
    public <ObserverType> void subscribe(
            final ObserverType observer,
            final IPEEventInfoListener<ObserverType,EventInfo> listener){
        final PEEventInfoBinding<EventInfo> binding = new PEEventInfoBinding<>(observer, listener);
        this.addBinding(binding);
    }

    /**
     * The same info object is passed to each binding the base class visits. Nothing is stored
     * between fires.
     */
    public void fire(final EventInfo info){
        this.forEachBinding(new IAction<PEEventInfoBinding<EventInfo>>() {
            @Override
            public void accept(PEEventInfoBinding<EventInfo> item) {
                item.infoDelegate.invoke(info);
            }
        });
    }
}
