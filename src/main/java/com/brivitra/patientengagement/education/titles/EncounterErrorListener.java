/*
 * Forwards a failed encounter-titles request to the error listener set on the shared
 * TitlesViewModel, passing the exception through unchanged.
 */
package com.brivitra.patientengagement.education.titles;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class EncounterErrorListener implements OnWebServiceErrorListener {

    final TitlesViewModel viewModel;

    EncounterErrorListener(TitlesViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException webServiceFailedException) {

        // The listener is read when the failure arrives, so one set after the request started
        // still receives it; with none set the failure is dropped.
        if (viewModel.errorListener != null) {
            viewModel.errorListener.onError(webServiceFailedException);
        }
    }
}
