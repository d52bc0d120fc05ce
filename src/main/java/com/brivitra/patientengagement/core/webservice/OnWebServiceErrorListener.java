package com.brivitra.patientengagement.core.webservice;

/**
 * Listener called when there is a webservice error
 */
public interface OnWebServiceErrorListener {
    /**
     * Fired when a web service error occurs.
     *
     * @param ex the error message.
     */
    void onWebServiceError(WebServiceFailedException ex);
}
