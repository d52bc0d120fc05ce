package epic.mychart.android.library.location.models;

import android.location.Location;

import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.library.api.geolocation.IWPAppointment;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.geofence.AppointmentGeofence;
import epic.mychart.android.library.location.AppointmentArrivalMonitoringManager;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.utilities.AesCrypto;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitoredAppointment implements IWPAppointment {

    /*
    Defines the monitoring state if an appointment requires monitoring.
     */
    public enum MonitoringState {
        /*
        The appointment is not eligible for monitoring.
         */
        NOT_ELIGIBLE_FOR_MONITORING,
        /*
        The appointment is eligible for monitoring and is pending the arrival window.
         */
        ALARM_MANAGER,
        /*
        The appointment is eligible for monitoring and is in the arrival window.
         */
        ARRIVAL_WINDOW
    }

    private AppointmentGeofence mGeofence;
    private String mCsn;
    private String mOrgId;
    private String mFirstUserId;
    private int mPatientIndex;
    private long mArrivalWindowBeginMillis;
    private long mAppointmentStartMillis;
    private long mDisplayMillis;

    //iBeacon Info
    private String mIBeaconUUID;
    private String mIBeaconMajorValue;
    private String mIBeaconMinorValue;


    private boolean mIsSnoozedAppt = false;

    //JSON keys.
    private static final String EXTRA_PREFIX = "epic.mychart.android.library.location.models.MonitoredForArrivalAppointment.";
    private static final String EXTRA_CSN = EXTRA_PREFIX + "csn";
    private static final String EXTRA_ORG_ID = EXTRA_PREFIX + "orgID";
    private static final String EXTRA_FIRST_USER_ID = EXTRA_PREFIX + "firstUserID";
    private static final String EXTRA_PATIENT_INDEX = EXTRA_PREFIX + "patientIndex";
    /**
     * The millis in UTC when the arrival window begins.
     */
    private static final String EXTRA_ARRIVAL_WINDOW_BEGIN_MILLIS = EXTRA_PREFIX + "arrivalWindowBeginMillis";
    /**
     * The millis in UTC when the appointment starts.
     */
    private static final String EXTRA_APPOINTMENT_START_MILLIS = EXTRA_PREFIX + "appointmentStartDateMillis";
    /**
     * The millis in UTC used as the appointment's display time.
     */
    private static final String EXTRA_DISPLAY_MILLIS = EXTRA_PREFIX + "appointmentDisplayDateMillis";
    private static final String EXTRA_GEOFENCE = EXTRA_PREFIX + "geofence";
    private static final String EXTRA_BEACON_UUID = EXTRA_PREFIX + "iBeaconUUID";
    private static final String EXTRA_BEACON_MAJOR = EXTRA_PREFIX + "iBeaconMajorValue";
    private static final String EXTRA_BEACON_MINOR = EXTRA_PREFIX + "iBeaconMinorValue";
    private static final String EXTRA_IS_SNOOZED = EXTRA_PREFIX + "isSnoozedAppt";


    /**
     * Construct a MonitoredAppointment from the given Appointment
     *
     * @param appointment The appointment that is eligible for monitoring.
     * @param patientIndex The index of the user associated with the appointment.
     */
    public MonitoredAppointment(Appointment appointment, int patientIndex) {
        // A null appointment leaves every field at its default: null strings, index 0 and zero
        // times.
        if(appointment == null) {
            return;
        }

        // Beacon info takes precedence. A beacon appointment never carries a geofence, and a
        // geofence appointment gets empty beacon strings rather than null.
        if(AppointmentArrivalUtils.hasBeaconInfo(appointment)) {
            setIBeaconUuid(appointment.getDepartment().getIbeaconUuid());
            setIBeaconMajor(appointment.getDepartment().getIbeaconMajorValue());
            setIBeaconMinor(appointment.getDepartment().getIbeaconMinorValue());
            setGeofence(null);
        }
        else if(AppointmentArrivalUtils.hasGeofenceInfo(appointment)) {
            setIBeaconUuid("");
            setIBeaconMajor("");
            setIBeaconMinor("");
            setGeofence(new AppointmentGeofence(appointment.getDepartment().getName(), appointment.getLatLng(), appointment.getRadius()));
        }
        else {
            // When the appointment has neither beacon nor geofence info, construction stops here.
            // All times stay 0L, so getMonitoringState reports NOT_ELIGIBLE_FOR_MONITORING.
            return;
        }

        String orgId = AppointmentArrivalMonitoringManager.getCurrentPatientId();
        String firstUserId = null;

        // Only the first user of the organization context is recorded. getPatient later compares
        // against that same first user, so both places must pick the same entry.
        if(ContextProvider.getInstance().getOrganizationContext() != null && ContextProvider.getInstance().getOrganizationContext().getUsers() != null && ContextProvider.getInstance().getOrganizationContext().getUsers().get(0) != null){
            firstUserId = ContextProvider.getInstance().getOrganizationContext().getUsers().get(0).getId();
        }

        setOrgId(orgId);
        setFirstUserId(firstUserId);
        setPatientIndex(patientIndex);
        // The CSN is stored as an empty string rather than null, matching what readFromJson uses
        // for a missing CSN.
        setCsn((appointment.getCsn() != null) ? appointment.getCsn() : "");
        setArrivalWindowBeginMillis(computeArrivalWindowStartMillis(appointment));
        setAppointmentStartMillis(resolveScheduledStartMillis(appointment));
        setDisplayMillis(resolveStartMillis(appointment));
    }

    /**
     * Reads a JSON object and initializes all params of the MonitoredAppointment.
     *
     * @param json The JSON object.
     */
    private void readFromJson(JSONObject json) {
        // Any parse failure stops reading at the failing key. Fields set before it keep their
        // values, and later ones keep their defaults.
        try {
            if (json.isNull(EXTRA_ORG_ID)) {
                setOrgId("");
            } else {
                setOrgId(json.getString(EXTRA_ORG_ID));
            }

            if (json.isNull(EXTRA_CSN)) {
                setCsn("");
            } else {
                setCsn(json.getString(EXTRA_CSN));
            }

            if (json.isNull(EXTRA_FIRST_USER_ID)) {
                setFirstUserId("");
            } else {
                setFirstUserId(json.getString(EXTRA_FIRST_USER_ID));
            }

            if (json.isNull(EXTRA_PATIENT_INDEX)) {
                // -1 marks a missing patient index. Code that reads the index must check for it
                // before using it as a session index.
                setPatientIndex(-1);
            } else {
                setPatientIndex(json.getInt(EXTRA_PATIENT_INDEX));
            }

            if (json.isNull(EXTRA_ARRIVAL_WINDOW_BEGIN_MILLIS)) {
                // 0L means the value was never set. The getters that return Date map 0L to null,
                // and the monitoring checks treat it as not eligible.
                setArrivalWindowBeginMillis(0L);
            } else {
                setArrivalWindowBeginMillis(json.getLong(EXTRA_ARRIVAL_WINDOW_BEGIN_MILLIS));
            }

            if (json.isNull(EXTRA_APPOINTMENT_START_MILLIS)) {
               setAppointmentStartMillis(0L);
            } else {
                setAppointmentStartMillis(json.getLong(EXTRA_APPOINTMENT_START_MILLIS));
            }

            if (json.isNull(EXTRA_DISPLAY_MILLIS)) {
                setDisplayMillis(0L);
            } else {
                setDisplayMillis(json.getLong(EXTRA_DISPLAY_MILLIS));
            }

            if (json.isNull(EXTRA_GEOFENCE)) {
                setGeofence(null);
            } else {
                setGeofence(new AppointmentGeofence(json.getJSONObject(EXTRA_GEOFENCE)));
            }

            // IBeacon data for the Appointment.
            if(json.isNull(EXTRA_BEACON_UUID)) {
                setIBeaconUuid("");
            } else {
                setIBeaconUuid(json.getString(EXTRA_BEACON_UUID));
            }

            if(json.isNull(EXTRA_BEACON_MAJOR)) {
                setIBeaconMajor("");
            } else {
                setIBeaconMajor(json.getString(EXTRA_BEACON_MAJOR));
            }

            if(json.isNull(EXTRA_BEACON_MINOR)) {
                setIBeaconMinor("");
            } else {
                setIBeaconMinor(json.getString(EXTRA_BEACON_MINOR));
            }

            if (json.isNull(EXTRA_IS_SNOOZED)) {
                setSnoozed(false);
            } else {
                setSnoozed(json.getBoolean(EXTRA_IS_SNOOZED));
            }
        }
        catch(Exception ex) {
        }

    }

    /**
     * Return the date and time that corresponds to when we expect the user to arrive: the estimated arrival time
     * if the user has provided one, otherwise the scheduled start time.
     */
    private static long resolveStartMillis(Appointment appointment) {
        //If an estimated arrival was specified use it, otherwise use the scheduled start.
        if(appointment.getArrivalDateTime() != null) {
            return appointment.getArrivalDateTime().getTime();
        }

        return resolveScheduledStartMillis(appointment);
    }

    /**
     * Return the date and time that corresponds to when the Appointment is scheduled to start.
     */
    private static long resolveScheduledStartMillis(Appointment appointment) {
        return appointment.getDateTime().getTime();
    }

    /**
     * Converts information about this appointment into Json Format.
     *
     * @return A JSONObject which represents the MonitoredAppointments, or null if one could not be created.
     */
    private JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put(EXTRA_CSN, getCsn());
            json.put(EXTRA_ORG_ID, getOrgId());
            json.put(EXTRA_FIRST_USER_ID, getFirstUserId());
            json.put(EXTRA_PATIENT_INDEX, getPatientIndex());
            json.put(EXTRA_ARRIVAL_WINDOW_BEGIN_MILLIS, getArrivalWindowBeginMillis());
            json.put(EXTRA_APPOINTMENT_START_MILLIS, getAppointmentStartMillis());
            json.put(EXTRA_DISPLAY_MILLIS, getDisplayMillis());
            if (getGeofence() != null) {
                // A geofence that cannot be written is stored as null instead of failing the whole object.
                try {
                    json.put(EXTRA_GEOFENCE, getGeofence().toJson());
                }
                catch(JSONException ex) {
                    // JSONObject.put with a null value removes the key, so readFromJson's isNull
                    // check sees it as absent and sets a null geofence.
                    json.put(EXTRA_GEOFENCE, null);
                }
            }
            else {
                json.put(EXTRA_GEOFENCE, null);
            }
            json.put(EXTRA_BEACON_UUID, getIBeaconUuid());
            json.put(EXTRA_BEACON_MAJOR, getIBeaconMajor());
            json.put(EXTRA_BEACON_MINOR, getIBeaconMinor());
            json.put(EXTRA_IS_SNOOZED, isSnoozed());
        }
        catch(JSONException ex) {
            // A failed put discards the whole object. getEncryptedData then returns an empty
            // string, which CheckInData reads back as having no monitored appointment.
            return null;
        }

        return json;
    }

    /**
     * Returns the encrypted data for this appointment in Json format.
     *
     * @return The encrypted data for this appointment in Json format.
     */
    public String getEncryptedData() {
        JSONObject json = toJson();
        if (json != null) {
            // The encryption here uses AppInfo.encodedId, while the String constructor decrypts
            // with decryptWithDefaultKey. The two keys must stay paired for a round trip to work.
            return AesCrypto.encrypt(json.toString(), AppInfo.encodedId);
        }
        else {
            return "";
        }
    }

    /**
     * Sets the beacon's UUID identifier.
     * @param identifier The UUID identifier.
     */
    public void setIBeaconUuid(String identifier) { mIBeaconUUID = identifier; }

    /**
     * Sets this appointment's organization ID.
     * @param orgId The appointment's organization ID.
     */
    public void setOrgId(String orgId) { mOrgId = orgId; }

    /**
     * Returns the geofence for this appointment, with the encrypted organization ID as its request ID.
     *
     * @return The geofence for this appointment.
     */
    public com.google.android.gms.location.Geofence buildGeofencingRequest(){
        // This assumes a geofence is present. A beacon-only appointment has a null geofence, and
        // this call then fails.
        com.google.android.gms.location.Geofence.Builder builder = getGeofence().buildGeofencingRequest();
        // The request ID is the encrypted org ID, so every appointment from the same organization
        // shares one request ID.
        builder.setRequestId(getEncryptedOrgId());
        return builder.build();
    }

    @Override
    public Date getAppointmentStartTime() {
        if(getAppointmentStartMillis() == 0L){
            return null;
        }
        return new Date(getAppointmentStartMillis());
    }

    @Override
    public Date getArrivalWindowStartTime() {
        if(getArrivalWindowBeginMillis() == 0L){
            return null;
        }
        return new Date(getArrivalWindowBeginMillis());
    }

    /**
     * The CSN for this appointment.
     *
     * @return The CSN.
     */
    @Override
    public String getCsn() {
        return mCsn;
    }

    @Override
    public Date getDisplayTime() {
        if(getDisplayMillis() == 0L){
            return null;
        }
        return new Date(getDisplayMillis());
    }

    /**
     * Returns the major value of the beacon assigned to this appointment.
     * @return the major value of the beacon assigned to this appointment.
     */
    public String getIBeaconMajor() { return mIBeaconMajorValue; }

    /**
     * Returns the minor value of the beacon assigned to this appointment.
     * @return the minor value of the beacon assigned to this appointment.
     */
    public String getIBeaconMinor() {
        return  mIBeaconMinorValue;
    }

    @Override
    public boolean isInitiatedWithBeacons() {
        return AppointmentArrivalUtils.hasLocationAddress(this);
    }

    /**
     * Returns the UUID identifier of the beacon assigned to this appointment.
     * @return the UUID identifier of the beacon assigned to this appointment.
     */
    public String getIBeaconUuid() {
        return mIBeaconUUID;
    }

    /**
     * Returns the {@link MonitoringState} of this appointment
     * @return the {@link MonitoringState} of this appointment
     */
    public MonitoringState getMonitoringState() {
        // The states are based on time only. Before the window begins gives ALARM_MANAGER, from
        // the window begin until the start gives ARRIVAL_WINDOW, and from the start onward gives
        // not eligible.
        if(getArrivalWindowBeginMillis() == 0L || getAppointmentStartMillis() == 0L){
            return MonitoringState.NOT_ELIGIBLE_FOR_MONITORING;
        }
        long currentTime = System.currentTimeMillis();
        if(currentTime < getArrivalWindowBeginMillis()){
            return MonitoringState.ALARM_MANAGER;
        }
        if(currentTime < getAppointmentStartMillis()){
            return MonitoringState.ARRIVAL_WINDOW;
        }
        return MonitoringState.NOT_ELIGIBLE_FOR_MONITORING;
    }

    /**
     * The geofence for this appointment.
     *
     * @return The geofence.
     */
    public AppointmentGeofence getGeofence() {
        return mGeofence;
    }

    /**
     * The MyChart orgID associated with this appointment.
     *
     * @return The orgID.
     */
    public String getOrgId() {
        return mOrgId;
    }

    /**
     * The patient index associated with this appointment.
     *
     * @return The patient index associated with this appointment.
     */
    public int getPatientIndex() { return mPatientIndex; }

    /**
     * @return Returns true if the current time is inside the appointment's arrival window.
     */
    public boolean isInArrivalWindow() {
        Date currentTime = Calendar.getInstance().getTime();

        // Both ends are exclusive here, unlike getMonitoringState, which counts the exact begin
        // millisecond as in the window. At that instant the two methods disagree.
        return getArrivalWindowBeginMillis() != 0L
                && getAppointmentStartMillis() != 0L
                && currentTime.after(new Date(getArrivalWindowBeginMillis()))
                && currentTime.before(new Date(getAppointmentStartMillis()));
    }

    /**
     * @return Whether the check-in prompt may offer "don't ask again": only while the appointment
     * is still monitored, since that choice stops its monitoring.
     */
    public boolean allowsDontAsk() {
        return getMonitoringState() != MonitoringState.NOT_ELIGIBLE_FOR_MONITORING;
    }

    /**
     * Returns true if the user has snoozed this appointment.
     * @return Returns true if the user has snoozed this appointment.
     */
    public boolean isSnoozed(){
        return mIsSnoozedAppt;
    }

    /**
     * Sets this appointment's first user ID.
     * @param id The first user ID.
     */
    public void setFirstUserId(String id) { mFirstUserId = id; }

    /**
     * The start of the arrival window.
     *
     * Returns 0L if it is uninitialized.
     *
     * @return The millis in UTC.
     */
    public long getArrivalWindowBeginMillis() {
        return mArrivalWindowBeginMillis;
    }

    /**
     * Encrypts the organization ID of the appointment.
     *
     * @return The encrypted organizationId.
     */
    public String getEncryptedOrgId() {
        return AesCrypto.encrypt(getOrgId(), AppInfo.encodedId);
    }

    /**
     * The first user ID for the appointment's organization.
     *
     * @return The first user ID.
     */
    public String getFirstUserId() {
        return mFirstUserId;
    }

    /**
     * Gets patient associated with the appointment.
     *
     * Gets the patient associated with the appointment by comparing the orgId and the first user ID. If the orgId is empty or not initiated, returns null.
     *
     * @return The patient associated with the appointment, or null if one cannot be found.
     */
    @Override
    public PatientAccess getPatient() {

        PatientAccess patientAccess = null;

        String userId = null;
        if (ContextProvider.getInstance().getOrganizationContext() != null
                && ContextProvider.getInstance().getOrganizationContext().getUsers() != null
                && ContextProvider.getInstance().getOrganizationContext().getUsers().get(0) != null) {
            userId = ContextProvider.getInstance().getOrganizationContext().getUsers().get(0).getId();
        }


        // The patient is returned only if the stored org ID matches the current server and the
        // stored first user matches the current first user (ignoring case). Otherwise the patient
        // index could belong to another account.
        boolean orgNameMatchesUser = !TextHelper.isNullOrEmpty(this.getOrgId()) && PushNotificationHelper.isServerMatch(this.getOrgId());
        boolean firstUserNameMatchesUser = !TextHelper.isNullOrEmpty(userId)
                && !TextHelper.isNullOrEmpty(getFirstUserId())
                && userId.equalsIgnoreCase(getFirstUserId());

        if (orgNameMatchesUser && firstUserNameMatchesUser) {
            // The patient index is trusted only after both checks pass. When the index was read as
            // -1, the result depends on Session.getPatientAccess.
            patientAccess = Session.getPatientAccess(getPatientIndex());
        }

        return patientAccess;
    }

    /**
     * The scheduled start time of the appointment.
     *
     * Returns 0L if it is uninitialized.
     *
     * @return The millis in UTC.
     */
    public long getAppointmentStartMillis() {
        return mAppointmentStartMillis;
    }

    /**
     * The display time of the appointment.
     *
     * @return The millis in UTC.
     */
    public long getDisplayMillis() {
        return mDisplayMillis;
    }

    /**
     * From an {@link Appointment}, it computes the start of the arrival window: 30 minutes before the
     * estimated arrival time if it is earlier than the scheduled start time, otherwise 30 minutes before
     * the scheduled start time.
     *
     * @param appointment The appointment.
     * @return The millis in UTC.
     */
    private long computeArrivalWindowStartMillis(Appointment appointment) {

        Calendar c = Calendar.getInstance();

        // Use the earlier of the estimated arrival time and the scheduled appointment time.
        if(appointment.getArrivalDateTime() != null && appointment.getArrivalDateTime().before(appointment.getDateTime())) {
            c.setTime(appointment.getArrivalDateTime());
        } else {
            c.setTime(appointment.getDateTime());
        }

        // Calendar.add handles day and month rollover, so an appointment at 00:10 gives a window
        // starting at 23:40 the previous day.
        c.add(Calendar.MINUTE,-30);
        return c.getTime().getTime();
    }

    /**
     * Sets the beacon's major value.
     * @param major The major value to set.
     */
    public void setIBeaconMajor(String major) { mIBeaconMajorValue = major; }

    /**
     * Sets the beacon's minor value.
     * @param minor The minor value to set.
     */
    public void setIBeaconMinor(String minor) { mIBeaconMinorValue = minor; }

    /**
     * Constructs a MonitoredAppointment from an encrypted Json object.
     *
     * @param encryptedData The encrypted jsonObject to decrypt.
     */
    public MonitoredAppointment(String encryptedData) {
        try {
            // Any decryption or parse failure is swallowed and leaves the object at its defaults,
            // with null strings and zero times. It is not reported.
            String decryptedString = AesCrypto.decryptWithDefaultKey(encryptedData);
            JSONObject jsonObject = new JSONObject(decryptedString);
            readFromJson(jsonObject);
        }
        catch (Exception ex) {
        }
    }

    /**
     * Sets the patient index for the appointment.
     */
    public void setPatientIndex(int index) {
        mPatientIndex = index;
    }

    //Setters

    /**
     * Sets the display time of the appointment, in UTC.
     * @param displayMillis The time to set.
     */
    public void setDisplayMillis(long displayMillis) {
        mDisplayMillis = displayMillis;
    }

    /**
     * Sets the appointment's CSN.
     *
     * @param csn The CSN.
     */
    public void setCsn(String csn) {
        mCsn =  csn;
    }

    /**
     * Sets the start of the arrival window, in UTC.
     * @param arrivalWindowBeginMillis The time to set.
     */
    public void setArrivalWindowBeginMillis(long arrivalWindowBeginMillis) {
        mArrivalWindowBeginMillis = arrivalWindowBeginMillis;
    }

    /*
    Sets the start time of the appointment, in UTC.
     */
    public void setAppointmentStartMillis(long appointmentStartMillis) {
        mAppointmentStartMillis = appointmentStartMillis;
    }

    /**
     * Sets the geofence for this appointment.
     * @param geofence The geofence for this appointment.
     */
    public void setGeofence(AppointmentGeofence geofence) { mGeofence = geofence; }


    /**
     * Sets whether or not this appointment has been snoozed.
     */
    public void setSnoozed(boolean isSnoozed) {
        mIsSnoozedAppt = isSnoozed;
    }

    public static Date getAppointmentStartDate(Appointment appointment) {
        // The start is computed twice. A 0L value, meaning the epoch, is treated as having no
        // start date.
        if(resolveStartMillis(appointment) == 0L) {
            return null;
        }

        return new Date(resolveStartMillis(appointment));
    }

    /**
     * Determines whether the given location is at the expected location for the appointment.
     * @param location A location to test.
     * @return Whether or not the user is at the expected location for their appointment.
     */
    public boolean isAtLocation(Location location) {
        if (location == null) {
            return false;
        }

        // Beacon-based appointments have no geofence, so they never count as being at the location
        // here.
        if (!AppointmentArrivalUtils.hasLocationCoordinates(this)) {
            return false;
        }

        float[] result = new float[1];

        Location.distanceBetween(getGeofence().getLatitude(),
                    getGeofence().getLongitude(),
                    location.getLatitude(),
                    location.getLongitude(),
                    result);

        // The distance is in meters, compared against the geofence radius. A point exactly on the
        // radius counts as outside.
        return result[0] < getGeofence().getRadius();
    }
}
