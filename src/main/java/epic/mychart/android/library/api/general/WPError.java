package epic.mychart.android.library.api.general;

/**
 * Describes errors with a message, a type and an optional exception
 */
public class WPError {
    private String message;
    private WPErrorType errorType;
    private Exception exception;

    /**
     * Initialize with a message and error type, without an exception
     * @param message Error message
     * @param errorType Type of error
     */
    public WPError(String message, WPErrorType errorType) {
        // The exception field is null for errors built through this constructor.
        this(message, errorType, null);
    }

    /**
     * Get the error type for the current WPError
     * @return WPErrorType
     */
    public WPErrorType getErrorType() {
        return errorType;
    }

    /**
     * Get the exception for the current WPError
     * @return Exception
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Get the error message for the current WPError
     * @return Error message
     */
    public String getMessage() {
        return message;
    }

    /**
     * Initialize with a full set of properties
     * @param message Error message
     * @param errorType Type of error
     * @param exception Exception (can be null)
     */
    public WPError(String message, WPErrorType errorType, Exception exception) {

        // The values are stored as given; null arguments are accepted and not checked.
        this.message = message;

        this.errorType = errorType;

        this.exception = exception;
    }

    /**
     * Types of errors
     */
    public enum WPErrorType {
        /**
         * Generic failure.
         */
        GENERIC_FAILURE,

        /**
         * User is not authenticated.
         */
        NOT_AUTHENTICATED,

        /**
         * Server needs an update to use feature.
         */
        MISSING_SERVER_UPDATE,

        /**
         * User does not have appropriate security to use the given access.
         */
        MISSING_SECURITY
    }
}
