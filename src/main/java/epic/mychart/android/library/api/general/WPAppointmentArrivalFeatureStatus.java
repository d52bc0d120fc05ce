package epic.mychart.android.library.api.general;

/**
 * Enum of values to determine the availability of the Appointment Arrival feature in MyChart.
 */
public enum WPAppointmentArrivalFeatureStatus {
    /**
     * The Appointment Arrival feature is disabled.
     */
    DISABLED,

    /**
     * The onboarding screen for the Appointment Arrival feature has not been shown.
     */
    ONBOARDING_NOT_SHOWN,

    /**
     * Missing requirement for enabling the Appointment Arrival feature.
     */
    MISSING_SETUP_REQUIREMENT,

    /**
     * The Appointment Arrival feature is enabled.
     */
    ENABLED
}
