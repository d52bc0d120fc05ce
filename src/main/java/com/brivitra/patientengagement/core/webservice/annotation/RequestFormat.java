package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Selects how request parameters are sent: in the query string of a GET, or as a JSON body.
 */
public enum RequestFormat {
    /**
     * The default format which each category determines for itself
     */
    Default,
    /**
     * The parameter list will be part of the query string on the URL and will be included in a GET
     */
    Get,
    /**
     * The parameter list will be written as JSON and passed as the body of the request
     */
    JSON
}
