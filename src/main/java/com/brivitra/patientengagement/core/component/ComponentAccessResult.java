package com.brivitra.patientengagement.core.component;

/**
 * Tells whether a component may be opened for a context, and if not, why not.
 */
public enum ComponentAccessResult {
    ACCESS_ALLOWED, MISSING_SECURITY, MISSING_SERVER_UPDATE, NOT_AUTHENTICATED, UNKNOWN_ERROR
}
