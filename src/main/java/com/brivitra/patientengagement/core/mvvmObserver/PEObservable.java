package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for observables that keep a list of bindings, at most one per observer.
 * Bindings are registered through the PEBindingManager and can be removed with unbind.
 */
public abstract class PEObservable<BindingType extends PEBinding>
{
    /**
     * List of reference based bindings for events found on PEObservable.
     */
    private List<BindingType> bindings = new ArrayList<>();

    /**
     * Removes any references to the observer.
     *
     * @param observer the object whose bindings are removed from this Observable
     */
    public void unbind(Object observer)
    {
        // The filter may return null, and that null is kept here; the next addBinding or
        // forEachBinding replaces it with an empty list.
        bindings = ListUtil.filter(bindings, new ListUtil.IConditionalPredicate<BindingType>()
        {
            @Override
            public boolean apply(BindingType binding)
            {
                return !binding.isObserver(observer);
            }
        });
        // Keeps the manager's record in step with this list so the observer is not tracked against
        // an observable it no longer listens to.
        PEBindingManager.removeBinding(observer, this);
    }

    /**
     * Keeps at most one binding per observer: a new binding replaces the old one for the same
     * observer rather than adding a second.
     */
    void addBinding(BindingType binding)
    {
        Object observer = binding.getObserver();
        // A binding with no observer is ignored and never reaches the list or the manager.
        if (observer == null)
        {
            return;
        }

        // Replace any existing binding for the same observer and drop bindings without an observer
        bindings = ListUtil.filter(bindings, new ListUtil.IConditionalPredicate<BindingType>()
        {
            @Override
            public boolean apply(BindingType binding)
            {
                Object bindingRecipient = binding.getObserver();
                // Compares by reference, so two equal but distinct observer objects each keep
                // their own binding.
                return bindingRecipient != null && bindingRecipient != observer;
            }
        });
        if (bindings == null)
        {
            bindings = new ArrayList<>();
        }
        bindings.add(binding);
        PEBindingManager.addBinding(observer, this);
    }

    /**
     * Prunes dead observers first, so the action only sees bindings whose observer is still alive.
     */
    void forEachBinding(IAction<BindingType> action)
    {
        // Drop bindings whose observer is gone before notifying
        bindings = ListUtil.filter(bindings, new ListUtil.IConditionalPredicate<BindingType>()
        {
            @Override
            public boolean apply(BindingType binding)
            {
                return binding.isObserverAlive();
            }
        });
        // Guards against the filter returning null so iteration below never fails.
        if (bindings == null)
        {
            bindings = new ArrayList<>();
        }
        for (BindingType binding : bindings)
        {
            action.accept(binding);
        }
    }

    interface IAction<BindingType>
    {
        void accept(BindingType binding);
    }
}
