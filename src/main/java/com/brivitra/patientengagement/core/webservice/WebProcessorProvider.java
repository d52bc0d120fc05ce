package com.brivitra.patientengagement.core.webservice;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.processor.BedsideJsonResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.GetRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.IWebResponseProcessor;
import com.brivitra.patientengagement.core.webservice.processor.JsonRequestProcessor;
import com.brivitra.patientengagement.core.webservice.processor.MyChartJsonResponseProcessor;

/**
 * Provide WebProcessor with a given type and Class
 */
public final class WebProcessorProvider {

    /**
     * Create a request processor.
     * @param format the type of request processor to create.
     * @return an IWebRequestProcessor object.
     */
    public static IWebRequestProcessor createRequestProcessor(RequestFormat format) {

        // A null format throws NullPointerException from the switch. Any format without a case
        // returns null, so callers must check the result.
        switch (format) {
            case JSON:
                return new JsonRequestProcessor();
            case Get:
                return new GetRequestProcessor();
            default:
                return null;
        }
    }

    /**
     * Create a response processor.
     * @param format the type of response processor to create.
     * @param tClass the class that the processor will read.
     * @param userContext the user context to use.
     * @param <T> the generic type.
     * @return an IWebResponseProcessor object.
     */
    public static <T> IWebResponseProcessor<T> createResponseProcessor(ResponseFormat format, Class<T> tClass, UserContext userContext) {
        // A null format throws NullPointerException. Any format without a case returns null.
        // userContext is used only by the JSON case; the bedside processor ignores it.
        switch (format) {
            case JSON:
                return new MyChartJsonResponseProcessor<>(tClass, userContext);
            case JSONWrappedBedside:
                return new BedsideJsonResponseProcessor<>(tClass);
            default:
                return null;
        }
    }
}
