package com.brivitra.patientengagement.authentication.callback;

/**
 * Receives a boolean result.
 */

public interface BooleanCallback {
    /**
     * Called once with the outcome of an operation.
     */
    void onResult(boolean result);
}
