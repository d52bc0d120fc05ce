/*
 * Fires payload-free events. Each subscription wraps the listener in a binding whose delegate
 * holds the observer weakly.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * An event observable. This does not contain additional information.
 */
public final class PEEventObservable extends PEObservable<PEEventBinding> {


    public <ObserverType> void subscribe(
            final ObserverType observer,
            final IPEEventListener<ObserverType> listener){
        final PEEventBinding binding = new PEEventBinding(observer, listener);
        this.addBinding(binding);
    }


    /**
     * Invokes the event delegate of each binding the base class visits; the delegate skips
     * observers that were already collected.
     */
    public void fire(){
        this.forEachBinding(new IAction<PEEventBinding>() {
            @Override
            public void accept(PEEventBinding item) {
                item.eventDelegate.invoke();
            }
        });
    }
}
