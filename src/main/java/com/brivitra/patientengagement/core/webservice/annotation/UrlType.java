package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Selects which base address, if any, becomes the domain of a request URI.
 */
public enum UrlType {
    /**
     * For web requests that should use the base interconnect web services url as the domain for the request uri
     */
    Interconnect,
    /**
     * For web requests where the domain associated with the MyChart instance that is the subject of the running MyChart mobile app should be used as the domain of the request uri
     */
    WebBlob,
    /**
     * For web requests where no domain should be assigned
     */
    None,

    /**
     * For web requests where requests should use the base OAuth web service URI
     */
    OAuth2
}
