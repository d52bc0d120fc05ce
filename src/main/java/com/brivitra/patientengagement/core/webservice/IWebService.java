package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;

/**
 * Interface to a web service
 * The implementer of this class will allow you to execute a web service call with all listeners attached
 * Use the Fluent pattern to configure before calling run()
 */
public interface IWebService<T> {
    /**
     * Sets the listener for webServiceComplete events.
     * @param listener the listener to set.
     * @return the result.
     */
    IWebService<T> setCompleteListener(OnWebServiceCompleteListener<T> listener);

    /**
     * Sets the listener for webservice errors.
     * @param listener the listener to set.
     * @return the result.
     */
    IWebService<T> setErrorListener(OnWebServiceErrorListener listener);

    /**
     * Sets the request processor.
     * @param requestProcessor the request processor to set.
     * @return the result.
     */
    IWebService<T> setRequestProcessor(IWebRequestProcessor requestProcessor);


    /**
     * Sets the response processor.
     * @param responseProcessor the response processor to set.
     * @return the result.
     */
    IWebService<T> setResponseProcessor(IWebResponseProcessor<T> responseProcessor);

    /**
     * Sets the user agent.
     * @param userAgent the user agent to set.
     * @return the result.
     */
    IWebService<T> setUserAgent(String userAgent);

    /**
     * Adds a parameter.
     * @param name the name of the parameter.
     * @param value the value of the parameter.
     * @return the result.
     */
    IWebService<T> addParameter(String name, Object value);

    /**
     * Adds a header.
     * @param name the name of the header.
     * @param value the value of the header.
     * @return the result.
     */
    IWebService<T> addHeader(String name, String value);

    /**
     * Sets the authorization.
     * @param authorization the authorization token.
     * @return the result.
     */
    IWebService<T> setAuthorization(String authorization);

    /**
     * Run the web service with the given options
     */
    void run();

    /**
     * Sets the url.
     * @param url the url to set.
     * @return the result.
     */
    IWebService<T> setUrl(String url);
}
