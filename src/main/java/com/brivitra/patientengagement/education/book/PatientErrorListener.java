/*
 * Hands a failed patient book load to the view model's error callback.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Error listener for loading patient contents
 * in book view model.
 */
class PatientErrorListener implements OnWebServiceErrorListener {

    final TableOfContentsViewModel viewModel;

    PatientErrorListener(TableOfContentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException errorResult) {
        // The callback is read when the failure arrives, so one set after the load started still
        // gets it; with none set, the error is dropped.
        if (viewModel.errorCallback != null) {
            viewModel.errorCallback.onLoadError(errorResult);
        }
    }
}
