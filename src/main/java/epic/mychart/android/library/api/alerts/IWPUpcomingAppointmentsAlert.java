package epic.mychart.android.library.api.alerts;

/**
 * Interface for Appointment objects
 */
public interface IWPUpcomingAppointmentsAlert extends IWPAlert{

    /**
     * Returns the appointment id
     */
    String getAppointmentId();

    /**
     * Returns the appointment date.
     */
    IWPFormattedDate getAppointmentDate();

    /**
     * Returns the provider name.
     */
    String getProviderName();

    /**
     * Returns whether user initiated arrival is allowed
     */
    boolean isUserInitiatedArrivalAllowed();

}
