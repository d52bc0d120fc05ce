package epic.mychart.android.library.location.models;

/**
 * The reason why a user has not been monitored for arrival at an appointment.
 */
public enum LocationCheckInStatus
{
    /** Indicates the user does not have Location-based check-in enabled. */
    DISABLED,

    /** Indicates the user has not been shown the Location-based check-in onboarding screen/opt-in card. */
    ONBOARDING_NOT_SHOWN,

    /** Indicates the user has not evaluated or has not passed the checks for location based Check-In. */
    MISSING_SETUP_REQUIREMENT,

    /** Indicates the user is eligible for Location-based check-in. */
    ENABLED
}
