package com.brivitra.patientengagement.core.webservice;

/**
 * Enumeration to label exceptions in web service calls
 */
public enum WebServiceExceptionType {

    /**
     * Each value's name becomes the prefix of the exception message.
     */
    RequestParsingError,
    ResponseParsingError,
    WebSecurityError,
    WebClientError,
    WebClientBadRequestError,
    WebClientUnauthorizedError,
    WebClientConnectionError,
    WebServerError,
    WebUnknownError
}
