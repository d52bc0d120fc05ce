package epic.mychart.android.library.api.alerts;

/**
 * Interface for FastPass alerts.
 */
public interface IWPFastPassOfferAlert extends IWPAlert{
    /**
     * Type of appointment the FastPass offer is for.
     */
    String getAppointmentType();

}
