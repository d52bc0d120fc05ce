package com.brivitra.patientengagement.core.webservice.annotation;

/**
 * Selects how a response body is decoded. JSONWrappedBedside unwraps the payload from an envelope
 * object.
 */
public enum ResponseFormat {
    /**
     * The default format for the category
     */
    Default,
    /**
     * The response is a JSON formatted object
     */
    JSON,

    /**
     * The response is a JSON format object with an extra layer on top, in which the actual response we really want
     * returned is under the "Response" property and error details such as "ErrorMessage" sit beside it.
     */
    JSONWrappedBedside
}
