package epic.mychart.android.library.location.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Date;

/**
 * Data class which contains data about an Appointment's Check-In status, and a MonitoredAppointment for the corresponding Appointment.
 */
public class CheckInData implements Parcelable
{
    private MonitoredAppointment monitoredAppointment;
    private String csn;
    private Date appointmentTime;
    private PatientAccess patient;

    private boolean checkedIn;
    private boolean eligibleForCheckIn;
    private boolean fromAppointment;


    public MonitoredAppointment getMonitoredAppointment()
    {
        return monitoredAppointment;
    }

    /**
     * Required field. Return the CSN associated with the CheckInData's appointment.
     * @return CSN of the checked-in appointment.
     */
    public String getCsn()
    {
        return csn;
    }

    /**
     * Required field. Return the date and time of the CheckInData's appointment.
     * @return The appointment's scheduled date and start time.
     */
    public Date getAppointmentTime()
    {
        return appointmentTime;
    }

    /**
     * Required field. Return the Patient whose record was checked in.
     * @return The checked-in Patient.
     */
    public PatientAccess getPatient()
    {
        return patient;
    }

    /**
     * Required field.
     * @return A boolean representing whether or not the CheckInData represents a checked-in appointment for the user.
     */
    public boolean isCheckedIn()
    {
        return checkedIn;
    }

    /**
     * @return True if the data was retrieved from an Appointment, false otherwise.
     */
    public boolean isFromAppointment()
    {
        return fromAppointment;
    }

    /**
     * @return Whether the appointment is eligible for Check-In. An appointment flagged as eligible is still not eligible
     * if it has no monitored appointment, or if the monitored appointment has no organization ID or first user ID.
     */
    public boolean isEligibleForCheckIn()
    {
        // A stored true flag is overridden to false when the monitored appointment lacks an org ID
        // or first user ID. A stored false flag is never upgraded.
        if(eligibleForCheckIn && (getMonitoredAppointment() == null
                || TextHelper.isNullOrEmpty(getMonitoredAppointment().getOrgId())
                || TextHelper.isNullOrEmpty(getMonitoredAppointment().getFirstUserId()))) {
            return false;
        }
        return eligibleForCheckIn;
    }

    public CheckInData()
    {
        // Do nothing
    }

    public CheckInData(String csn, Date appointmentTime, PatientAccess patient, boolean checkedIn, boolean eligibleForCheckIn, MonitoredAppointment monitoredAppointment)
    {
        this.csn = csn;
        this.appointmentTime = appointmentTime;
        this.patient = patient;

        this.checkedIn = checkedIn;
        this.eligibleForCheckIn = eligibleForCheckIn;
        this.monitoredAppointment = monitoredAppointment;
        this.fromAppointment = false;
    }

    /**
     * Constructor for an appointment which is not checked-in, and is known to not have a monitored appointment.
     */
    public CheckInData(PatientAccess patient, Appointment appointment)
    {
        // The appointment's FDIID value serves as the CSN, the same value MonitoredAppointment
        // stores as its own CSN.
        csn = appointment.getCsn();
        appointmentTime = MonitoredAppointment.getAppointmentStartDate(appointment);
        this.patient = patient;

        checkedIn = false;
        eligibleForCheckIn = false;
        monitoredAppointment = null;
        fromAppointment = true;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        // Write order: csn, time, patient, flags, encrypted appointment. The Parcel constructor
        // reads the fields back in exactly this order, so both sides must change together.
        out.writeString(csn);
        out.writeSerializable(appointmentTime);

        out.writeParcelable(patient, flags);

        // The three flags travel as one array, so the reading constructor must rebuild them from a
        // three-element array in this same order: checked in, eligible, from appointment.
        boolean[] booleans = {checkedIn, eligibleForCheckIn, fromAppointment};
        out.writeBooleanArray(booleans);

        // A missing monitored appointment is written as an empty string, and the reading
        // constructor turns a blank string back into null. That keeps the parcel layout fixed
        // whichever case applies.
        if (monitoredAppointment != null)
        {
            out.writeString(monitoredAppointment.getEncryptedData());
        }
        else
        {
            out.writeString("");
        }
    }

    /**
     * Package-private, so the Parcel constructor is used through CheckInDataCreator and not called
     * directly.
     */
    CheckInData(Parcel in)
    {
        csn = in.readString();
        appointmentTime = (Date)in.readSerializable();

        patient = in.readParcelable(PatientAccess.class.getClassLoader());

        // The array size must match the three booleans written in writeToParcel. Reading into an
        // array of a different length fails.
        boolean[] booleans = new boolean[3];
        in.readBooleanArray(booleans);
        checkedIn = booleans[0];
        eligibleForCheckIn = booleans[1];
        fromAppointment = booleans[2];

        // Only the encrypted JSON crosses the parcel. The appointment is rebuilt by decrypting it,
        // so any field that toJson leaves out is lost here.
        String encryptedData = in.readString();
        if (StringUtils.isBlank(encryptedData))
        {
            monitoredAppointment = null;
        }
        else
        {
            monitoredAppointment = new MonitoredAppointment(encryptedData);
        }
    }

    public static final Parcelable.Creator<CheckInData> CREATOR = new CheckInDataCreator();
}
