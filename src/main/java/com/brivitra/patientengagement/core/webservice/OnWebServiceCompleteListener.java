package com.brivitra.patientengagement.core.webservice;

/**
 * Listener fired when a webService task is complete.
 */
public interface OnWebServiceCompleteListener<T> {
    /**
     * Fired when a webservice is complete
     *
     * @param result the web service result.
     */
    void onWebServiceComplete(T result);
}
