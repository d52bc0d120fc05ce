package epic.mychart.android.library.api.alerts;

/**
 * Interface for Telemedicine Alert objects
 */
public interface IWPTelemedicineAlert extends IWPAlert {
    /**
     * Returns the appointment Id
     */
    String getAppointmentId();

    /**
     * Returns the Telemedicine appointment date
     */
    IWPFormattedDate getAppointmentDate();

    /**
     * Returns the provider name
     */
    String getProviderName();

}
