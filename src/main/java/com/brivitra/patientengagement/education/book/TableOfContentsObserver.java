/*
 * Load-error callback of TableOfContentsViewModel that passes the failure unchanged to
 * showServiceError on the book fragment it holds; the fragment decides how the error appears.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Shows an error when the book's contents fail to load.
 */
class TableOfContentsObserver implements TableOfContentsViewModel.LoadErrorCallback {
    final BookFragment fragment;

    TableOfContentsObserver(BookFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onLoadError(WebServiceFailedException errorResult) {
        fragment.showServiceError(errorResult);
    }
}
