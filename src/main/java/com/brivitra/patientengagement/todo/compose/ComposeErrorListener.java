/*
 * Handles a failed compose web-service call by showing the screen's error and hiding its progress;
 * the exception's details are not used.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Listens for compose errors.
 */
class ComposeErrorListener implements OnWebServiceErrorListener {

    /**
     * Screen that receives the error and progress updates.
     */
    final ComposeScreen screen;

    ComposeErrorListener(ComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
        screen.showError();
        screen.hideProgress();
    }
}
