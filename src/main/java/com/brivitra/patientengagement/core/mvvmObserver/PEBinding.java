package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * A connection between an observable and an observer.
 */
abstract class PEBinding {
    //Held weakly so that the bindings kept by an observable do not keep the observer alive.
    private WeakReference<Object> observerRef;

    <ObserverType> PEBinding(ObserverType observer) {
       // Held weakly so that this binding never keeps the observer from being garbage collected.
       this.observerRef = new WeakReference<Object>(observer);
    }
    final boolean isObserver(Object observer) {
        return observer != null && observerRef != null && observerRef.get() == observer;
    }
    /**
     * False once the observer has been collected, which is how bindings for dead observers can be
     * recognised.
     */
    final boolean isObserverAlive(){
        return observerRef != null && observerRef.get() != null;
    }
    /**
     * Returns null when there is no reference or the observer has been collected.
     */
    final Object getObserver(){
        if(observerRef == null){
            return null;
        }
        return observerRef.get();
    }
}
