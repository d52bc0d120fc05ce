/*
 * Observer that forwards every emitted ElementCollection, a null one included, to setBookContents
 * on the book fragment given at construction, with no filtering.
 */
package com.brivitra.patientengagement.education.book;

import androidx.lifecycle.Observer;

import com.brivitra.patientengagement.education.models.ElementCollection;

/**
 * Hands each loaded set of book contents to the book.
 */
class ContentsObserver implements Observer<ElementCollection> {
    final BookFragment fragment;

    ContentsObserver(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(ElementCollection contents) {
        fragment.setBookContents(contents);
    }
}
