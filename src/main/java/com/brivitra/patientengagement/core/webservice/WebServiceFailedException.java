package com.brivitra.patientengagement.core.webservice;

/**
 * Exception to be used with WebServices
 */
public class WebServiceFailedException extends Throwable {

    /**
     * Holds its own cause rather than passing it to Throwable, so getCause() returns null; use
     * getFailureCause instead.
     */
    private final WebServiceExceptionType errorType;
    private final Throwable cause;
    private final String detail;

    /**
     * Standard WebServiceFailure Exception with a cause and additional detail
     *
     * @param errorType the type of the error.
     * @param cause     the cause of the exception.
     * @param detail    the details of the exception.
     */
    public WebServiceFailedException(WebServiceExceptionType errorType, Throwable cause, String detail) {
        this.errorType = errorType;
        this.cause = cause;
        this.detail = detail;
    }

    /**
     * Standard WebServiceFailure Exception without a cause or additional detail
     *
     * @param errorType the type of the error.
     */
    public WebServiceFailedException(WebServiceExceptionType errorType) {
        this(errorType, null, null);
    }

    /**
     * Standard WebServiceFailure Exception without a cause but with additional detail
     *
     * @param errorType the type of the error.
     * @param detail    the details of the error.
     */
    public WebServiceFailedException(WebServiceExceptionType errorType, String detail) {
        this(errorType, null, detail);
    }

    /**
     * Standard WebServiceFailure Exception with a cause but no additional detail
     *
     * @param errorType the type of the error.
     * @param cause     the cause of the error.
     */
    public WebServiceFailedException(WebServiceExceptionType errorType, Throwable cause) {
        this(errorType, cause, null);
    }

    public Throwable getFailureCause() {
        return cause;
    }

    @Override
    public String getMessage() {
        // For example, WebServerError with the detail "timeout" produces "WebServerError:
        // timeout". Without a detail, the message is just the type name.
        return (detail != null) ? errorType.name() + ": " + detail : errorType.name();
    }
}
