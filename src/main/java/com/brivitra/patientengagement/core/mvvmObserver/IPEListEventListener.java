package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.List;

/**
 * A listener of a List Change Observable.
 *
 * @param <ObserverType> The type of the observer.
 * @param <Element> The data type of the observable list (which is also the data type of the events)
 */
public interface IPEListEventListener<ObserverType,Element> {
    /**
     * Will be called when a number of items in the range are replaced with another number of items
     * in the range.
     * <br/>
     * Example:<p/>
     * <code>[a,b,c,d,e].replace(range(1,2),[f,g])</code><p/>
     * Causes &quot;a&quot; to remain at index 0.<br/>
     * &quot;b&quot; and &quot;c&quot; will be replaced by &quot;f&quot; and &quot;g&quot;.<br/>
     * &quot;d&quot; and &quot;e&quot; remain at indexes 3 and 4.<p/>
     * <code>replaceRange</code> will not notify via <code>onElementsChanged</code>.
     * @param observer The observer who subscribed to this event.
     * @param oldElements The old list of elements.
     * @param newElements The new list of elements.
     * @param oldRange The range of elements removed
     * @param newRange The range of elements added
     */
    void onElementsReplaced(ObserverType observer,
                            List<Element> oldElements,
                            List<Element> newElements,
                            PEIndexRange oldRange,
                            PEIndexRange newRange);

    /**
     * Will be called when a range is removed from the list.
     * <br/>
     * Example:<p/>
     * <code>[a,b,c,d,e].delete(range(1,2))</code><p/>
     * Causes &quot;a&quot; to remain at index 0.<br/>
     * &quot;b&quot; and &quot;c&quot; will be deleted.<br/>
     * &quot;d&quot; and &quot;e&quot; will move from indexes 3 and 4 to indexes 1 and 2, respectively.
     * @param observer The observer who subscribed to this event.
     * @param oldElements The old list of elements.
     * @param newElements The new list of elements.
     * @param range The range of deleted elements
     */
    void onElementsDeleted(ObserverType observer,
                           List<Element> oldElements,
                           List<Element> newElements,
                           PEIndexRange range);

    /**
     * Will be called when the value of the observable list changes.
     * @param observer The observer who subscribed to this event.
     * @param oldElements The old list of elements.
     * @param newElements The new list of elements.
     */
    void onElementsChanged(ObserverType observer,
                           List<Element> oldElements,
                           List<Element> newElements);

    /**
     * Will be called when a range is inserted into the list.
     * <br/>
     * Example:<p/>
     * <code>[a,b,c,d,e].insert(range(1,2),[f,g])</code><p/>
     * Causes &quot;a&quot; to remain at index 0.<br/>
     * &quot;f&quot; and &quot;g&quot; will be inserted at indexes 1 and 2.<br/>
     * &quot;b&quot; through &quot;e&quot; will move to indexes 3 through 6.
     * @param observer The observer who subscribed to this event.
     * @param oldElements The old list of elements.
     * @param newElements The new list of elements.
     * @param range The range of inserted elements
     */
    void onElementsInserted(ObserverType observer,
                            List<Element> oldElements,
                            List<Element> newElements,
                            PEIndexRange range);
}
