/*
 * Holds one appointment as read from server XML by parse, and carries it between Android
 * components as a Parcel through the parcel constructor and writeToParcel, which must stay in the
 * same field order. Getters turn the raw fields into display values: type text, location phone,
 * time zone, adjusted start time, instructions and overall check-in status. Several of them
 * recurse into componentAppointments, so a parent's values can come from its children. Some
 * getters fill fields on first call (provider, department, orgInfoList, timeZone,
 * primaryProcedureName), so calling a getter can change what later calls and the parcel see.
 * Nested enums map the server's integer or string codes and fall back to a default value for
 * unknown codes.
 */
package epic.mychart.android.library.appointments.Models;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.ListUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.todo.models.EVisit;
import com.google.android.gms.maps.model.LatLng;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.customobjects.Category;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.messages.HistoryQuestionnaire;
import epic.mychart.android.library.sharedmodel.Department;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.sharedmodel.Questionnaire;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Domain object for an appointment.
 */
public class Appointment implements IParcelable
{
    /**
     * Creator that rebuilds appointments from a Parcel; the parcel constructor also passes it to
     * readTypedList, so nested component appointments are read with this same layout.
     */
    public static final Parcelable.Creator<Appointment> CREATOR = new AppointmentCreator();

    /**
     * Cache filled by resolveTimeZone on first use; it is not written to the parcel, so a copy
     * made from a Parcel resolves its zone again from its own location and department data.
     */
    private TimeZone timeZone;
    /**
     * Set from the server element, and also set by getProcedureCount when its running total of
     * procedures is exactly one; neither this field nor procedureCount is written to the parcel.
     */
    private String primaryProcedureName;
    /**
     * Count sent by the server; while it is zero or less, getProcedureCount counts the procedures
     * in surgicalCases instead.
     */
    private int procedureCount;
    /**
     * Child appointments of a multi-part visit, each a full Appointment; type text, display
     * location, additional actions and overall check-in status are taken from these children when
     * any exist.
     */
    private final List<Appointment> componentAppointments = new ArrayList<>(0);
    /**
     * All providers of the visit; getProvider falls back to the first entry when no single
     * provider was set.
     */
    private final ArrayList<Provider> providers = new ArrayList<>(1);
    private final ArrayList<HistoryQuestionnaire> historyQuestionnaires = new ArrayList<>(0);
    private final ArrayList<Questionnaire> questionnaires = new ArrayList<>(0);
    private final ArrayList<ECheckInStep> echeckInSteps = new ArrayList<>(0);
    private InitVideoResponse.CannotJoinReason cannotJoinReason = InitVideoResponse.CannotJoinReason.UNDEFINED;
    private ECheckInStatus eCheckInStatus = ECheckInStatus.Unknown;
    /**
     * Image bytes from the barcode element, turned into an image by getBarcodeBitmap; parceled as
     * a length followed by the bytes, so a null array comes back from a Parcel as an empty one.
     */
    private byte[] barcodeBytes = null;
    /**
     * Arrival state from the arrivalstatus element; not written to the parcel, so a copy starts at
     * DEFAULT.
     */
    private CheckInStatus checkInStatus = CheckInStatus.DEFAULT;
    /**
     * Action names collected by parse; not parceled. getAdditionalActions merges them with those
     * of the component appointments.
     */
    private final ArrayList<String> additionalActions = new ArrayList<>();
    /**
     * Read directly by isOrgExternal and by this side of equals; getOrgInfoList inserts it into
     * orgInfoList when that list is empty.
     */
    private OrganizationInfo orgInfo = new OrganizationInfo();
    private List<OrganizationInfo> orgInfoList = new ArrayList<>();
    private AppointmentCategory appointmentCategory = AppointmentCategory.Unknown;
    private AppointmentLocation location = new AppointmentLocation();
    /**
     * Replaced wholesale by the cases element of parse; getSurgicalCases turns a null list back
     * into an empty one. Not parceled.
     */
    private List<SurgicalCase> surgicalCases = new ArrayList<>();
    private boolean hasMoavs = false;
    private ViewType viewType = ViewType.Unknown;

    /**
     * Visit type filled by parseVisitType; whether its name is blank decides the default branch of
     * getAppointmentType.
     */
    private final Category category;
    /**
     * Stays -1 when no vendorid element is seen, while an unparseable value becomes 0, so the two
     * cases stay distinct.
     */
    private int vendorId;
    /**
     * Key compared by equals when either side lacks a csn, and the only input of hashCode.
     */
    private String dat;
    /**
     * Preferred key of equals whenever both appointments have one.
     */
    private String csn;
    private String additionalInfo;
    /**
     * Single provider; getProvider fills it lazily from providers when it is null.
     */
    private Provider provider;
    /**
     * May be filled lazily by getDepartment from the provider's department.
     */
    private Department department;
    /**
     * Null when the server sent a code ConfirmStatus.getEnum does not know; parceled by enum name,
     * with "" standing for null.
     */
    private ConfirmStatus confirmStatus;
    private String patientInstructions;
    private String htmlPatientInstructions;
    /**
     * When not blank, getDateTime moves the hour to midnight or noon, and
     * isTimeTbdWithoutTimeOfDay stops reporting the time as TBD.
     */
    private String surgeryTimeOfDay;
    private boolean isTimeNull;
    private boolean cancelRequestAllowed;
    private boolean cancelDirectAllowed;
    private boolean cancelRequestSent;
    private boolean isSurgery;
    private boolean isClinicalInformationAvailable;
    private boolean isTelemedicine;
    private boolean canJoinVideoVisit;
    private boolean isTimeTbd;
    private boolean canAddToWaitList;
    private boolean hasPdfSnapshot;
    private boolean canDisplayDuration;
    private boolean isOnWaitList;
    private boolean areAdditionalStepsRequired;
    private boolean canReschedule;
    private boolean hasArrivalInfo;
    private boolean hasPvg;
    private boolean isInHomeVisit;
    private boolean isOnDemand;
    private boolean isNotViewed;
    private boolean isCanceled;
    private boolean isNoShow;
    private boolean leftWithoutSeen;
    private boolean isDxrAppointment;
    private boolean isClinicalNoteAvailable;
    private boolean hasEVisit;
    private boolean showOnlyArrivalTime;
    private boolean isUserInitiatedArrivalAllowed;
    private boolean notificationSent;
    /**
     * Raw start value; getDateTime may adjust it by surgeryTimeOfDay, while getDate returns it
     * unchanged.
     */
    private Date dateTime;
    private Date dischargeDate;
    private Copay copay;
    /**
     * Zone ID string, second in the lookup order of resolveTimeZone after the location's own zone.
     */
    private String deptTimeZone;
    private WaitListEntry waitListEntry;
    private Date arrivalDateTime;
    /**
     * Filled from either the durationminutes or the duration element, 0 when the text is not a
     * number.
     */
    private int durationMinutes;
    private String earlyArrivalReason;
    private String barcodeKey;
    private String fdiid;
    private String waitingRoomFdiid;
    private int earlyStartDuration;
    private String referenceId;
    private EVisit eVisit;
    private String appointmentNote;
    /**
     * Numeric code stored as sent; no mapping of its values is done here.
     */
    private int selfArrivalMechanism;
    private boolean areAllActionsAvailable;
    private boolean isExpandable;
    private boolean isInCheckInWindow;
    private boolean isNativeSchedulable;
    private boolean isSchedulable;
    private boolean isRestricted;
    private boolean isNonEpic;
    private boolean isNotificationPromptSuppressed;
    private boolean isVideoReady;
    private boolean isVideoUnavailable;
    private boolean requiresProviderStatus;
    private boolean shouldHidePhoneNumber;
    private boolean canCancelOnlyFromHome;
    private boolean isVisit;
    /**
     * Count from the linkedcount element, 0 when the text is not a number.
     */
    private int linkedCount;
    private String orderDetailsText;
    /**
     * Strings collected from the FdiIds element; cleared before each collection, so a repeated
     * element replaces the earlier values.
     */
    private final ArrayList<String> fdiIds = new ArrayList<>();

    /**
     * Reads fields in exactly the order writeToParcel writes them; a field added, removed or moved
     * in one method must change in the other at the same position, or every later read takes the
     * wrong data. The default constructor's setup of category and vendorId does not apply here,
     * since both come from the parcel.
     */
    public Appointment(Parcel parcel)
    {
        // Each child is built through CREATOR, which recurses into this constructor, so the whole
        // tree of component appointments is read before the parent's own fields.
        parcel.readTypedList(componentAppointments, CREATOR);
        dat = parcel.readString();
        csn = parcel.readString();
        category = (Category) parcel.readParcelable(Category.class.getClassLoader());
        additionalInfo = parcel.readString();
        provider = (Provider) parcel.readParcelable(Provider.class.getClassLoader());
        department = (Department) parcel.readParcelable(Department.class.getClassLoader());
        parcel.readTypedList(historyQuestionnaires, HistoryQuestionnaire.CREATOR);
        parcel.readTypedList(questionnaires, Questionnaire.CREATOR);
        parcel.readTypedList(echeckInSteps, ECheckInStep.CREATOR);
        // writeToParcel writes "" for a null status; valueOf("") throws IllegalArgumentException,
        // and that is how null comes back.
        try
        {
            confirmStatus = ConfirmStatus.valueOf(parcel.readString());
        }
        catch (IllegalArgumentException exception)
        {
            confirmStatus = null;
        }
        patientInstructions = parcel.readString();
        htmlPatientInstructions = parcel.readString();
        surgeryTimeOfDay = parcel.readString();

        // Length must equal the 31 entries writeToParcel writes, since Parcel.readBooleanArray
        // throws when lengths differ; each index must match the position of its flag in the
        // written array.
        boolean[] booleans = new boolean[31];
        parcel.readBooleanArray(booleans);
        isTimeNull = booleans[0];
        cancelRequestAllowed = booleans[1];
        cancelDirectAllowed = booleans[2];
        cancelRequestSent = booleans[3];
        isSurgery = booleans[4];
        // Index 5 is not used.
        isClinicalInformationAvailable = booleans[6];
        isTelemedicine = booleans[7];
        canJoinVideoVisit = booleans[8];
        isTimeTbd = booleans[9];
        canAddToWaitList = booleans[10];
        hasPdfSnapshot = booleans[11];
        canDisplayDuration = booleans[12];
        isOnWaitList = booleans[13];
        areAdditionalStepsRequired = booleans[14];
        canReschedule = booleans[15];
        hasArrivalInfo = booleans[16];
        hasPvg = booleans[17];
        isInHomeVisit = booleans[18];
        isOnDemand = booleans[19];
        isNotViewed = booleans[20];
        isCanceled = booleans[21];
        isNoShow = booleans[22];
        leftWithoutSeen = booleans[23];
        hasMoavs = booleans[24];
        isDxrAppointment = booleans[25];
        isClinicalNoteAvailable = booleans[26];
        hasEVisit = booleans[27];
        showOnlyArrivalTime = booleans[28];
        isUserInitiatedArrivalAllowed = booleans[29];
        notificationSent = booleans[30];

        // writeToParcel writes -1 for a null date, so only positive values are turned back into a
        // Date and null stays null.
        long dateTimeMillis = parcel.readLong();
        if (dateTimeMillis > 0L)
        {
            dateTime = new Date(dateTimeMillis);
        }
        long dischargeDateMillis = parcel.readLong();
        if (dischargeDateMillis > 0L)
        {
            dischargeDate = new Date(dischargeDateMillis);
        }
        copay = (Copay) parcel.readParcelable(Copay.class.getClassLoader());
        deptTimeZone = parcel.readString();
        parcel.readTypedList(providers, Provider.CREATOR);
        waitListEntry = (WaitListEntry) parcel.readParcelable(WaitListEntry.class.getClassLoader());
        // The int written from getValue is mapped back by ECheckInStatus.valueOf; a value with no
        // match becomes Unknown.
        eCheckInStatus = ECheckInStatus.valueOf(parcel.readInt());
        long arrivalDateTimeMillis = parcel.readLong();
        if (arrivalDateTimeMillis > 0L)
        {
            arrivalDateTime = new Date(arrivalDateTimeMillis);
        }
        // The length written first sizes the array, because readByteArray needs an array of
        // exactly the written length; a null barcode was written as length 0 and returns as an
        // empty array.
        barcodeBytes = new byte[parcel.readInt()];
        parcel.readByteArray(barcodeBytes);
        durationMinutes = parcel.readInt();
        earlyArrivalReason = parcel.readString();
        barcodeKey = parcel.readString();
        cannotJoinReason = InitVideoResponse.CannotJoinReason.getEnum(parcel.readInt());
        vendorId = parcel.readInt();
        fdiid = parcel.readString();
        waitingRoomFdiid = parcel.readString();
        earlyStartDuration = parcel.readInt();
        orgInfo = (OrganizationInfo) parcel.readParcelable(OrganizationInfo.class.getClassLoader());
        parcel.readTypedList(orgInfoList, OrganizationInfo.CREATOR);
        referenceId = parcel.readString();
        // Both this and viewType below go through the enums' int lookups, which fall back to
        // Unknown for codes they do not list.
        appointmentCategory = AppointmentCategory.valueOf(parcel.readInt());
        location = (AppointmentLocation) parcel.readParcelable(AppointmentLocation.class.getClassLoader());
        viewType = ViewType.valueOf(parcel.readInt());
        eVisit = (EVisit) parcel.readParcelable(EVisit.class.getClassLoader());
        appointmentNote = parcel.readString();
        selfArrivalMechanism = parcel.readInt();
        // Second flag array; its length and order must equal the 14 entries of the second
        // writeBooleanArray call in writeToParcel.
        boolean[] moreBooleans = new boolean[14];
        parcel.readBooleanArray(moreBooleans);
        areAllActionsAvailable = moreBooleans[0];
        isExpandable = moreBooleans[1];
        isInCheckInWindow = moreBooleans[2];
        isNativeSchedulable = moreBooleans[3];
        isSchedulable = moreBooleans[4];
        isRestricted = moreBooleans[5];
        isNonEpic = moreBooleans[6];
        isNotificationPromptSuppressed = moreBooleans[7];
        isVideoReady = moreBooleans[8];
        isVideoUnavailable = moreBooleans[9];
        requiresProviderStatus = moreBooleans[10];
        shouldHidePhoneNumber = moreBooleans[11];
        canCancelOnlyFromHome = moreBooleans[12];
        isVisit = moreBooleans[13];
        linkedCount = parcel.readInt();
        orderDetailsText = parcel.readString();
        parcel.readStringList(fdiIds);
    }

    /**
     * Used before parse; category gets an empty object for parseVisitType to fill, and vendorId
     * starts at -1 to mark that no vendor was given.
     */
    public Appointment()
    {
        category = new Category();
        vendorId = -1;
    }

    public String getFdiid()
    {
        // A blank fdiid gives "" instead of the stored value, so callers never receive null.
        return hasFdiid() ? fdiid : "";
    }

    public boolean hasPvg()
    {
        return hasPvg;
    }

    /**
     * @return Gets the TimeZone for a given appointment. If TimeZone cannot be resolved, TimeZone.getDefault()
     * is returned as a default value. For telemedicine appointments, TimeZone.getDefault() is also returned.
     */
    public TimeZone getTimeZone()
    {
        // Telemedicine visits use the device zone even when a location or department zone exists;
        // other appointments use the cached result of resolveTimeZone, with the device zone as a
        // last fallback.
        if (isTelemedicine()) return TimeZone.getDefault();
        TimeZone tz = resolveTimeZone();
        return tz != null ? tz : TimeZone.getDefault();
    }

    public boolean shouldShowOnlyArrivalTime()
    {
        // True only when all four hold; for example, the flag set with an arrival time but
        // isTimeTbd true gives false.
        return showOnlyArrivalTime && arrivalDateTime != null && !isTimeTbd && !isTimeNull;
    }

    public boolean isNotificationSent()
    {
        return notificationSent;
    }

    public boolean isUpcomingSurgery()
    {
        // Without a category, fall back to the surgery flag.
        if (appointmentCategory == AppointmentCategory.Unknown)
        {
            return isSurgery;
        }
        // Once a category is known, isSurgery no longer matters: a PastSurgery appointment with
        // isSurgery true returns false.
        return appointmentCategory == AppointmentCategory.UpcomingSurgery;
    }

    public List<HistoryQuestionnaire> getHistoryQuestionnaires()
    {
        return historyQuestionnaires;
    }

    public boolean isTelemedicine()
    {
        return isTelemedicine;
    }

    public String getHtmlPatientInstructions()
    {
        return htmlPatientInstructions;
    }

    public boolean hasSurgeryTimeOfDay()
    {
        // Governs the hour change in getDateTime and whether a time of day is reported at all.
        return !StringUtils.isBlank(surgeryTimeOfDay);
    }

    public AppointmentLocation getLocation()
    {
        return location;
    }

    public boolean isTimeNull()
    {
        return isTimeNull;
    }

    public List<OrganizationInfo> getOrgInfoList()
    {
        // When the list is empty the orgInfo field (created if null) is added to it, so this
        // getter changes state: the list never comes back empty, and a later setOrgInfo does not
        // replace the entry already added.
        if (orgInfoList.size() == 0) {
            if ( orgInfo == null) {
                orgInfo = new OrganizationInfo();
            }
            orgInfoList.add(orgInfo);
        }
        return orgInfoList;
    }

    // A time TBD appointment that has a surgery time of day is not reported as time TBD.
    public boolean isTimeTbdWithoutTimeOfDay()
    {
        // Example: isTimeTbd true with surgeryTimeOfDay "AM" gives false; with null or "" it gives
        // true; with isTimeTbd false it is false whatever the time of day.
        if(isTimeTbd){
            if(surgeryTimeOfDay != null && !surgeryTimeOfDay.isEmpty()){
                return false;
            }
        }
        return isTimeTbd;
    }

    public OrganizationInfo getOrgInfo()
    {
        // getOrgInfoList never returns an empty list, so this is its first entry, which can differ
        // from the orgInfo field after setOrgInfoList; the new OrganizationInfo branch is only a
        // guard.
        return getOrgInfoList().size() > 0 ? orgInfoList.get(0) : new OrganizationInfo();
    }

    public boolean isUpcomingEd()
    {
        return appointmentCategory == AppointmentCategory.UpcomingED;
    }

    public String getPatientInstructions()
    {
        // For an upcoming admission with cases, the patientInstructions field is ignored; cases
        // with instructions "Fast", empty and "Arrive early" give "Fast\nArrive early", and cases
        // that all lack instructions give "" rather than the field.
        if (appointmentCategory == AppointmentCategory.UpcomingAdmission && surgicalCases != null && surgicalCases.size() > 0)
        {
            // For upcoming admissions, join the non-empty patient instructions of all surgical cases.
            List<String> primarySurgicalProcedures = new ArrayList<>();
            for (SurgicalCase surgicalCase : surgicalCases)
            {
                String patientInstructions = surgicalCase.getPlainPatientInstructions();
                if (!TextHelper.isNullOrEmpty(patientInstructions))
                {
                    primarySurgicalProcedures.add(patientInstructions);
                }
            }

            return TextUtils.join("\n", primarySurgicalProcedures);
        }
        return patientInstructions;
    }

    /**
     * @return Whether or not the patient can use MyChart to do self-reported arrival.
     */
    public boolean isUserInitiatedArrivalAllowed()
    {
        return isUserInitiatedArrivalAllowed;
    }

    public String getAppointmentNote()
    {
        return appointmentNote;
    }

    /**
     * Gets the department associated with this appointment.
     *
     * @return The department associated with this appointment.
     */
    public Department getDepartment()
    {
        // When no department is set and PANEL_APPOINTMENTS is not enabled, take the department from the provider.
        if (department == null && !Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PANEL_APPOINTMENTS))
        {
            Provider provider = getProvider();
            // The result is stored in department, so later calls and the parcel keep it even if
            // the feature flag or provider changes; with no provider it stays null and the lookup
            // repeats on the next call.
            department = provider == null ? null : provider.getDepartment();
        }

        return department;
    }

    /**
     * Gets the display location of the appointment from its phone number.
     * @return The display location of the appointment.
     */
    public String getDisplayLocation()
    {
        //Searches though a component appointment if it has one and uses the first one to have a phone number
        if (hasComponentAppointments())
        {
            final List<Appointment> componentAppointments = getComponentAppointments();
            for (Appointment childAppointment : componentAppointments)
            {
                if (childAppointment.hasDisplayLocation())
                {
                    // A child that has components of its own searches its children the same way.
                    // If no child has a location, null is returned without looking at the parent's
                    // own department or provider.
                    return childAppointment.getDisplayLocation();
                }
            }
            return null;
        }
        Department department = getDepartment();
        Provider provider = getProvider();

        String displayLocation = null;
        // Department phone wins over provider phone; a department with a blank phone and a
        // provider with a phone gives the provider's number, and neither gives null.
        if (department != null && !StringUtils.isBlank(department.getPhoneNumber()))
        {
            displayLocation = department.getPhoneNumber();
        }
        else if (provider != null && !StringUtils.isBlank(provider.getPhone()))
        {
            displayLocation = provider.getPhone();
        }
        return displayLocation;
    }

    /**
     * Gets the provider of this appointment, or null if no provider is associated to this appointment.
     *
     * @return The provider of this appointment.
     */
    public Provider getProvider()
    {
        // A provider is not taken from the provider list if the feature PANEL_APPOINTMENTS is enabled.
        if (provider == null && !Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PANEL_APPOINTMENTS)
                && providers.size() > 0)
        {
            // Stored in provider, so the first list entry sticks for later calls and is parceled;
            // this also applies to the empty placeholder Provider that parse adds for an empty
            // providers element.
            provider = providers.get(0);
        }
        return provider;
    }

    public int getProcedureCount()
    {
        // A positive server count wins and the cases are not read; in that case
        // primaryProcedureName is whatever the server sent.
        if (procedureCount > 0)
        {
            return procedureCount;
        }

        // getSurgicalCases replaces a null list with an empty one first, so the loop below can
        // read surgicalCases directly.
        if (getSurgicalCases().isEmpty())
        {
            return 0;
        }

        // Local total that shadows the field; the sum is returned but never stored, so the cases
        // are recounted on every call while the server count is zero.
        int procedureCount = 0;
        for (SurgicalCase surgicalCase : surgicalCases)
        {
            List<SurgicalProcedure> procedures = surgicalCase.getProcedures();
            if (procedures == null)
            {
                continue;
            }

            procedureCount += procedures.size();
            // The name is taken when the running total is exactly one after adding a case: cases
            // with 0, 1 and 2 procedures give totals 0, 1, 3, so the name comes from the second
            // case and the result is 3. A later case with no procedures leaves both unchanged.
            if (procedureCount == 1 && !procedures.isEmpty())
            {
                // The procedure name is only kept while the running total is exactly one procedure.
                primaryProcedureName = procedures.get(0).getName();
            }
        }
        return procedureCount;
    }

    public List<Questionnaire> getQuestionnaires()
    {
        return questionnaires;
    }

    /**
     * @return The department's radius, or 100 if this appointment has no provider or department.
     */
    public int getRadius()
    {
        // Needs both a provider and a department; a department with no provider, possible when
        // PANEL_APPOINTMENTS is on, still gives 100.
        if (getProvider() != null && getDepartment() != null)
        {
            return getDepartment().getRadius();
        }
        return 100;
    }

    public String getReferenceId()
    {
        return referenceId;
    }

    public int getSelfArrivalMechanism()
    {
        return selfArrivalMechanism;
    }

    public String getSurgeryTimeOfDay()
    {
        return surgeryTimeOfDay;
    }

    public TimeZone resolveTimeZone() {

        // The first zone found is cached, so later changes to location, deptTimeZone or department
        // do not change the result for this object.
        if (timeZone == null) {

            // Lookup order is the location's zone ID, then deptTimeZone, then the department's
            // TimeZone object, then the device default. java.util.TimeZone.getTimeZone returns GMT
            // for an ID it does not recognize.
            if (!TextHelper.isNullOrEmpty(location.getTimeZone())) {
                timeZone = TimeZone.getTimeZone(location.getTimeZone());
            } else if (!TextHelper.isNullOrEmpty(deptTimeZone)) {
                timeZone = TimeZone.getTimeZone(deptTimeZone);
            } else if ((getDepartment() != null) && getDepartment().getTimeZone() != null) {
                timeZone = getDepartment().getTimeZone();
            } else {
                timeZone = TimeZone.getDefault();
            }
        }

        return timeZone;
    }

    public int getVendorId() {return vendorId;}

    public AppointmentCategory getAppointmentCategory()
    {
        return appointmentCategory;
    }

    /**
     * Text shown for a hospital visit in place of the default appointment name.
     */
    public TextSource getHospitalVisitType()
    {
        // Returns a resource-backed text source; getAppointmentTypeText resolves it against a
        // Context.
        return new TextSource.ResourceTextSource(R.string.wp_appointment_type_hospital_visit);
    }

    /**
     * Return a text source with localized text for the appointment's type, unless the appointment type
     * comes from category (from the server) in which case the server's text is returned.
     */
    public TextSource getAppointmentType()
    {
        switch (getAppointmentCategory())
        {
            case UpcomingAdmission:
                // getProcedureCount may also set primaryProcedureName, so it has to run before the
                // name is read below. Counts 0 and 2 or more give fixed texts; count 1 gives the
                // procedure name, or the hospital visit text when that name is blank.
                final int procedureCount = getProcedureCount();
                if (procedureCount == 0)
                {
                    return new TextSource.ResourceTextSource(R.string.wp_appointment_type_hospital_visit);
                }
                else if (procedureCount == 1)
                {
                    return StringUtils.isBlank(primaryProcedureName) ?
                            new TextSource.ResourceTextSource(R.string.wp_appointment_type_hospital_visit) :
                            new TextSource.StaticTextSource(primaryProcedureName);
                }
                return new TextSource.ResourceTextSource(R.string.wp_appointment_type_upcoming_procedures);
            case PastAdmission:
                return getHospitalVisitType();
            case UpcomingLD:
                return new TextSource.ResourceTextSource(R.string.wp_appointment_type_upcoming_delivery);
            default:
                // A blank category name sends the type to the components: one child gives that
                // child's type (recursing), several give a ComponentVisitTitle built with their
                // count, for example 3, and none give the default visit name.
                if (StringUtils.isBlank(category.getName()))
                {
                    final int SINGLE_APPOINTMENT = 1;
                    final int EMPTY_APPOINTMENT = 0;
                    int componentAppointmentSize = getComponentAppointments().size();
                    if(hasComponentAppointments() && (componentAppointmentSize > EMPTY_APPOINTMENT))
                    {
                        return componentAppointmentSize == SINGLE_APPOINTMENT
                                ? getComponentAppointments().get(0).getAppointmentType()
                                : new TextSource.StringProviderSource(new ComponentVisitTitle(this, componentAppointmentSize));
                    }
                    return new TextSource.ResourceTextSource(R.string.wp_appointment_visit_default_name);
                }
                // An e-visit title is used only when the category does have a name; otherwise the
                // component branch above has already returned.
                if (hasEVisit())
                {
                    String reasonForVisit = getEVisit().getReasonForVisit();
                    return new TextSource.StringProviderSource(new EVisitTypeTitle(this, reasonForVisit));
                }
                return new TextSource.StaticTextSource(category.getName());
        }
    }

    public WaitListEntry getWaitListEntry()
    {
        return waitListEntry;
    }

    public String getWaitingRoomFdiid()
    {
        return hasWaitingRoomFdiid() ? waitingRoomFdiid : "";
    }

    public void setDateTime(Date dateTime)
    {
        this.dateTime = dateTime;
    }

    public boolean hasFdiid()
    {
        return !StringUtils.isBlank(fdiid);
    }

    public void setDat(String dat)
    {
        this.dat = dat;
    }

    public boolean hasMoavs() {
        return hasMoavs;
    }

    public void setCancelRequestAllowed(boolean cancelRequestAllowed)
    {
        this.cancelRequestAllowed = cancelRequestAllowed;
    }

    /**
     * @return True if this appointment has multiple individual components, false otherwise.
     */
    public boolean hasMultipleComponents()
    {
        // Only the count of the direct children matters; nested grandchildren are not counted.
        return getComponentAppointments().size() > 1;
    }

    /**
     * Gets all of the additional actions for this appointment and all of its component appointments, if applicable.
     * @return A list of the additional actions of this appointment, including the additional
     * actions of its component appointments (if applicable).
     */
    public List<String> getAdditionalActions()
    {
        if (hasComponentAppointments())
        {
            // With components, builds a new list of own actions followed by each child's merged
            // actions, then drops duplicates as judged by StringDuplicateDetector.
            final List<String> componentAdditionalActions = new ArrayList<>(additionalActions);
            for (Appointment appointment : getComponentAppointments())
            {
                componentAdditionalActions.addAll(appointment.getAdditionalActions());
            }
            return ListUtil.distinct(componentAdditionalActions, new StringDuplicateDetector(this));
        }
        else
        {
            // Without components the internal list itself is returned, so changes made by the
            // caller alter this appointment.
            return additionalActions;
        }
    }

    public boolean hasDisplayLocation()
    {
        // Calls getDisplayLocation, which may recurse into children and may fill department and
        // provider as a side effect.
        return !StringUtils.isBlank(getDisplayLocation());
    }

    public void setHasArrivalInfo(boolean hasArrivalInfo) {
        this.hasArrivalInfo = hasArrivalInfo;
    }

    public boolean hasWaitingRoomFdiid()
    {
        return !StringUtils.isBlank(waitingRoomFdiid);
    }

    /**
     * Org IDs are compared first, then csn, then dat. The org check is skipped when either ID is
     * blank. For example, this with csn null and dat "x" and another with csn "1" and dat "x" are
     * equal, because the csn comparison needs both values.
     */
    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }

        if (other == null)
        {
            return false;
        }

        if (other instanceof Appointment)
        {
            Appointment appointment = (Appointment)other;
            String otherCsn = appointment.getCsn();
            String otherDat = appointment.getDat();
            String orgId = null;

            // The other side goes through getOrgInfo, which may insert into that appointment's
            // orgInfoList; this side reads the orgInfo field directly.
            if (appointment.getOrgInfo() != null) {
                orgId = appointment.getOrgInfo().getOrganizationId();
            }

            // Appointments from different organizations are never equal.
            if (orgInfo != null && orgInfo.getOrganizationId() != null &&
                    !StringUtils.isBlank(orgInfo.getOrganizationId()) && !StringUtils.isBlank(orgId) &&
                    !orgInfo.getOrganizationId().equals(orgId))
            {
                return false;
            }

            // When both csn values exist they decide alone; differing dat values do not matter.
            if (otherCsn != null && this.csn != null)
            {
                return otherCsn.equals(this.csn);
            }
            else if ((otherDat != null) && this.dat != null)
            {
                return otherDat.equals(this.dat);
            }
            else
            {
                // Reached when neither key is present on both sides; the result is true only when
                // both dat values are null.
                return otherDat == null && this.dat == null;
            }
        }
        return false;
    }

    public void setReferenceId(String referenceId)
    {
        this.referenceId = referenceId;
    }

    public boolean canAddToWaitList()
    {
        return canAddToWaitList;
    }

    public void setCancelRequestSent(boolean cancelRequestSent)
    {
        this.cancelRequestSent = cancelRequestSent;
    }

    /**
     * @return True if the appointment is associated to a department with arrivals disabled or not associated to a department.
     */
    public boolean isArrivalDisabled()
    {
        if (getDepartment() == null) return true;

        return getDepartment().isArrivalDisabled();
    }

    public void setClinicalInformationAvailable(boolean clinicalInformationAvailable)
    {
        isClinicalInformationAvailable = clinicalInformationAvailable;
    }

    public boolean isBeaconsArrivalExcluded()
    {
        if (getDepartment() == null) return true;
        return getDepartment().isBeaconsAppointmentArrivalExcluded();
    }

    @Override
    public int hashCode()
    {
        // Uses dat alone, 0 for null: result = 31 * 1 + dat.hashCode(), so a null dat hashes to
        // 31.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dat == null) ? 0 : dat.hashCode());
        return result;
    }

    public void setClinicalNoteAvailable(boolean clinicalNoteAvailable)
    {
        isClinicalNoteAvailable = clinicalNoteAvailable;
    }

    public boolean canCancelDirect()
    {
        // Allowed for external organizations or when the APPTDIRCANCEL check passes.
        if (isOrgExternal() || Session.currentPatientHasFeature("APPTDIRCANCEL"))
        {
            // The server flag applies only after the gate passes; otherwise the result is false
            // even when cancelDirectAllowed is true.
            return cancelDirectAllowed;
        }
        else
        {
            return false;
        }
    }

    public String getBarcodeKey()
    {
        return barcodeKey;
    }

    public boolean canCancelRequest()
    {
        // Allowed for external organizations or when the APPTCANCEL check passes.
        if (isOrgExternal() || Session.currentPatientHasFeature("APPTCANCEL"))
        {
            // Same gate shape as canCancelDirect, with its own feature name and flag.
            return cancelRequestAllowed;
        }
        else
        {
            return false;
        }
    }

    public void setSurgery(boolean surgery) {
        isSurgery = surgery;
    }

    public boolean isCancelRequestSent()
    {
        return cancelRequestSent;
    }

    public void setTimeNull(boolean timeNull) {
        isTimeNull = timeNull;
    }

    public boolean isCanceled()
    {
        return isCanceled;
    }

    public void setLeftWithoutSeen(boolean leftWithoutSeen)
    {
        this.leftWithoutSeen = leftWithoutSeen;
    }

    public boolean isClinicalInformationAvailable()
    {
        return isClinicalInformationAvailable;
    }

    public void setHasMoavs(boolean hasMoavs)
    {
        this.hasMoavs = hasMoavs;
    }

    public boolean isClinicalNoteAvailable()
    {
        return isClinicalNoteAvailable;
    }

    public ConfirmStatus getConfirmStatus()
    {
        return confirmStatus;
    }

    /**
     * @return True if this appointment has any component appointments.
     */
    public boolean hasComponentAppointments()
    {
        // Reads the field directly, so only direct children count.
        return componentAppointments.size() > 0;
    }

    public Copay getCopay()
    {
        return copay;
    }

    public boolean isDxrAppointment()
    {
        return isDxrAppointment;
    }

    public String getCsn()
    {
        return csn;
    }

    public boolean hasEVisit()
    {
        return hasEVisit;
    }

    public String getDat()
    {
        return dat;
    }

    public boolean isOrgExternal() {
        // False when orgInfo has been set to null.
        return orgInfo != null && orgInfo.isExternal();
    }

    public Date getDateTime()
    {
        // Only HOUR_OF_DAY changes, in getTimeZone's zone, so minutes are kept: 14:30 with "AM"
        // gives 00:30 and with "pm" gives 12:30 on the same day. Matching ignores case, "am" is
        // tested first, and text containing neither leaves dateTime unchanged.
        if (hasSurgeryTimeOfDay())
        {
            final Calendar datetimeCalendar = Calendar.getInstance(getTimeZone());
            datetimeCalendar.setTime(dateTime);
            if (surgeryTimeOfDay.toLowerCase().contains("am"))
            {
                datetimeCalendar.set(Calendar.HOUR_OF_DAY, 0);
                return datetimeCalendar.getTime();
            }
            else if(surgeryTimeOfDay.toLowerCase().contains("pm"))
            {
                datetimeCalendar.set(Calendar.HOUR_OF_DAY, 12);
                return datetimeCalendar.getTime();
            }
        }
        return dateTime;
    }

    public boolean isGeolocationArrivalExcluded()
    {
        if (getDepartment() == null) return true;
        return getDepartment().isGeolocationAppointmentArrivalExcluded();
    }

    public Date getDischargeDate()
    {
        return dischargeDate;
    }

    public boolean isTelemedicineOrHomeVisit()
    {
        // True for either kind of visit that does not happen at a facility.
        return isTelemedicine() || isInHomeVisit;
    }

    public Integer getDurationValue()
    {
        // Boxes the int, so it never returns null; an absent duration is 0.
        return durationMinutes;
    }

    /**
     * Return true if this is an upcoming admission, an upcoming delivery or a past admission
     */
    public boolean isInPastOrUpcomingAdmission()
    {
        return appointmentCategory == AppointmentCategory.UpcomingAdmission ||
                appointmentCategory == AppointmentCategory.UpcomingLD ||
                appointmentCategory == AppointmentCategory.PastAdmission;
    }

    /**
     * Return the overall checkin status of component appointments if they exist.
     *
     * @return Overall ECheckInStatus status of component appointments
     */
    //If the appointment is a single appointment, return its own individual checkin status.
    public ECheckInStatus getOverallCheckInStatus()
    {
        if (hasComponentAppointments())
        {
            List<Appointment> componentAppointmentList = getComponentAppointments();

            //Component appointments filtered by the predicate are ignored.
            List<Appointment> filteredComponentAppointmentList = ListUtil.filter(componentAppointmentList, new AppointmentPredicate(this));
            if (filteredComponentAppointmentList == null || filteredComponentAppointmentList.size() == 0)
            {
                return ECheckInStatus.Unknown;
            }

            // All children Completed gives Completed; otherwise any InProgress gives InProgress,
            // then any NotStarted gives NotStarted, else Unknown. For example, Completed and
            // NotStarted give NotStarted, InProgress and NotStarted give InProgress, and Completed
            // and NotNeeded give Unknown.
            boolean isCompleted = true;
            boolean isInProgress = false;
            boolean isNotStarted = false;
            for (Appointment appointment : filteredComponentAppointmentList)
            {
                // Recursion lets a child with components contribute its own combined status.
                ECheckInStatus checkInStatus = appointment.getOverallCheckInStatus();
                switch (checkInStatus)
                {
                    case NotStarted:
                        isCompleted = false;
                        isNotStarted = true;
                        break;
                    case InProgress:
                        isCompleted = false;
                        isInProgress = true;
                        break;
                    case Completed:
                        break;
                    default:
                        isCompleted = false;
                        break;
                }
            }

            if (isCompleted) return ECheckInStatus.Completed;
            if (isInProgress) return ECheckInStatus.InProgress;
            if (isNotStarted) return ECheckInStatus.NotStarted;
            return ECheckInStatus.Unknown;
        }
        else
        {
            //If the checkin status is for a single appointment then return it here.
            return eCheckInStatus;
        }
    }

    public boolean isLeftWithoutSeen()
    {
        return leftWithoutSeen;
    }

    public List<ECheckInStep> getEcheckInSteps() {return echeckInSteps;}

    public boolean isNoShow()
    {
        return isNoShow;
    }

    /**
     * Writes fields in the exact order the parcel constructor reads them; keep both methods in
     * step. Nulls are encoded so the reader can restore them: "" for confirmStatus, -1 for dates,
     * and length 0 for the barcode.
     */
    @Override
    public void writeToParcel(final Parcel dest, int flags)
    {
        dest.writeTypedList(componentAppointments);
        dest.writeString(dat);
        dest.writeString(csn);
        dest.writeParcelable(category, flags);

        dest.writeString(additionalInfo);
        dest.writeParcelable(provider, flags);
        dest.writeParcelable(department, flags);
        dest.writeTypedList(historyQuestionnaires);
        dest.writeTypedList(questionnaires);
        dest.writeTypedList(echeckInSteps);

        // The constructor turns "" back into null through the IllegalArgumentException from
        // valueOf.
        String confirmStatusString = confirmStatus == null ? "" : confirmStatus.name();
        dest.writeString(confirmStatusString);

        dest.writeString(patientInstructions);
        dest.writeString(htmlPatientInstructions);
        dest.writeString(surgeryTimeOfDay);

        // Index 5 is not used.
        boolean[] booleans = new boolean[]
        {
            isTimeNull, cancelRequestAllowed, cancelDirectAllowed, cancelRequestSent,
            isSurgery, false, isClinicalInformationAvailable,
            isTelemedicine, canJoinVideoVisit, isTimeTbd, canAddToWaitList,
            hasPdfSnapshot, canDisplayDuration, isOnWaitList, areAdditionalStepsRequired, canReschedule, hasArrivalInfo,
            hasPvg, isInHomeVisit, isOnDemand, isNotViewed, isCanceled, isNoShow, leftWithoutSeen,
                hasMoavs, isDxrAppointment, isClinicalNoteAvailable, hasEVisit, showOnlyArrivalTime, isUserInitiatedArrivalAllowed, notificationSent
        };
        // 31 entries in all, with index 5 always false; the reader allocates exactly 31.
        dest.writeBooleanArray(booleans);
        // -1 stands for null; the reader builds a Date only from positive values.
        dest.writeLong(dateTime == null ? -1 : dateTime.getTime());
        dest.writeLong(dischargeDate == null ? -1 : dischargeDate.getTime());
        dest.writeParcelable(copay, flags);
        dest.writeString(deptTimeZone);
        dest.writeTypedList(providers);
        dest.writeParcelable(waitListEntry, flags);
        dest.writeInt(eCheckInStatus.getValue());
        dest.writeLong(arrivalDateTime != null ? arrivalDateTime.getTime() : -1);
        // Length first so the reader can size its array; a null barcode becomes length 0 and an
        // empty array.
        dest.writeInt(barcodeBytes == null ? 0 : barcodeBytes.length);
        dest.writeByteArray(barcodeBytes == null ? new byte[0] : barcodeBytes);
        dest.writeInt(durationMinutes);
        dest.writeString(earlyArrivalReason);
        dest.writeString(barcodeKey);
        dest.writeInt(cannotJoinReason.getValue());
        dest.writeInt(vendorId);
        dest.writeString(fdiid);
        dest.writeString(waitingRoomFdiid);
        dest.writeInt(earlyStartDuration);
        dest.writeParcelable(orgInfo, flags);
        dest.writeTypedList(orgInfoList);
        dest.writeString(referenceId);
        dest.writeInt(appointmentCategory.getValue());
        dest.writeParcelable(location, flags);
        dest.writeInt(viewType.getValue());
        dest.writeParcelable(eVisit, flags);
        dest.writeString(appointmentNote);
        dest.writeInt(selfArrivalMechanism);
        // 14 entries, matched by the moreBooleans array in the constructor.
        dest.writeBooleanArray(new boolean[]
        {
            areAllActionsAvailable, isExpandable, isInCheckInWindow, isNativeSchedulable, isSchedulable, isRestricted, isNonEpic, isNotificationPromptSuppressed, isVideoReady, isVideoUnavailable, requiresProviderStatus, shouldHidePhoneNumber, canCancelOnlyFromHome, isVisit
        });
        dest.writeInt(linkedCount);
        dest.writeString(orderDetailsText);
        dest.writeStringList(fdiIds);
    }

    public EVisit getEVisit(){
        return eVisit;
    }

    public boolean isNotViewed() {
        return isNotViewed;
    }

    public String getEarlyArrivalReason() {
        return earlyArrivalReason;
    }

    public boolean isOnDemand() {
        return isOnDemand;
    }

    public int getEarlyStartDuration() {return earlyStartDuration;}

    public boolean isOnWaitList(){
        return isOnWaitList;
    }

    private void setHtmlPatientInstructions(String htmlPatientInstructions)
    {
        this.htmlPatientInstructions = htmlPatientInstructions;
    }

    public void setCsn(String csn)
    {
        this.csn = csn;
    }

    public void setDischargeDate(Date dischargeDate)
    {
        this.dischargeDate = dischargeDate;
    }

    public void setDeptTimeZone(String deptTimeZone)
    {
        this.deptTimeZone = deptTimeZone;
    }

    public LatLng getLatLng()
    {
        // Same rule as getRadius: both provider and department must be present; otherwise the
        // point 0.0, 0.0 is returned.
        if (getProvider() != null && getDepartment() != null)
        {
            return getDepartment().getLatLng();
        }
        return new LatLng(0.0, 0.0);
    }

    public void setNotificationSent(boolean notificationSent)
    {
        this.notificationSent = notificationSent;
    }

    public void setSurgeryTimeOfDay(String surgeryTimeOfDay)
    {
        this.surgeryTimeOfDay = surgeryTimeOfDay;
    }

    public Bitmap getBarcodeBitmap()
    {
        // RGB_565 stores 2 bytes per pixel with no alpha; dithering and density scaling are off,
        // so the image keeps its encoded pixel size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        options.inDither = false;
        options.inScaled = false;
        byte[] bytes = barcodeBytes;
        if (bytes == null)
        {
            return null;
        }
        // BitmapFactory returns null for data it cannot decode, which includes the empty array
        // that a null barcode becomes after a parcel round trip.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }

    public void setOnWaitList(boolean isOnWaitList)
    {
        this.isOnWaitList = isOnWaitList;
    }

    public Boolean canDisplayDuration()
    {
        // Boxes the primitive field, so the result is never null.
        return canDisplayDuration;
    }

    public InitVideoResponse.CannotJoinReason getCannotJoinReason()
    {
        return cannotJoinReason;
    }

    public List<SurgicalCase> getSurgicalCases()
    {
        // The empty replacement is kept, so later callers and the cases loop in getProcedureCount
        // see the same list.
        if (surgicalCases == null)
        {
            surgicalCases = new ArrayList<>();
        }
        return surgicalCases;
    }

    public List<Appointment> getComponentAppointments()
    {
        return componentAppointments;
    }

    public void setNoShow(boolean isNoShow)
    {
        this.isNoShow = isNoShow;
    }

    public void setNotViewed(boolean isNotViewed)
    {
        this.isNotViewed = isNotViewed;
    }

    public void setShowOnlyArrivalTime(boolean showOnlyArrivalTime)
    {
        this.showOnlyArrivalTime = showOnlyArrivalTime;
    }

    public void setUserInitiatedArrivalAllowed(boolean isUserInitiatedArrivalAllowed)
    {
        this.isUserInitiatedArrivalAllowed = isUserInitiatedArrivalAllowed;
    }

    // The 2014 service sends the visit type as a nested element; older services send only its name.
    void parseVisitType(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // In the 2014 service namespace the whole element is handed to Category.parse; otherwise
        // the element's text becomes the category name.
        if (parser.getNamespace()
                .equalsIgnoreCase(XmlUtils.serviceNamespace(ServiceRequest.ServiceType.MyChart_2014_Service)))
        {
            category.parse(parser, "VisitType");
        }
        else
        {
            category.setName(parser.nextText());
        }
    }

    public void setCancelDirectAllowed(boolean cancelDirectAllowed)
    {
        this.cancelDirectAllowed = cancelDirectAllowed;
    }

    public boolean canReschedule()
    {
        return canReschedule;
    }

    public Date getArrivalDateTime()
    {
        return arrivalDateTime;
    }

    public CheckInStatus getCheckInStatus()
    {
        return checkInStatus;
    }

    public ViewType getViewType()
    {
        return viewType;
    }

    public boolean canJoinVideoVisit()
    {
        return canJoinVideoVisit;
    }

    public void setAppointmentNote(String appointmentNote)
    {
        this.appointmentNote = appointmentNote;
    }

    public String getAppointmentTypeText(Context context)
    {
        // May recurse into component appointments through getAppointmentType.
        return getAppointmentType().getString(context);
    }

    public void setPatientInstructions(String patientInstructions)
    {
        this.patientInstructions = patientInstructions;
    }

    public void setProvider(Provider provider)
    {
        this.provider = provider;
    }

    public void setCanceled(boolean isCanceled)
    {
        this.isCanceled = isCanceled;
    }

    public void setConfirmStatus(ConfirmStatus confirmStatus)
    {
        this.confirmStatus = confirmStatus;
    }

    public void setOrgInfo(OrganizationInfo orgInfo)
    {
        this.orgInfo = orgInfo;
    }

    public void setOrgInfoList(List<OrganizationInfo> list)
    {
        // Copies the items into the existing final list, so later changes to the caller's list do
        // not show here; getOrgInfo then returns the first of them.
        orgInfoList.clear();
        orgInfoList.addAll(list);
    }

    public void setViewType(ViewType viewType)
    {
        this.viewType = viewType;
    }

    /**
     * Walks the events until the end of tagName, acting only on start tags. Each known child
     * element either reads its text or hands the parser to a nested parser; unknown elements are
     * skipped. Elements may come in any order, and a repeated element overwrites the earlier
     * value.
     */
    @Override
    public void parse(XmlPullParser parser, String tagName) throws XmlPullParserException, IOException
    {
        for (int next = parser.next(); XmlUtils.isWithinElement(parser, next, tagName); next = parser.next())
        {
            if (next != XmlPullParser.START_TAG)
            {
                continue;
            }
            // Lower-casing makes element matching case-insensitive, so the case labels below must
            // stay lower case.
            String elementName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
            switch (elementName)
            {
                case "componentappointments":
                    // Both component-list elements replace the same list, so whichever appears
                    // later in the XML wins.
                    componentAppointments.clear();
                    componentAppointments.addAll(XmlUtils.parseList(parser, "Appointment", "ComponentAppointments", Appointment.class).getItems());
                    break;
                case "detailedcomponentappointments":
                    componentAppointments.clear();
                    componentAppointments.addAll(XmlUtils.parseList(parser, "DetailedAppointment", "DetailedComponentAppointments",
                            Appointment.class).getItems());
                    break;
                case "csn":
                    setCsn(parser.nextText());
                    break;
                case "showonlyarrivaltime":
                    setShowOnlyArrivalTime(Boolean.valueOf(parser.nextText()));
                    break;
                case "canceldirectallowed":
                    setCancelDirectAllowed(Boolean.valueOf(parser.nextText()));
                    break;
                case "cancelrequestallowed":
                    setCancelRequestAllowed(Boolean.valueOf(parser.nextText()));
                    break;
                case "cancelrequestsent":
                    setCancelRequestSent(Boolean.valueOf(parser.nextText()));
                    break;
                case "confirmstatus":
                    setConfirmStatus(ConfirmStatus.getEnum(parser.nextText()));
                    break;
                case "copay":
                    // A nil copay element leaves any earlier copay in place.
                    if (!XmlUtils.isNilElement(parser))
                    {
                        Copay parsedCopay = new Copay();
                        parsedCopay.parse(parser, "copay");
                        copay = parsedCopay;
                    }
                    break;
                case "dat":
                    setDat(parser.nextText());
                    break;
                case "date":
                    // Both date and datetime set dateTime, from different formats; the one
                    // appearing later wins.
                    setDateTime(MyChartDateUtil.parseServerDate(parser.nextText()));
                    break;
                case "dischargedateiso":
                    setDischargeDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601));
                    break;
                case "datetime":
                    setDateTime(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601));
                    break;
                case "haspdfsnapshot":
                    setHasPdfSnapshot(Boolean.valueOf(parser.nextText()));
                    break;
                case "isclinicalinformationavailable":
                    setClinicalInformationAvailable(Boolean.valueOf(parser.nextText()));
                    break;
                case "isclinicalnoteavailable":
                    setClinicalNoteAvailable(Boolean.valueOf(parser.nextText()));
                    break;
                case "issurgery":
                    setSurgery(Boolean.valueOf(parser.nextText()));
                    break;
                case "istimenull":
                    setTimeNull(Boolean.valueOf(parser.nextText()));
                    break;
                case "patientinstruction":
                    setPatientInstructions(TextHelper.htmlToPlainText(parser.nextText()));
                    break;
                case "htmlpatientinstructions":
                    setHtmlPatientInstructions(parser.nextText());
                    break;
                case "primarydepartment":
                {
                    Department primaryDepartment = new Department();
                    primaryDepartment.parse(parser, "PrimaryDepartment");
                    // Sets department directly, so the provider fallback in getDepartment does not
                    // apply afterwards.
                    department = primaryDepartment;
                    break;
                }
                case "primaryprovider":
                {
                    // Sets only the single provider; the providers list is left as it is.
                    Provider primaryProvider = new Provider(true);
                    primaryProvider.parse(parser, "PrimaryProvider");
                    setProvider(primaryProvider);
                    break;
                }
                case "provider":
                {
                    // The provider element sets both the single provider and a one-entry providers
                    // list.
                    Provider parsedProvider = new Provider(true);
                    parsedProvider.parse(parser, "provider");
                    setProvider(parsedProvider);
                    providers.clear();
                    providers.add(parsedProvider);
                    break;
                }
                case "providers":
                    providers.clear();
                    providers.addAll(XmlUtils.parseList(parser, "provider", "providers", Provider.class).getItems());
                    // An empty providers element still leaves one placeholder Provider, which
                    // getProvider returns when no single provider was set.
                    if (providers.size() == 0)
                    {
                        providers.add(new Provider(true));
                    }
                    break;
                case "surgerytimeofday":
                    setSurgeryTimeOfDay(parser.nextText());
                    break;
                case "visittype":
                    parseVisitType(parser);
                    break;
                case "istelemedicine":
                    isTelemedicine = Boolean.valueOf(parser.nextText());
                    break;
                case "isondemand":
                    isOnDemand = Boolean.valueOf(parser.nextText());
                    break;
                case "vendorid":
                    try
                    {
                        vendorId = Integer.valueOf(parser.nextText());
                    }
                    catch (NumberFormatException exception)
                    {
                        vendorId = 0;
                    }
                    break;
                case "fdiid":
                    fdiid = parser.nextText();
                    break;
                case "waitingroomfdiid":
                    waitingRoomFdiid = parser.nextText();
                    break;
                case "evisit":
                    if (!XmlUtils.isNilElement(parser))
                    {
                        // hasEVisit is set only for a non-nil element; a nil one leaves both the
                        // flag and eVisit unchanged.
                        hasEVisit = true;
                        eVisit = EVisitParser.parseEVisit(parser, "evisit");
                    }
                    break;
                case "earlystartduration":
                    try
                    {
                        earlyStartDuration = Integer.valueOf(parser.nextText());
                    }
                    catch (NumberFormatException exception)
                    {
                        earlyStartDuration = 0;
                    }
                    break;
                case "depttimezone":
                    setDeptTimeZone(parser.nextText());
                    break;
                case "canjoinvideovisit":
                    canJoinVideoVisit = Boolean.valueOf(parser.nextText());
                    break;
                case "istimetbd":
                    isTimeTbd = Boolean.valueOf(parser.nextText());
                    break;
                case "canaddtowaitlist":
                    canAddToWaitList = Boolean.valueOf(parser.nextText());
                    break;
                case "barcodekey":
                    barcodeKey = parser.nextText();
                    break;
                case "echeckinstatus":
                    try
                    {
                        // Non-numeric text gives Unknown here, and a number with no match gives
                        // Unknown through valueOf.
                        eCheckInStatus = ECheckInStatus.valueOf(Integer.valueOf(parser.nextText()));
                    }
                    catch (NumberFormatException exception)
                    {
                        eCheckInStatus = ECheckInStatus.Unknown;
                    }
                    break;
                case "arrivaldatetime":
                    arrivalDateTime = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601);
                    break;
                case "barcode":
                    // The stored bytes are decoded into an image only later, by getBarcodeBitmap.
                    barcodeBytes = AuthState.decode(parser.nextText());
                    break;
                case "candisplayduration":
                    canDisplayDuration = Boolean.valueOf(parser.nextText());
                    break;
                case "durationminutes":
                // Both element names fill the same field, so the later one wins.
                case "duration":
                    try
                    {
                        durationMinutes = Integer.valueOf(parser.nextText());
                    }
                    catch (NumberFormatException exception)
                    {
                        durationMinutes = 0;
                    }
                    break;
                case "historyquestionnaires":
                    historyQuestionnaires.clear();
                    historyQuestionnaires.addAll(XmlUtils.parseList(parser, "HistoryQuestionnaire", "HistoryQuestionnaires",
                            HistoryQuestionnaire.class).getItems());
                    break;
                case "questionnaires":
                    questionnaires.clear();
                    questionnaires.addAll(XmlUtils.parseList(parser, "Questionnaire", "Questionnaires", Questionnaire.class).getItems());
                    break;
                case "echeckinsteps":
                    echeckInSteps.clear();
                    echeckInSteps.addAll(XmlUtils.parseList(parser, "ECheckInStep", "ECheckInSteps", ECheckInStep.class).getItems());
                    break;
                case "earlyarrivalreason":
                    earlyArrivalReason = TextHelper.removeCarriageReturns(parser.nextText());
                    break;
                case "isonwaitlist":
                    isOnWaitList = Boolean.valueOf(parser.nextText());
                    break;
                case "areadditionalstepsrequired":
                    areAdditionalStepsRequired = Boolean.valueOf(parser.nextText());
                    break;
                case "canreschedule":
                    canReschedule = Boolean.valueOf(parser.nextText());
                    break;
                case "cannotjoinreason":
                    // This Integer.valueOf has no fallback, so non-numeric text throws
                    // NumberFormatException out of parse; visitcategory, procedurecount, avstype
                    // and selfarrivalmechanism behave the same.
                    cannotJoinReason = InitVideoResponse.CannotJoinReason.getEnum(Integer.valueOf(parser.nextText()));
                    break;
                case "arrivalstatus":
                    try
                    {
                        checkInStatus = CheckInStatus.valueOf(Integer.parseInt(parser.nextText()));
                    }
                    catch (NumberFormatException exception)
                    {
                        checkInStatus = CheckInStatus.DEFAULT;
                    }
                    break;
                case "haspvg":
                    hasPvg = Boolean.valueOf(parser.nextText());
                    break;
                case "isinhomevisit":
                    isInHomeVisit = Boolean.valueOf(parser.nextText());
                    break;
                case "additionalactions":
                    additionalActions.clear();
                    // The current event is passed so the collector can start from this start tag.
                    XmlUtils.collectStrings(parser, next, additionalActions, "AdditionalActions");
                    break;
                case "orginfo":
                    // Parses into the existing orgInfo object in place, so an orgInfoList that
                    // already holds it, as getOrgInfoList adds it, shows the new data too.
                    orgInfo.parse(parser, "orgInfo");
                    setOrgInfo(orgInfo);
                    break;
                case "orginfolist":
                    // Replaces the list contents; the orgInfo field is left unchanged.
                    setOrgInfoList(XmlUtils.parseList(parser, "OrganizationInfo", "orgInfoList", OrganizationInfo.class).getItems());
                    break;
                case "isdxrappointment":
                    isDxrAppointment = Boolean.valueOf(parser.nextText());
                    break;
                case "referenceid":
                    setReferenceId(parser.nextText());
                    break;
                case "visitcategory":
                    setAppointmentCategory(AppointmentCategory.valueOf(Integer.parseInt(parser.nextText())));
                    break;
                case "location":
                    // Parsed into the existing location object, which resolveTimeZone reads first;
                    // a zone already cached is not updated.
                    location.parse(parser, "location");
                    break;
                case "cases":
                    // Replaces the list reference; a server procedureCount above zero still wins
                    // over the procedures in these cases.
                    surgicalCases = XmlUtils.parseList(parser, "SurgicalCase", "Cases", SurgicalCase.class).getItems();
                    break;
                case "isnotviewed":
                    setNotViewed(Boolean.valueOf(parser.nextText()));
                    break;
                case "iscanceled":
                    setCanceled(Boolean.valueOf(parser.nextText()));
                    break;
                case "isnoshow":
                    setNoShow(Boolean.valueOf(parser.nextText()));
                    break;
                case "leftwithoutseen":
                    setLeftWithoutSeen(Boolean.valueOf(parser.nextText()));
                    break;
                case "primaryprocedurename":
                    primaryProcedureName = parser.nextText();
                    break;
                case "procedurecount":
                    procedureCount = Integer.valueOf(parser.nextText());
                    break;
                case "hasmoavs":
                    setHasMoavs(Boolean.valueOf(parser.nextText()));
                    break;
                case "avstype":
                    setViewType(ViewType.valueOf(Integer.parseInt(parser.nextText())));
                    break;
                case "hasnotificationbeensent":
                    setNotificationSent(Boolean.valueOf(parser.nextText()));
                    break;
                case "patientnextstepinstructions":
                    setAppointmentNote(parser.nextText());
                    break;
                case "isuserinitiatedarrivalallowed":
                    setUserInitiatedArrivalAllowed(Boolean.valueOf(parser.nextText()));
                    break;
                case "selfarrivalmechanism":
                    setSelfArrivalMechanism(Integer.valueOf(parser.nextText()));
                    break;
                case "areallactionsavailable":
                    areAllActionsAvailable = Boolean.valueOf(parser.nextText());
                    break;
                case "isexpandable":
                    isExpandable = Boolean.valueOf(parser.nextText());
                    break;
                case "isincheckinwindow":
                    isInCheckInWindow = Boolean.valueOf(parser.nextText());
                    break;
                case "isnativeschedulable":
                    isNativeSchedulable = Boolean.valueOf(parser.nextText());
                    break;
                case "isschedulable":
                    isSchedulable = Boolean.valueOf(parser.nextText());
                    break;
                case "isrestricted":
                    isRestricted = Boolean.valueOf(parser.nextText());
                    break;
                case "isnonepic":
                    isNonEpic = Boolean.valueOf(parser.nextText());
                    break;
                case "isnotificationpromptsuppressed":
                    isNotificationPromptSuppressed = Boolean.valueOf(parser.nextText());
                    break;
                case "isvideoready":
                    isVideoReady = Boolean.valueOf(parser.nextText());
                    break;
                case "isvideounavailable":
                    isVideoUnavailable = Boolean.valueOf(parser.nextText());
                    break;
                case "requiresproviderstatus":
                    requiresProviderStatus = Boolean.valueOf(parser.nextText());
                    break;
                case "shouldhidephonenumber":
                    shouldHidePhoneNumber = Boolean.valueOf(parser.nextText());
                    break;
                case "cancancelonlyfromhome":
                    canCancelOnlyFromHome = Boolean.valueOf(parser.nextText());
                    break;
                case "isvisit":
                    isVisit = Boolean.valueOf(parser.nextText());
                    break;
                case "linkedcount":
                    try
                    {
                        linkedCount = Integer.valueOf(parser.nextText());
                    }
                    catch (NumberFormatException exception)
                    {
                        linkedCount = 0;
                    }
                    break;
                case "orderdetailstext":
                    orderDetailsText = parser.nextText();
                    break;
                case "fdiids":
                    fdiIds.clear();
                    XmlUtils.collectStrings(parser, next, fdiIds, "FdiIds");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int describeContents()
    {
        // No file descriptors are placed in the parcel, so the content flags are zero.
        return 0;
    }

    public void setHasPdfSnapshot(boolean hasPdfSnapshot) {this.hasPdfSnapshot =  hasPdfSnapshot;}

    public void setWaitListEntry(WaitListEntry entry)
    {
        this.waitListEntry = entry;
    }

    public void setAppointmentCategory(AppointmentCategory appointmentCategory) {this.appointmentCategory = appointmentCategory;}

    public String getPrimaryProcedureName()
    {
        return primaryProcedureName;
    }

    public boolean isTimeTbd()
    {
        return isTimeTbd;
    }

    public boolean isConfirmStatusConfirmed()
    {
        // False for a null status as well as for the other two values.
        return confirmStatus == ConfirmStatus.Confirmed;
    }

    /**
     * The stored date and time, without the surgery time of day that getDateTime applies.
     */
    public Date getDate()
    {
        return dateTime;
    }

    public boolean areAdditionalStepsRequired() {
        return areAdditionalStepsRequired;
    }

    public void setSelfArrivalMechanism(int selfArrivalMechanism) {
        this.selfArrivalMechanism = selfArrivalMechanism;
    }

    public boolean areAllActionsAvailable()
    {
        return areAllActionsAvailable;
    }

    public boolean isExpandable()
    {
        return isExpandable;
    }

    public boolean isInCheckInWindow()
    {
        return isInCheckInWindow;
    }

    public boolean isNativeSchedulable()
    {
        return isNativeSchedulable;
    }

    public boolean isSchedulable()
    {
        return isSchedulable;
    }

    public boolean isRestricted()
    {
        return isRestricted;
    }

    public boolean isNonEpic()
    {
        return isNonEpic;
    }

    public boolean isNotificationPromptSuppressed()
    {
        return isNotificationPromptSuppressed;
    }

    public boolean isVideoStartable()
    {
        // Reports the isVideoReady flag under a different name.
        return isVideoReady;
    }

    public boolean isVideoUnavailable()
    {
        return isVideoUnavailable;
    }

    public boolean requiresProviderStatus()
    {
        return requiresProviderStatus;
    }

    public boolean shouldHidePhoneNumber()
    {
        return shouldHidePhoneNumber;
    }

    public boolean canCancelOnlyFromHome()
    {
        return canCancelOnlyFromHome;
    }

    public boolean isVisit()
    {
        return isVisit;
    }

    public int getLinkedCount()
    {
        return linkedCount;
    }

    public String getOrderDetailsText()
    {
        return orderDetailsText;
    }

    public List<String> getFdiIds()
    {
        return fdiIds;
    }

    public int getCaseCount()
    {
        // Uses getSurgicalCases, so a null list counts as zero.
        return getSurgicalCases().size();
    }

    public boolean hasArrivalTime()
    {
        return arrivalDateTime != null;
    }

    public boolean hasMultipleProcedures()
    {
        // Goes through getProcedureCount, so it may set primaryProcedureName as a side effect.
        return getProcedureCount() > 1;
    }

    public boolean hasViewType()
    {
        return viewType != ViewType.Unknown;
    }

    public boolean isCheckedIn()
    {
        return checkInStatus == CheckInStatus.CHECKEDIN;
    }

    public boolean isCompleted()
    {
        // Uses the combined status, so for a parent it reflects its children's check-in state
        // rather than its own.
        return getOverallCheckInStatus() == ECheckInStatus.Completed;
    }

    void addProvider(Provider provider)
    {
        // Appends without touching provider; getProvider uses index 0 only while provider is null.
        providers.add(provider);
    }

    /**
     * Int codes from the avstype element and the parcel; this valueOf(int) overload sits beside
     * the enum's built-in valueOf(String) and returns Unknown for unlisted codes.
     */
    public enum ViewType
    {
        Unknown(0),
        Native(1),
        MobileOptimized(2),
        SinglePDF(3),
        MultiplePDFs(4);

        private int _value;

        ViewType(int value) { _value = value; }

        public int getValue() { return _value; }

        /**
         * Map int to view type
         */
        public static ViewType valueOf(int value)
        {
            for (ViewType viewType : ViewType.values())
            {
                if (viewType._value == value)
                {
                    return viewType;
                }
            }
            return Unknown;
        }
    }

    /**
     * Int codes from the visitcategory element and the parcel; unlisted codes map to Unknown,
     * which makes isUpcomingSurgery fall back to isSurgery.
     */
    public enum AppointmentCategory
    {
        Unknown(0),
        UpcomingAppointment(1),
        UpcomingSurgery(2),
        PastAppointment(3),
        PastAdmission(4),
        PastED(5),
        PastSurgery(6),
        UpcomingAdmission(7),
        UpcomingLD(8),
        UpcomingED(9);

        private int _value;

        AppointmentCategory(int value) { _value = value; }

        public int getValue() { return _value; }

        /**
         * Map int to appointment category
         */
        public static AppointmentCategory valueOf(int value)
        {
            for (AppointmentCategory category : AppointmentCategory.values())
            {
                if (category._value == value)
                {
                    return category;
                }
            }
            return Unknown;
        }
    }

    /**
     * Codes from the arrivalstatus element; an unlisted code maps to DEFAULT, the same value used
     * for non-numeric text.
     */
    public enum CheckInStatus
    {
        DEFAULT(0),
        SIGNEDIN(1),
        CHECKEDIN(2);

        private int _value;

        CheckInStatus(int value) { _value = value; }

        public int getValue() { return _value; }

        public static CheckInStatus valueOf(int value)
        {
            for (CheckInStatus checkInStatus : CheckInStatus.values())
            {
                if (checkInStatus.getValue() == value)
                {
                    return checkInStatus;
                }
            }
            return DEFAULT;
        }
    }

    /**
     * Unknown is -1, so a code of 0 or above 6 from the server or the parcel maps to Unknown.
     */
    public enum ECheckInStatus
    {

        Unknown(-1),
        NotOffered(1),
        NotYetAvailable(2),
        NotStarted(3),
        InProgress(4),
        Completed(5),
        NotNeeded(6);

        private int value;

        ECheckInStatus(int value){this.value = value;}

        public int getValue() {return value;}

        public static ECheckInStatus valueOf(int value)
        {
            for (ECheckInStatus eCheckInStatus : ECheckInStatus.values())
            {
                if (eCheckInStatus.getValue() == value)
                {
                    return eCheckInStatus;
                }
            }
            return Unknown;
        }
    }

    /**
     * The constructor discards its argument, so the ints only document the server codes; parse
     * maps strings through getEnum, while the parcel stores the enum name.
     */
    public enum ConfirmStatus
    {
        Unconfirmed(0),
        Confirmed(1),
        CannotBeConfirmed(2);

        ConfirmStatus(int value) {}

        // Blank and "0" map to Unconfirmed; unrecognized values yield null.
        public static ConfirmStatus getEnum(String value)
        {
            if (!TextHelper.isNullOrEmpty(value) && !value.equals("0"))
            {
                // Besides blank and "0", "3" also gives Unconfirmed; "1" gives Confirmed and "7"
                // gives null.
                if (value.equals("1"))
                {
                    return Confirmed;
                }
                if (value.equals("2"))
                {
                    return CannotBeConfirmed;
                }
                if (value.equals("3"))
                {
                    return Unconfirmed;
                }
                return null;
            }
            return Unconfirmed;
        }
    }
}
