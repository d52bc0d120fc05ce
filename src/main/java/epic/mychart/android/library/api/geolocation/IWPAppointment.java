package epic.mychart.android.library.api.geolocation;

import epic.mychart.android.library.api.patient.IWPPatient;

import java.util.Date;

/**
 * General object representing the data of an appointment.
 */
public interface IWPAppointment {
    /**
     * Returns the CSN of this appointment.
     */
    String getCsn();

    /**
     * Gets the time the visit begins
     *
     * @return DateTime of the start of the visit
     */
    Date getAppointmentStartTime();

    /**
     * Gets the time the arrival window begins
     *
     * @return DateTime of the start of the arrival window
     */
    Date getArrivalWindowStartTime();

    /**
     * Gets this appointment's display time
     *
     * @return The date and time displayed for this appointment
     */
    Date getDisplayTime();

    /**
     * Returns the patient who has this appointment
     */
    IWPPatient getPatient();

    /**
     * The appointment check in status. This can be Error, SignedIn, or CheckedIn.
     */
    enum WPAppointmentArrivalStatus {
        /**
         * Describes an appointment status that is error
         */
        ERROR,

        /**
         * Describes an appointment status that is signed in
         */
        SIGNED_IN,

        /**
         * Describes an appointment status that is Checked in
         */
        CHECKED_IN
    }

    /**
     * Returns whether this appointment was initiated with beacons
     */
    boolean isInitiatedWithBeacons();
}
