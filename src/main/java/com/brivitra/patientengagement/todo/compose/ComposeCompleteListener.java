/*
 * Handles a finished compose web-service call: hides the screen's progress, then calls the
 * screen's send-success or error handler according to the result's success flag.
 */
package com.brivitra.patientengagement.todo.compose;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.NoOpResult;

/**
 * Listens for when the compose operation completes.
 */
class ComposeCompleteListener implements OnWebServiceCompleteListener<NoOpResult> {

    final ComposeScreen screen;

    ComposeCompleteListener(ComposeScreen screen) {
        this.screen = screen;
    }

    @Override
    public void onWebServiceComplete(NoOpResult noOpResult) {
        screen.hideProgress();
        // A completed call can still report failure, so both outcomes are handled here.
        if (noOpResult.isSuccess()) {
            screen.onSendSuccess();
        } else {
            screen.showError();
        }
    }
}
