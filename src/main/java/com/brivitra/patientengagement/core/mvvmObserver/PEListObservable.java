/*
 * Wraps a list and reports each mutation as a specific event: setAll as a change, clear as a
 * delete, addAll as an insert, and replaceRange and setElement as a replace. Each mutator
 * snapshots the old contents, changes the list, then hands old list, current list and ranges to
 * the matching delegate of each binding the base class visits.
 */
package com.brivitra.patientengagement.core.mvvmObserver;

import com.brivitra.patientengagement.core.model.PEIndexRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A contract for listening to events on a list via <code>IPEListEventListener</code> including:
 * <br/>Insertion
 * <br/>Replacement
 * <br/>Deletion
 * <br/>Generic Changes (full replacement)
 *
 * @param <Element> Type of element in list.
 */

public class PEListObservable<Element> extends PEObservable<PEListBinding<Element>> implements Iterable<Element> {
    /**
     * setAll replaces the whole list, while clear, replaceRange and addAll change it in place. It
     * is package-visible so the list actions can read it.
     */
    List<Element> elements;

    /**
     * Creates the observable with a copy of the given elements.
     */
    public PEListObservable(List<Element> eventList){
        this.elements = new ArrayList<>(eventList);
    }

    public void setAll(final List<Element> elements){
        // The old list object is passed as-is, because the field is pointed at a fresh copy
        // instead of being changed.
        final List<Element> oldElements = this.elements;
        this.elements = new ArrayList<>(elements);
        this.forEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void accept(PEListBinding<Element> item) {
                item.changeDelegate.invoke(new PEListBinding.PEChangeOutputs<>(oldElements,PEListObservable.this.elements));
            }
        });
    }

    public void clear(){
        // Copied because clear empties the list in place. For [a,b,c], listeners get old [a,b,c],
        // an empty new list and a range built from 0 and 3. Clearing an empty list still notifies.
        final List<Element> oldElements = new ArrayList<>(this.elements);
        final PEIndexRange range = new PEIndexRange(0,this.elements.size());
        this.elements.clear();
        this.forEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void accept(PEListBinding<Element> item) {
                item.deleteDelegate.invoke(new PEListBinding.PEDeleteOutputs<>(oldElements,PEListObservable.this.elements, range));
            }
        });
    }
    public Element get(int index){
        // An out-of-range index returns null instead of throwing, which cannot be told apart from
        // a stored null.
        if(index < 0 || index >= elements.size()){
            return null;
        }
        return this.elements.get(index);
    }

    @Override
    public Iterator<Element> iterator(){
        return elements.iterator();
    }
    public Element last(){
        if(this.elements.size()==0){
            return null;
        }
        return this.elements.get(this.elements.size()-1);
    }

    public int size(){
        return this.elements.size();
    }

    /**
     * Subscribes and immediately notifies the listener with the current elements.
     */
    public <ObserverType> void subscribe(
            final ObserverType observer,
            final IPEListEventListener<ObserverType,Element> listener) {
        final PEListBinding<Element> binding = new PEListBinding<>(observer, listener);
        this.addBinding(binding);
        binding.changeDelegate.invoke(new PEListBinding.PEChangeOutputs<>((List<Element>)null, this.elements));
    }

    public List<Element> getElements(){
        return this.elements;
    }

    /**
     * Goes through replaceRange, so an index the bounds check rejects changes nothing and notifies
     * nobody.
     */
    public void setElement(int index, final Element element){
        this.replaceRange(new PEIndexRange(index,1),
                new ArrayList<Element>(){{
                    add(element);
                }});
    }

    public void replaceRange(final PEIndexRange range, List<Element> newElements){
        final List<Element> oldElements = new ArrayList<>(this.elements);
        // A rejected range returns silently, with no notification.
        if(range.getStartIndex() < 0 || range.getEndIndex() > this.elements.size()){
            return;
        }
        final PEIndexRange newRange = new PEIndexRange(range.getStartIndex(),newElements.size());

        // Removing backwards keeps the lower indexes still to be removed in place. Take
        // [a,b,c,d,e] with start 1, end index 3 and new elements [f,g]. Index 2, then index 1, is
        // removed, leaving [a,d,e]. Inserting at 1 gives [a,f,g,d,e], and newRange is built from 1
        // and 2.
        for(int i = range.getEndIndex()-1; i>=range.getStartIndex(); i--){
            this.elements.remove(i);
        }
        this.elements.addAll(range.getStartIndex(),newElements);

        this.forEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void accept(PEListBinding<Element> item) {
                item.replaceDelegate.invoke(new PEListBinding.PEReplaceOutputs<>(oldElements,PEListObservable.this.elements, range, newRange));
            }
        });
    }

    public void addAll(List<Element> elements){
        final List<Element> oldElements = new ArrayList<>(this.elements);
        // The range starts at the old size and counts the added elements, so adding [c] to [a,b]
        // gives a range from 2 and 1. Adding an empty list still notifies.
        final PEIndexRange range = new PEIndexRange(this.elements.size(),elements.size());
        this.elements.addAll(elements);
        this.forEachBinding(new IAction<PEListBinding<Element>>() {
            @Override
            public void accept(PEListBinding<Element> item) {
                item.insertDelegate.invoke(new PEListBinding.PEInsertOutputs<>(oldElements,PEListObservable.this.elements, range));
            }
        });
    }
}
