package com.brivitra.patientengagement.core.mvvmObserver;

import java.lang.ref.WeakReference;

/**
 * An event delegate that holds its observer weakly.
 */
final class PEDelegated<Outputs> {
    /**
     * Pairs the listener with a weakly held observer. Once the observer is collected, invocations
     * are silently skipped.
     */
    private class PEDelegatedCallback<ObserverType> implements IPEDelegatedCallbackInternal<Outputs> {

        private IPEDelegatedCallback<ObserverType,Outputs> delegate;

        //This reference exists so that if the callback is the only thing pointing to
        //the observer, it can be allowed to become orphaned and GC'd
        private WeakReference<ObserverType> parentParam;

        public PEDelegatedCallback(
                final WeakReference<ObserverType> observer,
                IPEDelegatedCallback<ObserverType,Outputs> delegate){
            this.delegate = delegate;
            this.parentParam = observer;
        }

        /**
         * The strong reference is taken once, so the observer cannot be collected between the
         * check and the call.
         */
        public void invoke(Outputs outputs){
            ObserverType observerStrongRef = this.parentParam.get();
            if(observerStrongRef != null) {
                this.delegate.onDelegate(observerStrongRef,outputs);
            }
        }
    }
    /**
     * Null until setCallback runs. Calling invoke before then throws NullPointerException.
     */
    private IPEDelegatedCallbackInternal<Outputs> callback;

    private interface IPEDelegatedCallbackInternal<Outputs> {
        void invoke(Outputs eventInfo);
    }

    interface IPEDelegatedCallback<ObserverType,Outputs> {
        void onDelegate(ObserverType observer, Outputs eventInfo);
    }

    <ObserverType> void setCallback(ObserverType observer, IPEDelegatedCallback<ObserverType,Outputs> delegate){
        this.callback = new PEDelegatedCallback<>(new WeakReference<>(observer),delegate);
    }

    void invoke(Outputs eventInfo){
        this.callback.invoke(eventInfo);
    }
}
