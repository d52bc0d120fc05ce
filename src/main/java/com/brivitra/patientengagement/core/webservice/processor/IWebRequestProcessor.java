package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.OutputStream;
import java.util.HashMap;

/**
 * Controls how one request's parameters become a body or a query string. setParams is expected to
 * run before the other methods.
 */
public interface IWebRequestProcessor {
    /**
     * Write the body of the web request to the output stream. Optional for POST's, not needed for GET's
     * @param output stream to write to
     * @throws WebServiceFailedException thrown if the body cannot be written
     */
    void writeBody(final OutputStream output) throws WebServiceFailedException;

    /**
     * Return the content type of the web request body, optional for POST's, not needed for GET's
     * @return content type of web request to send or null if not needed
     */
    String getContentType();

    /**
     * setting the current parameters for the request
     * @param params the parameter map to set
     */
    void setParams(final HashMap<String, Object> params);

    /**
     * indicate if the web request has a body to write to output stream
     * @return true if the request has a body, false if it doesn't
     */
    boolean hasBody();

    /**
     * return the query string parameters that need to be written to the URI
     * @return query string, or null if the URI does not take query parameters
     */
    String getQueryString();

    /**
     * return the length of the post body, if required for write body
     * @return length of the post body, or 0 if there is no body
     */
    long getContentLength();
}
