/*
 * Sends a completed delete request whose NoOpResult reports failure to the fragment's
 * onDeleteFailed. A reply that reports success does nothing further here.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Listens for the server delete of a task. A reply that reports failure reloads the list.
 */
class DeleteTaskCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {

    final PatientCreatedTaskFragment screen;

    DeleteTaskCompleteListener(PatientCreatedTaskFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onWebServiceComplete(NoOpResult noOpResult) {
        // A reply can arrive without an error and still report failure, so this is checked apart
        // from the error listener.
        if (!noOpResult.isSuccess()) {
            screen.onDeleteFailed();
        }
    }
}
