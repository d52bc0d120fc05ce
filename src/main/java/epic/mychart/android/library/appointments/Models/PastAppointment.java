/*
 * Extends Appointment with visit details such as reasons, orders, diagnoses, medications, vitals,
 * AVS PDFs, display sections and admission data. parse walks the element's children once, filling
 * both inherited fields through superclass setters and this class's own fields, and delegates
 * nested elements to their models' parse methods. Parceling writes the superclass data first and
 * then this class's fields, and the Parcel constructor reads them back in the same fixed order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.medications.Medication;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.sharedmodel.Provider;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 *
 * Model for past appointment data.
 */
public class PastAppointment extends Appointment {
    //region Fields
    private String followUpInstructions;

    /**
     * Stays null until a Reasons tag or setReasons supplies a list. hasReasons covers both the
     * null and the empty case.
     */
    private List<String> reasons;

    /**
     * Reset to an empty list at the start of parse and appended to per Order tag, so it is
     * non-null after parsing.
     */
    private List<Order> orders;

    private List<Diagnosis> diagnoses;

    private List<Medication> medications;

    private String locationName;
    /**
     * Replaced only when an AvsPdfs tag appears, so it can stay null after parse.
     */
    private List<AvsPdf> avsPdfs;

    private boolean edVisit;
    private boolean pastAdmission;
    private Vitals vitals;
    /**
     * Filled from the comma-separated Avs_order text; numbers with no matching section add null
     * entries.
     */
    private ArrayList<PastAppointmentSection> sections;
    // The summary text and loaded flag are set by the summary screen and are not parceled.
    private String text;
    private boolean loaded;
    //endregion

    //region Getters

    public ArrayList<PastAppointmentSection> getSections() {
        return sections;
    }

    public List<AvsPdf> getAvsPdfs() {
        return avsPdfs;
    }

    public List<Diagnosis> getDiagnoses() {
        return diagnoses;
    }

    public String getFollowUpInstructions() {
        return followUpInstructions;
    }

    public String getLocationName() {
        return locationName;
    }

    public List<Medication> getMedications() {
        return medications;
    }

    public List<String> getReasons() {
        return reasons;
    }

    public Vitals getVitals() {
        return vitals;
    }

    public boolean isEdVisit() {
        return edVisit;
    }

    public boolean isPastAdmission() {
        return pastAdmission;
    }

    /**
     * admissionDate is declared further down among the setters.
     */
    public Date getAdmissionDate() {
        return admissionDate;
    }

    public boolean hasReasons() {
        return reasons != null && !reasons.isEmpty();
    }
    //endregion

    //region Setters
    public void setVitals(Vitals vitals) {
        this.vitals = vitals;
    }

    public void setAvsPdfs(List<AvsPdf> avsPdfs) {
        this.avsPdfs = avsPdfs;
    }

    public void setDiagnoses(List<Diagnosis> diagnoses) {
        this.diagnoses = diagnoses;
    }

    public void setMedications(List<Medication> medications) {
        this.medications = medications;
    }

    public void setOrders(List<Order> orders) {
        this.orders = orders;
    }

    public void setReasons(List<String> reasons) {
        this.reasons = reasons;
    }

    /**
     * Set from the admissiondateiso tag or setAdmissionDate, and parceled as milliseconds.
     */
    private Date admissionDate;

    public void setFollowUpInstructions(String followUpInstructions) {
        this.followUpInstructions = followUpInstructions;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public void setEdVisit(boolean edVisit) {
        this.edVisit = edVisit;
    }

    public void setPastAdmission(boolean pastAdmission) {
        this.pastAdmission = pastAdmission;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
    //endregion

    //region Parcelable implementation
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass data goes first. The Parcel constructor calls super(source) before reading
        // anything, which keeps both sides aligned.
        super.writeToParcel(dest, flags);

        // Every write below must match the constructor's reads in order and type.
        dest.writeTypedList(diagnoses);
        dest.writeString(followUpInstructions);
        dest.writeTypedList(medications);
        dest.writeTypedList(orders);
        dest.writeStringList(reasons);
        // writeList writes each section through the Parcel's generic value writer, so it is read
        // back with readList and a class loader rather than a typed list.
        dest.writeList(sections);
        dest.writeParcelable(vitals, flags);
        dest.writeTypedList(avsPdfs);
        // Both flags share a two-element array, so the reader must allocate exactly two.
        dest.writeBooleanArray(new boolean[]{edVisit, pastAdmission});
        // A null date is written as -1. The reader only accepts values above 0, so epoch or
        // earlier also comes back null.
        dest.writeLong(admissionDate == null ? -1 : admissionDate.getTime());
        dest.writeString(locationName);
    }

    public static final Parcelable.Creator<PastAppointment> CREATOR = new PastAppointmentCreator();

    public PastAppointment(Parcel source) {
        super(source);

        // Each list is created fresh before filling, so unparceled lists are non-null objects.
        diagnoses = new ArrayList<>();
        source.readTypedList(diagnoses, Diagnosis.CREATOR);

        followUpInstructions = source.readString();

        medications = new ArrayList<>();
        source.readTypedList(medications, Medication.CREATOR);

        orders = new ArrayList<>();
        source.readTypedList(orders, Order.CREATOR);

        reasons = new ArrayList<>();
        source.readStringList(reasons);

        sections = new ArrayList<>();
        // The PastAppointmentSection class loader is supplied to resolve the list elements.
        source.readList(sections, PastAppointmentSection.class.getClassLoader());

        vitals = source.readParcelable(Vitals.class.getClassLoader());

        avsPdfs = new ArrayList<>();
        source.readTypedList(avsPdfs, AvsPdf.CREATOR);

        boolean[] myBooleanArray = new boolean[2];
        source.readBooleanArray(myBooleanArray);
        edVisit = myBooleanArray[0];
        pastAdmission = myBooleanArray[1];

        long admissionDateLong = source.readLong();
        // Only positive times become a date; -1 and other non-positive values leave admissionDate
        // null.
        if(admissionDateLong > 0) {
            admissionDate = new Date(admissionDateLong);
        }

        locationName = source.readString();
    }

    public PastAppointment() {}
    //endregion Parcelable

    //region Parsing
    @Override
    public void parse(XmlPullParser parser, String endingTag)
            throws XmlPullParserException, IOException {
        //We'll need to make sure all our lists are initialized.
        setMedications(new ArrayList<Medication>());
        // Only these three lists are reset. Reasons, avsPdfs and sections are replaced only when
        // their tags appear, so a second parse on the same object keeps earlier values for those.
        setOrders(new ArrayList<Order>());
        setDiagnoses(new ArrayList<Diagnosis>());


        // Child names are compared case-insensitively down the if-else chain, and the first match
        // wins. Unknown tags are ignored.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endingTag)) {
            if(eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser);
                if (tagName.equalsIgnoreCase("CancelDirectAllowed")) {
                    // Boolean.valueOf(String) gives true only for "true" in any case; all other
                    // text, including empty, gives false.
                    setCancelDirectAllowed(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("CancelRequestAllowed")) {
                    setCancelRequestAllowed(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("CancelRequestSent")) {
                    setCancelRequestSent(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("ConfirmStatus")) {
                    setConfirmStatus(Appointment.ConfirmStatus.getEnum(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Dat")) {
                    setDat(parser.nextText());
                } else if (tagName.equalsIgnoreCase("Date")) {
                    // The Date tag fills the inherited date-time through
                    // MyChartDateUtil.parseServerDate.
                    setDateTime(MyChartDateUtil.parseServerDate(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsClinicalInformationAvailable")) {
                    setClinicalInformationAvailable(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsClinicalNoteAvailable")) {
                    setClinicalNoteAvailable(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsEDVisit")) {
                    setEdVisit(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsSurgery")) {
                    setSurgery(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("IsTimeNull")) {
                    setTimeNull(Boolean.valueOf(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("PatientInstruction")) {
                    // Carriage returns are stripped before the instruction text is stored.
                    setPatientInstructions(TextHelper.removeCarriageReturns(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Provider")) {
                    Provider provider = new Provider(true);
                    provider.parse(parser, "Provider");
                    // Each Provider tag is appended through addProvider, so several providers
                    // accumulate rather than replace each other.
                    addProvider(provider);
                } else if (tagName.equalsIgnoreCase("SurgeryTimeOfDay")) {
                    setSurgeryTimeOfDay(parser.nextText());
                } else if (tagName.equalsIgnoreCase("VisitType")) {
                    parseVisitType(parser);
                } else if (tagName.equalsIgnoreCase("Diagnosis")) {
                    Diagnosis diagnosis = new Diagnosis();
                    diagnosis.parse(parser, "Diagnosis");
                    // Appended to the list created at the top of parse, so repeated Diagnosis tags
                    // add up.
                    diagnoses.add(diagnosis);
                } else if (tagName.equalsIgnoreCase("FollowUpInstructions")) {
                    setFollowUpInstructions(TextHelper.removeCarriageReturns(parser.nextText()));
                } else if (tagName.equalsIgnoreCase("Medication")) {
                    Medication medication = new Medication();
                    medication.parse(parser, "Medication");
                    medications.add(medication);
                } else if (tagName.equalsIgnoreCase("Order")) {
                    Order order = new Order();
                    order.parse(parser, "Order");
                    orders.add(order);
                } else if (tagName.equalsIgnoreCase("Reasons")) {
                    ArrayList<String> reasonsList = new ArrayList<>();
                    // collectStrings receives the current event type and gathers strings until the
                    // closing Reasons tag. The new list replaces any earlier reasons.
                    XmlUtils.collectStrings(parser, eventType, reasonsList, "Reasons");
                    setReasons(reasonsList);
                } else if (tagName.equalsIgnoreCase("Vitals")) {
                    Vitals myVitals = new Vitals();
                    myVitals.parse(parser, "Vitals");
                    setVitals(myVitals);
                } else if(tagName.equalsIgnoreCase("Avs_order")) {
                    String nextText = parser.nextText();
                    // The raw text is turned into the sections list by parseSections.
                    parseSections(nextText);
                } else if(tagName.equalsIgnoreCase("AvsPdfs")) {
                    List<AvsPdf> avsPdfs1 = new ArrayList<>();
                    // parseList reads the AvsPdf items under AvsPdfs, and they are copied into a
                    // new list before being stored.
                    avsPdfs1.addAll(XmlUtils.parseList(parser, "AvsPdf", "AvsPdfs", AvsPdf.class).getItems());
                    setAvsPdfs(avsPdfs1);
                } else if(tagName.equalsIgnoreCase("hasmoavs")) {
                    String nextText = parser.nextText();
                    setHasMoavs(Boolean.valueOf(nextText));
                } else if(tagName.equalsIgnoreCase("csn")) {
                    setCsn(parser.nextText());
                } else if(tagName.equalsIgnoreCase("ispastadmission")) {
                    String nextText = parser.nextText();
                    setPastAdmission(Boolean.valueOf(nextText));
                } else if(tagName.equalsIgnoreCase("admissiondateiso")) {
                    String nextText = parser.nextText();
                    setAdmissionDate(MyChartDateUtil.parseServerDate(nextText));
                } else if(tagName.equalsIgnoreCase("dischargedateiso")) {
                    String nextText = parser.nextText();
                    // The discharge date is stored through an inherited setter, while the
                    // admission date uses this class's field.
                    setDischargeDate(MyChartDateUtil.parseServerDate(nextText));
                } else if(tagName.equalsIgnoreCase("locationname")) {
                    String nextText = parser.nextText();
                    setLocationName(nextText);
                } else if(tagName.equalsIgnoreCase("orginfo")) {
                    OrganizationInfo organizationInfo = new OrganizationInfo();
                    // The ending tag is passed as "orgInfo"; the nested parse receives that exact
                    // string.
                    organizationInfo.parse(parser, "orgInfo");
                    setOrgInfo(organizationInfo);
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Splits on commas and parses each piece as an int. Non-numeric pieces, including ones with
     * spaces, are skipped; unknown numbers add null. For example, "1,3,x,9" yields
     * [ReasonForVisit, PatientInstructions, null], and an empty string yields an empty list.
     */
    private void parseSections(String input) {
        sections = new ArrayList<>();
        String [] split = input.split(",");
        for(String num : split) {
            try {
                int numInt = Integer.parseInt(num);
                sections.add(PastAppointmentSection.getEnum(numInt));
            } catch (NumberFormatException ignored) {

            }
        }
    }
    //endregion

    public void setAdmissionDate(Date admissionDate) {
        this.admissionDate = admissionDate;
    }

    /**
     * The enum for the different sections of data in the past appointment details.
     */
    public enum PastAppointmentSection {
        ReasonForVisit(1),
        Diagnosis(2),
        PatientInstructions(3),
        FollowUp(4),
        Medications(5),
        Vitals(6);

        /**
         * Linear scan over the values; returns null for any value not listed, such as 0 or 7.
         */
        public static PastAppointmentSection getEnum(int value) {
            for (PastAppointmentSection section : PastAppointmentSection.values()) {
                if (section.getValue() == value) {
                    return section;
                }
            }
            return null;
        }

        private int _value;

        PastAppointmentSection(int value) {
            this._value = value;
        }

        public int getValue() {
            return _value;
        }
    }
}
