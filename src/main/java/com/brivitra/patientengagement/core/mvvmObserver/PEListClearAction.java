package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * Notifies a list binding that the list was cleared (its elements deleted).
 */
class PEListClearAction<Element> implements PEObservable.IAction<PEListBinding<Element>> {
    List<Element> oldElements;
    PEIndexRange range;
    PEListObservable<Element> observable;

    /**
     * The list is read from the observable when notifying, so the payload shows the state after
     * deletion.
     */
    @Override
    public void accept(PEListBinding<Element> item) {
        item.deleteDelegate.invoke(new PEListBinding.PEDeleteOutputs<>(oldElements, observable.elements, range));
    }
}
