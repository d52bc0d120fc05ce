package com.brivitra.patientengagement.core.webservice.processor;

import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * Turns a response body and its headers into the result object, or throws
 * WebServiceFailedException when the response cannot be read or reports a failure.
 */
public interface IWebResponseProcessor<T> {
    T processResponse(final InputStream body, final Map<String, List<String>> responseHeaders) throws WebServiceFailedException;

    /**
     * Return the content type of the expected Web Response
     * @return content type of the expected web response
     */
    String getContentType();
}
