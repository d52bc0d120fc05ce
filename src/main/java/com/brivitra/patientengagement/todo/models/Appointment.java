package com.brivitra.patientengagement.todo.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartRefComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.util.ToDoHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

/**
 * Appointment
 * The data model, used by ToDo, that stores the information for an appointment.
 */

public class Appointment implements Duplicable, Parcelable {


    public static final Creator<Appointment> CREATOR = new AppointmentCreator();
    @com.google.gson.annotations.SerializedName("VisitType")
    private VisitType visitType = new VisitType();
    @com.google.gson.annotations.SerializedName("Providers")
    private final ArrayList<Provider> providers = new ArrayList<>(1);
    @com.google.gson.annotations.SerializedName("orgInfo")
    private OrganizationInfo organizationInfo = new OrganizationInfo();
    @com.google.gson.annotations.SerializedName("PrimaryDepartment")
    private AppointmentDepartment primaryDepartment = new AppointmentDepartment();
    private TimeZoneEntry timeZoneSource = ToDoHelper.getDefaultZoneOffsetInfo();

    @com.google.gson.annotations.SerializedName("ComponentAppointments")
    private ArrayList<Appointment> componentAppointments = new ArrayList<>();
    @com.google.gson.annotations.SerializedName("CSN")
    private String csn;
    @com.google.gson.annotations.SerializedName("SurgeryTimeOfDay")
    private String surgeryTimeOfDay;
    @com.google.gson.annotations.SerializedName("IsSurgery")
    private boolean isSurgery;
    @com.google.gson.annotations.SerializedName("IsTelemedicine")
    private boolean isTelemedicine;
    @com.google.gson.annotations.SerializedName("IsTimeTBD")
    private boolean isTimeTbd;
    @com.google.gson.annotations.SerializedName("IsOnDemand")
    private boolean isOnDemand;
    @com.google.gson.annotations.SerializedName("AreAdditionalStepsRequired")
    private boolean isAdditionalStepsRequired;
    @com.google.gson.annotations.SerializedName("ShowOnlyArrivalTime")
    private boolean showOnlyArrivalTime;
    @com.google.gson.annotations.SerializedName("DateTime")
    private Date dateTime;
    private Date arrivalDate;
    @com.google.gson.annotations.SerializedName("ArrivalDateTime")
    private String arrivalDateTimeText;
    @com.google.gson.annotations.SerializedName("ECheckInStatus")
    private int eCheckInStatus;
    @com.google.gson.annotations.SerializedName("BarcodeKey")
    private String barcodeKey;
    @com.google.gson.annotations.SerializedName("EVisit")
    private EVisit eVisit;
    @com.google.gson.annotations.SerializedName("PrimaryProvider")
    private Provider primaryProvider;
    private transient TimeZone cachedTimeZone;


    /**
     * Keeps only the four statuses that take part in combining component statuses. Other statuses,
     * such as NOT_OFFERED or NOT_NEEDED, are dropped.
     */
    private ArrayList<AppointmentStatus> getAvailableStatuses() {
        ArrayList<AppointmentStatus> statuses = new ArrayList<>();
        for (Appointment componentAppt : componentAppointments) {
            switch (componentAppt.getStatus()) {
                case NOT_YET_AVAILABLE:
                case NOT_STARTED:
                case IN_PROGRESS:
                case COMPLETED:
                    statuses.add(componentAppt.getStatus());
                    break;
                default:
                    break;
            }
        }
        return statuses;
    }

    private ArrayList<Appointment> getSortedComponentAppointments() {
        // Sorts a copy, so the stored order of componentAppointments never changes.
        ArrayList<Appointment> sortedComponentAppts = new ArrayList<>(componentAppointments);
        Collections.sort(sortedComponentAppts, new AppointmentComparator(this));
        return sortedComponentAppts;
    }

    public void setArrivalDate(Date arrivalDate) {
        this.arrivalDate = arrivalDate;
    }

    /**
     * Instantiates a new instance of {@link Appointment}
     *
     * @param parcel
     */
    public Appointment(Parcel parcel) {
        csn = parcel.readString();
        surgeryTimeOfDay = parcel.readString();
        boolean[] boolArray = new boolean[6];
        parcel.readBooleanArray(boolArray);
        isSurgery = boolArray[0];
        isTelemedicine = boolArray[1];
        isTimeTbd = boolArray[2];
        isOnDemand = boolArray[3];
        isAdditionalStepsRequired = boolArray[4];
        showOnlyArrivalTime = boolArray[5];

        //The longValue array holds 2 values.
        //[0] = date of the parent appt.
        //[1] = arrival date of parent appt.
        long[] longValues = new long[2];
        parcel.readLongArray(longValues);
        // Zero or negative means no date. The writer stores -1 for a null date.
        if (longValues[0] > 0) {
            dateTime = new Date(longValues[0]);
        }
        if (longValues[1] > 0) {
            arrivalDate = new Date(longValues[1]);
        }

        arrivalDateTimeText = parcel.readString();
        eCheckInStatus = parcel.readInt();
        barcodeKey = parcel.readString();
        eVisit = parcel.readParcelable(EVisit.class.getClassLoader());
        primaryProvider = parcel.readParcelable(Provider.class.getClassLoader());
        // The visit type and department are read and kept.
        visitType = parcel.readParcelable(VisitType.class.getClassLoader());
        primaryDepartment = parcel.readParcelable(AppointmentDepartment.class.getClassLoader());
        parcel.readTypedList(componentAppointments, CREATOR);
    }

    /**
     * Instantiates a new, empty instance of {@link Appointment}
     */
    public Appointment() {
        visitType = new VisitType();
        primaryDepartment = new AppointmentDepartment();
        componentAppointments = new ArrayList<>();
    }

    /**
     * Returns the list of child appointments contained within the parent.
     *
     * @return {@link List<Appointment>}
     */
    public ArrayList<Appointment> getComponentAppointments() {
        return componentAppointments;
    }

    /**
     * Returns the number of component appointments contained within the parent.
     *
     * @return The number of appointments as an {@code int}
     */
    public int getComponentAppointmentCount() {
        return componentAppointments.size();
    }

    /**
     * Returns the CSN for the appointment.
     *
     * @return The CSN as an {@link String}
     */
    public String getCsn() {
        return csn;
    }

    /**
     * Returns the active CSN for the appointment.
     *
     * @return The CSN as an {@link String}
     */
    public String getActiveCsn() {
        // A single appointment uses its own CSN. A parent uses the first component, in comparator
        // order, that is not started or in progress.
        if (getComponentAppointmentCount() == 0) {
            return getCsn();
        }

        for (Appointment componentAppt : getSortedComponentAppointments()) {
            switch (componentAppt.getStatus()) {
                case NOT_STARTED:
                case IN_PROGRESS:
                    return componentAppt.getCsn();
            }
        }

        // Returns null when no component is open, even if the parent has its own CSN.
        return null;
    }

    /**
     * Returns the date for the appointment.
     *
     * @return The date of the appointment.
     */
    public Date getDateTime() {
        return dateTime;
    }

    /**
     * Returns the current status of the appointment.
     *
     * @return {@link Appointment.AppointmentStatus}
     */
    public AppointmentStatus getStatus() {
        // Without components, the stored check-in code is mapped directly. An unmatched code gives
        // UNKNOWN.
        if (getComponentAppointmentCount() == 0) {
            return AppointmentStatus.valueOf(eCheckInStatus);
        }

        ArrayList<AppointmentStatus> componentStatuses = getAvailableStatuses();
        // If no component has a status that counts, the parent is treated as not yet available.
        if (componentStatuses.size() == 0) {
            return AppointmentStatus.NOT_YET_AVAILABLE;
        }

        boolean hasComponentInProgress = false;
        // Precedence: all completed, then any in progress, then any not started. For example,
        // {COMPLETED, IN_PROGRESS} gives IN_PROGRESS.
        boolean allComponentsComplete = true;
        boolean hasComponentNotStarted = false;

        for (AppointmentStatus componentStatus : componentStatuses) {
            switch (componentStatus) {
                case IN_PROGRESS:
                    hasComponentInProgress = true;
                    allComponentsComplete = false;
                    break;
                // NOT_YET_AVAILABLE counts as not started for the combined parent status.
                case NOT_YET_AVAILABLE:
                case NOT_STARTED:
                    hasComponentNotStarted = true;
                    allComponentsComplete = false;
                    break;
                case COMPLETED:
                    break;
                default:
                    allComponentsComplete = false;
            }
        }

        if (allComponentsComplete) {
            return AppointmentStatus.COMPLETED;
        }

        if (hasComponentInProgress) {
            return AppointmentStatus.IN_PROGRESS;
        }

        if (hasComponentNotStarted) {
            return AppointmentStatus.NOT_STARTED;
        }

        // Reached only through the default branch, which getAvailableStatuses already filters out.
        return AppointmentStatus.UNKNOWN;
    }

    /**
     * Returns any evisit associated with the appointment.
     *
     * @return {@link EVisit}
     */
    public EVisit getEVisit() {
        return eVisit;
    }

    /**
     * Returns the time zone for the appointment.
     *
     * @return A {@link TimeZone}
     */
    public TimeZone getTimeZone() {
        // Resolved once and cached. Later changes to the department, provider or time zone source
        // are not picked up.
        if (cachedTimeZone == null) {
            // Lookup order: primary department, then the primary provider's department, then the
            // time zone source, then the device default.
            if (!StringUtils.isBlank(primaryDepartment.getTimeZone())) {
                cachedTimeZone = TimeZone.getTimeZone(primaryDepartment.getTimeZone());
            } else if (getPrimaryProvider() != null && getPrimaryProvider().getDepartment() != null && !StringUtils.isBlank(getPrimaryProvider().getDepartment().getTimeZone())) {
                cachedTimeZone = TimeZone.getTimeZone(getPrimaryProvider().getDepartment().getTimeZone());
                //This is only needed if the Department time zone isn't provided.
            } else if (timeZoneSource.getTimeZone() != null) {
                cachedTimeZone = timeZoneSource.getTimeZone();
            } else {
                cachedTimeZone = TimeZone.getDefault();
            }
        }
        return cachedTimeZone;
    }

    /**
     * The {@link Appointment} department name.
     *
     * @return The name of the department, or an empty {@link String}.
     */
    public String getDepartmentName() {
        return (primaryDepartment != null && primaryDepartment.getName() != null) ? primaryDepartment.getName() : "";
    }

    /**
     * Returns the {@link OrganizationInfo} instance for the this appointment.
     *
     * @return A {@link OrganizationInfo}
     */
    public OrganizationInfo getOrganizationInfo() {
        return organizationInfo;
    }

    /**
     * Returns the primary {@link Provider} property of the appointment.
     *
     * @return The primary {@link Provider}, or {@code null}.
     */
    public Provider getPrimaryProvider() {
        return primaryProvider;
    }

    public Provider getFirstProvider() {
        // Falls back to the first component's first provider. This recurses through nested
        // components.
        if (providers != null && providers.size() > 0) {
            return providers.get(0);
        } else if (getComponentAppointmentCount() > 0 && componentAppointments.get(0) != null && componentAppointments.get(0).getFirstProvider() != null) {
            return componentAppointments.get(0).getFirstProvider();
        }
        return null;
    }

    public AppointmentDepartment getDepartment() {
        return primaryDepartment;
    }

    /**
     * The specialty of the primary provider's department, or null when there is none.
     */
    public String getDepartmentSpecialty() {
        Provider provider = getPrimaryProvider();
        if (provider == null || provider.getDepartment() == null || provider.getDepartment().getSpecialty() == null) {
            return null;
        }
        return provider.getDepartment().getSpecialty().getDisplayName();
    }

    /**
     * A video visit is joined from the device, so its time is shown in the device's zone.
     */
    public boolean shouldUseDeviceTimeZone() {
        return isTelemedicine();
    }

    public TimeZone getDefaultTimeZone() {
        return timeZoneSource.getTimeZone();
    }

    public void setTimeZoneSource(TimeZoneEntry timeZoneSource) {
        this.timeZoneSource = timeZoneSource;
    }

    /**
     * Returns the name for the appointment's visit type.
     *
     * @return The name of the visit type as an {@link String}
     */
    public String getVisitTypeName() {
        // A missing name replaces visitType with a fresh instance and returns that instance's
        // default name.
        if (visitType != null && visitType.getName() != null) {
            return visitType.getName();
        } else {
            visitType = new VisitType();
            return visitType.getName();
        }
    }

    /**
     * @return {@code true} if the appointment includes and EVisit. Otherwise, {@code false}.
     */
    public boolean hasEVisit() {
        return (eVisit != null);
    }

    /**
     * @return {@code true} if the appointment is an on-demand appointment. Otherwise, {@code false}.
     */
    public boolean isOnDemand() {
        return isOnDemand;
    }

    public boolean shouldShowArrivalTimeOnly() {
        // Requires an arrival date, which may be parsed lazily from text.
        return showOnlyArrivalTime && (getArrivalDate() != null);
    }

    /**
     * @return {@code true} if the appointment is a surgery appointment. Otherwise, {@code false}.
     */
    public boolean isSurgery() {
        return isSurgery;
    }

    /**
     * @return {@code true} if the appointment is a telemedicine appointment. Otherwise, {@code false}.
     */
    public boolean isTelemedicine() {
        return isTelemedicine;
    }

    /**
     * Appointments that need more steps before eCheck-in show the questionnaire button.
     */
    public boolean isAdditionalStepsRequired() {
        return isAdditionalStepsRequired;
    }

    public boolean isTimeTbd() {
        return isTimeTbd;
    }

    @Override
    public boolean isDuplicateOf(Duplicable object) {
        // Appointments never count as duplicates of each other.
        return false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(csn);
        dest.writeString(surgeryTimeOfDay);
        boolean[] boolArray = new boolean[]{isSurgery, isTelemedicine, isTimeTbd, isOnDemand, isAdditionalStepsRequired, showOnlyArrivalTime};
        dest.writeBooleanArray(boolArray);
        //Combine both date values into the longValues array.
        long[] longValues = new long[2];
        // Null dates are written as -1, which the reader treats as absent.
        longValues[0] = (dateTime == null) ? -1 : dateTime.getTime();
        longValues[1] = (getArrivalDate() == null) ? -1 : getArrivalDate().getTime();
        dest.writeLongArray(longValues);
        dest.writeString(arrivalDateTimeText);
        dest.writeInt(eCheckInStatus);
        dest.writeString(barcodeKey);
        dest.writeParcelable(eVisit, flags);
        dest.writeParcelable(primaryProvider, flags);
        dest.writeParcelable(visitType, flags);
        dest.writeParcelable(primaryDepartment, flags);
        dest.writeTypedList(componentAppointments);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Date getArrivalDate() {
        // Parses the text once, on first access. The result stays null if the component API is not
        // registered or parsing fails.
        if (arrivalDate == null && !StringUtils.isBlank(arrivalDateTimeText)) {
            IMyChartRefComponentAPI myChartRefAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartRef, IMyChartRefComponentAPI.class);
            if (myChartRefAPI != null) {
                setArrivalDate(myChartRefAPI.parseDate(arrivalDateTimeText));
            }
        }
        return arrivalDate;
    }

    /**
     * The result of an {@link Appointment} status query.
     */
    public enum AppointmentStatus {
        UNKNOWN(-1),
        NOT_OFFERED(1),
        NOT_YET_AVAILABLE(2),
        NOT_STARTED(3),
        IN_PROGRESS(4),
        COMPLETED(5),
        NOT_NEEDED(6);

        private int _value;

        AppointmentStatus(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }

        /**
         * Unmatched codes map to UNKNOWN rather than throwing.
         */
        public static AppointmentStatus valueOf(int value) {
            for (AppointmentStatus status : AppointmentStatus.values()) {
                if (status.getValue() == value) {
                    return status;
                }
            }
            return UNKNOWN;
        }
    }
}
