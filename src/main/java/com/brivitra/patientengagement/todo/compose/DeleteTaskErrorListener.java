/*
 * Routes a failed delete request to the same onDeleteFailed that the complete listener uses for an
 * unsuccessful reply, so both failure paths end in one place.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/**
 * Listens for a failed server delete of a task.
 */
class DeleteTaskErrorListener implements OnWebServiceErrorListener {

    final PatientCreatedTaskFragment screen;

    DeleteTaskErrorListener(PatientCreatedTaskFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException webServiceFailedException) {
        screen.onDeleteFailed();
    }
}
