/*
 * Holds one value and reports changes to it. setValue stores the new value, then hands the old and
 * new value to the change delegate of each binding the base class visits. Each subscription wraps
 * the listener in a change binding.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

/**
 * A value observable. Listeners are notified with the old and new value when it changes.
 */
public final class PEChangeObservable<Value> extends PEObservable<PEChangeBinding<Value>> {

    private Value value;
    public PEChangeObservable(Value value){
       this.value = value;
    }

    public Value getValue(){
        return this.value;
    }

    public <ObserverType> void subscribe(
            final ObserverType observer,
            final IPEChangeEventListener<ObserverType, Value> listener){
        final PEChangeBinding<Value> binding = new PEChangeBinding<>(observer, listener);
        this.addBinding(binding);
    }

    /**
     * No equality check is made, so setting the same value still notifies. The old value is
     * captured before the field is overwritten.
     */
    public void setValue(final Value value){
        final Value oldValue = this.value;
        this.value = value;
        this.forEachBinding(new IAction<PEChangeBinding<Value>>() {
            @Override
            public void accept(PEChangeBinding<Value> item) {
                item.changeDelegate.invoke(new PEChangeBinding.PEChangeOutputs<>(oldValue,PEChangeObservable.this.value));
            }
        });
    }

    /**
     * Subscribes and immediately notifies the listener with the current value.
     */
    public <ObserverType> void subscribeAndNotify(
            final ObserverType observer,
            final IPEChangeEventListener<ObserverType, Value> listener) {
        final PEChangeBinding<Value> binding = new PEChangeBinding<>(observer, listener);
        this.addBinding(binding);
        // Only the new binding is called, with null as the old value, so the listener starts from
        // the current value.
        binding.changeDelegate.invoke(new PEChangeBinding.PEChangeOutputs<>((Value)null, this.value));
    }
}
