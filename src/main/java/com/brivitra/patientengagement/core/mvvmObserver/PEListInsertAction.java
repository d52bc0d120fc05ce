/*
 * Reports an insertion to a list binding. Its three fields must be set first, and the new list is
 * read from the observable when the action runs.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * Notifies a list binding about inserted elements.
 */
class PEListInsertAction<Element> implements PEObservable.IAction<PEListBinding<Element>> {
    List<Element> oldElements;
    PEIndexRange range;
    PEListObservable<Element> observable;

    @Override
    public void accept(PEListBinding<Element> item) {
        item.insertDelegate.invoke(new PEListBinding.PEInsertOutputs<>(oldElements, observable.elements, range));
    }
}
