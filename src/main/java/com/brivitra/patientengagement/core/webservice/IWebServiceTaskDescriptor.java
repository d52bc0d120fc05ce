package com.brivitra.patientengagement.core.webservice;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Descriptor for a webTask
 */
interface IWebServiceTaskDescriptor<T> {
    /**
     * Parses the response body; the headers are the raw response headers, keyed by name, with each
     * name possibly carrying several values.
     */
    T parseResponse(InputStream stream, Map<String, List<String>> headers) throws WebServiceFailedException;

    void onError(WebServiceFailedException ex);

    void writeRequest(OutputStream stream) throws WebServiceFailedException;

    void onResult(T result);

    /**
     * Return a boolean indicating if the post body will be streamed
     *
     * @return a boolean indicating if the post body will be streamed
     */
    boolean isStreaming();

    /**
     * Must return the timeout in milliseconds.
     */
    long getTimeoutMillis();

    String getMethod();

    /**
     * Returns a new map on each call.
     */
    HashMap<String, String> getRequestHeaders();

    String getUrl();
}
