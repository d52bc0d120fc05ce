/*
 * Error listener of TitlesViewModel that passes each WebServiceFailedException straight to the
 * book fragment's showServiceError, the same path TableOfContentsObserver uses for contents
 * failures.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.education.titles.TitlesViewModel;

/**
 * Shows an error when the titles (the book's progress) fail to load.
 */
class TitlesObserver implements TitlesViewModel.ErrorListener {
    final BookFragment fragment;

    TitlesObserver(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(WebServiceFailedException e) {
        fragment.showServiceError(e);
    }
}
