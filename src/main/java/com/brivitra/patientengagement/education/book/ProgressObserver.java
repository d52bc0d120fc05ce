/*
 * Observer of title lists that finds the entry matching the fragment's titleId and hands it to
 * setBookProgress.
 */
package com.brivitra.patientengagement.education.book;

import androidx.lifecycle.Observer;

import com.brivitra.patientengagement.education.models.TitleList;

/**
 * Takes the progress of this book from each loaded title list.
 */
class ProgressObserver implements Observer<TitleList> {
    final BookFragment fragment;

    ProgressObserver(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onChanged(TitleList titles) {
        // A null list is skipped, which leaves the current progress in place.
        if (titles != null) {
            fragment.setBookProgress(titles.findTitleById(fragment.titleId));
        }
    }
}
