/*
 * Connects one observer to a list listener through four weakly held delegates, one for each kind
 * of list event. The list observable invokes the delegate that matches the mutation with one of
 * the holders below. Each delegate's callback unpacks the holder into the matching listener
 * method. Events stop reaching the observer once it is collected.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * A list event binding.
 */
final class PEListBinding<Element> extends PEBinding {

    /**
     * Used by setAll and by the initial notification from subscribe.
     */
    final PEDelegated<PEChangeOutputs<Element>> changeDelegate = new PEDelegated<>();
    /**
     * Used by addAll and PEListInsertAction.
     */
    final PEDelegated<PEInsertOutputs<Element>> insertDelegate = new PEDelegated<>();
    /**
     * Used by clear and by the delete and clear actions.
     */
    final PEDelegated<PEDeleteOutputs<Element>> deleteDelegate = new PEDelegated<>();
    /**
     * Used by replaceRange, and so also by setElement.
     */
    final PEDelegated<PEReplaceOutputs<Element>> replaceDelegate = new PEDelegated<>();

    <ObserverType> PEListBinding(ObserverType observer, final IPEListEventListener<ObserverType,Element> listener){
        super(observer);

        changeDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEChangeOutputs<Element>>() {
            @Override
            public void onDelegate(ObserverType observer, PEChangeOutputs<Element> eventInfo) {
                // A null holder is not handled here. oldElements is null on the first notification
                // from subscribe.
                listener.onElementsChanged(observer, eventInfo.oldElements, eventInfo.newElements);
            }
        });

        insertDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEInsertOutputs<Element>>() {
            @Override
            public void onDelegate(ObserverType observer, PEInsertOutputs<Element> eventInfo) {
                listener.onElementsInserted(observer, eventInfo.oldElements, eventInfo.newElements, eventInfo.range);
            }
        });

        deleteDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEDeleteOutputs<Element>>() {
            @Override
            public void onDelegate(ObserverType observer, PEDeleteOutputs<Element> eventInfo) {
                listener.onElementsDeleted(observer, eventInfo.oldElements, eventInfo.newElements, eventInfo.range);
            }
        });

        replaceDelegate.setCallback(observer, new PEDelegated.IPEDelegatedCallback<ObserverType, PEReplaceOutputs<Element>>() {
            @Override
            public void onDelegate(ObserverType observer, PEReplaceOutputs<Element> eventInfo) {
                listener.onElementsReplaced(observer, eventInfo.oldElements, eventInfo.newElements, eventInfo.oldRange, eventInfo.newRange);
            }
        });
    }

    /**
     * As built by replaceRange, the two ranges share a start index, and their counts are the
     * removed and inserted sizes.
     */
    static class PEReplaceOutputs<Element> {
        List<Element> oldElements;
        List<Element> newElements;
        PEIndexRange oldRange;
        PEIndexRange newRange;
        PEReplaceOutputs(List<Element> oldElements, List<Element> newElements, PEIndexRange oldRange, PEIndexRange newRange){
            this.oldElements = oldElements;
            this.newElements = newElements;
            this.newRange = newRange;
            this.oldRange = oldRange;
        }
    }
    /**
     * Carries the old and new list plus the range deleted from the old list.
     */
    static class PEDeleteOutputs<Element> {
        List<Element> oldElements;
        List<Element> newElements;
        PEIndexRange range;
        PEDeleteOutputs(List<Element> oldElements, List<Element> newElements, PEIndexRange range){
            this.oldElements = oldElements;
            this.newElements = newElements;
            this.range = range;
        }
    }
    /**
     * Carries the old and new list plus the range the added elements occupy in the new list.
     */
    static class PEInsertOutputs<Element> {
        List<Element> oldElements;
        List<Element> newElements;
        PEIndexRange range;
        PEInsertOutputs(List<Element> oldElements, List<Element> newElements, PEIndexRange range){
            this.oldElements = oldElements;
            this.newElements = newElements;
            this.range = range;
        }
    }
    /**
     * Old is null for the initial subscribe notification.
     */
    static class PEChangeOutputs<Element> {
        List<Element> oldElements;
        List<Element> newElements;
        PEChangeOutputs(List<Element> oldElements, List<Element> newElements){
            this.oldElements = oldElements;
            this.newElements = newElements;
        }
    }
}
