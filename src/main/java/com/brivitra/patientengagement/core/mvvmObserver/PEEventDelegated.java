/*
 * Holds one payload-free callback together with a weak reference to its observer. invoke passes
 * the observer to the callback only while the observer is still reachable.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * An event delegate without payload that holds its observer weakly.
 */
final class PEEventDelegated {

    /**
     * Keeps the observer weakly so that the callback alone does not stop it from being collected.
     */
    private class PEDelegatedCallback<ObserverType> implements IPEDelegatedCallbackInternal {

        private IPEDelegatedCallback<ObserverType> delegate;
        private WeakReference<ObserverType> observerRef;

        public PEDelegatedCallback(
                final WeakReference<ObserverType> observer,
                IPEDelegatedCallback<ObserverType> delegate){
            this.delegate = delegate;
            this.observerRef = observer;
        }

        public void invoke(){
            ObserverType observerStrongRef = this.observerRef.get();
            // Once the observer has been collected, the event is silently dropped.
            if(observerStrongRef != null) {
                this.delegate.onDelegate(observerStrongRef);
            }
        }
    }

    private IPEDelegatedCallbackInternal callback;

    private interface IPEDelegatedCallbackInternal { void invoke(); }
    interface IPEDelegatedCallback<ObserverType> {
        void onDelegate(ObserverType observer);
    }

    <ObserverType> void setCallback(ObserverType observer, IPEDelegatedCallback<ObserverType> delegate){
        this.callback = new PEDelegatedCallback<>(new WeakReference<>(observer),delegate);
    }

    /**
     * setCallback must have run first; callback is null until then.
     */
    void invoke(){
        this.callback.invoke();
    }
}
