/*
 * Binds one observer to a value listener through a weakly held delegate, turning each old/new pair
 * the delegate receives into an onChanged call.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A change binding. This passes the old and new value of the observable to the listener.
 */
final class PEChangeBinding<Value> extends PEBinding {
    PEDelegated<PEChangeOutputs<Value>> changeDelegate;

    <ObserverType> PEChangeBinding(ObserverType observer, final IPEChangeEventListener<ObserverType,Value> listener){
        super(observer);
        this.changeDelegate = new PEDelegated<>();
        this.changeDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEChangeOutputs<Value>>() {
            @Override
            public void onDelegate(ObserverType observer, PEChangeOutputs<Value> eventInfo) {
                // A null payload is reported as a change from null to null rather than being
                // dropped.
                if(eventInfo == null){
                    listener.onChanged(observer,null,null);
                }
                else{
                    listener.onChanged(observer,eventInfo.oldValue, eventInfo.newValue);
                }
            }
        });
    }

    /**
     * Carries the old and new value from the observable to the delegate in one object.
     */
    static class PEChangeOutputs<OutputValue> {
        PEChangeOutputs(OutputValue oldValue, OutputValue newValue){
            this.oldValue = oldValue;
            this.newValue = newValue;
        }
        OutputValue oldValue;
        OutputValue newValue;
    }
}
