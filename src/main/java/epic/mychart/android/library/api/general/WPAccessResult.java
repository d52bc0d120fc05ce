package epic.mychart.android.library.api.general;

/**
 * Enum of values to determine access for a given situation.
 */
public enum WPAccessResult {
    /**
     * Access is allowed.
     */
    ACCESS_ALLOWED,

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
    MISSING_SECURITY,

    /**
     * User has not granted required device permission(s).
     */
    MISSING_APP_PERMISSION,

    /**
     * Device does not support this feature.
     */
    DEVICE_VERSION_NOT_SUPPORTED,

    /**
     * Necessary feature setting is disabled.
     */
    FEATURE_SETTING_DISABLED,

    /**
     * Feature has been deprecated.
     */
    FEATURE_DEPRECATED,

    /**
     * Indicates that the client is missing a required component.
     */
    MISSING_CLIENT_COMPONENT,

    /**
     * Indicates that menus have not been loaded yet for the feature specified
     */
    MENUS_NOT_LOADED,

    /**
     * Indicates there was an unknown error
     */
    UNKNOWN_ERROR

}
