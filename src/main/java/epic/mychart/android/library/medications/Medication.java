/*
 * Holds one patient medication record, filled either by parse from a server XML element or by the
 * Parcel constructor, and written back out by writeToParcel so it can move between Android
 * components. parse walks the child elements by lower-cased tag name and routes each text value
 * through a setter, converting dates, booleans and enum codes on the way, then derives the three
 * date-null flags. The Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Equality and hashing rest on the medication ID alone. The provider-image methods
 * give an image cache the provider ID, photo URL, blob flag and organization.
 */
package epic.mychart.android.library.medications;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An object representing a medication being taken by a patient.
 *
 */
public class Medication implements IParcelable, ProviderImageSource
{
    /**
     * Static creator that Android's Parcelable mechanism finds by the name CREATOR when it
     * rebuilds Medication instances from a Parcel; MedicationCreator supplies it.
     */
    public static final Parcelable.Creator<Medication> CREATOR = new MedicationCreator();

    private String productName;
    private String commonBrandName;
    private String shortName;
    private String mdlName;
    private String dosageInfo;

    private String instructions;
    public void setInstructions(String instructions) {
        this.instructions = instructions;
    }

    private String provider;
    private String providerId;
    private String providerPhotoUrl;
    private boolean hasProviderPhotoOnBlob;

    /**
     * Refill counts are kept as the raw text from the server, not as numbers, so nothing here
     * parses or range-checks them, and either may be null.
     */
    private String refillsTotal;
    private String refillsRemaining;
    private Date expirationDate;

    /**
     * Null until parsed or unparcelled. writeToParcel turns null into an empty string, and the
     * Parcel constructor maps that back to null.
     */
    private MedicationReportedType medicationReportedType;

    private String prescriptionNumber;
    private Pharmacy pharmacy;

    private Date startDate;
    /**
     * Each ...IsNull flag mirrors whether its date is null. parse recomputes all three at its end
     * and the Parcel constructor reads them back, but the date setters leave them unchanged.
     */
    private boolean startDateIsNull;
    private Date endDate;
    private boolean endDateIsNull;
    private Date orderingDate;
    private boolean orderingDateIsNull;

    private String ndcCode;
    private String genericProductIndicator;

    /**
     * The only field compared by equals and hashCode. Two Medication objects with the same ID, or
     * both with a null ID, count as equal whatever their other fields hold.
     */
    private String medicationId;

    private String name;

    private MedicationRefillStatus refillStatus;
    private String lastUpdateInstant;

    /**
     * setExpirationDate only ever sets this to true, and no setter clears it, so once set it stays
     * true for the life of the object.
     */
    private boolean expired;
    private boolean possibleDuplicate;
    private boolean canRefill;
    private boolean hasPendingRefill;
    private boolean hasPendingUpdate;
    private boolean waitingForInsuranceAuthorization;
    private boolean anticoagOrder;
    private boolean ignoreFutureStartDate;
    // Refill details and the selected flag are carried over from the server's copy during a
    // refill; neither is parcelled.
    private String refillDetails;
    private boolean selected;
    /**
     * The field initializer creates this list before any constructor body runs. The Parcel
     * constructor can therefore read straight into it, and parse can clear and refill it.
     * getPatientFriendlyNames hands out this same list.
     */
    private ArrayList<PatientFriendlyName> patientFriendlyNames = new ArrayList<>();

    /**
     * Combined with the provider ID to build the provider image cache key. It may be null if it
     * was never set.
     */
    private OrganizationInfo organization;

    /**
     * A fresh Pharmacy is created here because parse fills the existing pharmacy object in place
     * when it meets a pharmacy element; it does not create a new one.
     */
    public Medication() {
        this.pharmacy = new Pharmacy();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side without the other shifts every later read, which yields wrong values or
     * a failed read.
     */
    public Medication(Parcel in) {
        // One-element scratch array reused for the three date flags. Its length has to match the
        // one-element arrays writeToParcel writes, because readBooleanArray fills an array of the
        // written length.
        boolean[] booleans = new boolean[1];

        this.productName = in.readString();
        this.commonBrandName = in.readString();
        this.shortName = in.readString();
        this.mdlName = in.readString();
        this.dosageInfo = in.readString();

        this.instructions = in.readString();

        this.provider = in.readString();
        this.providerId = in.readString();
        this.providerPhotoUrl = in.readString();

        this.refillsTotal = in.readString();
        this.refillsRemaining = in.readString();
        // Assigned directly, not through setExpirationDate, so the expired flag is not recomputed
        // from the current time here. It is restored from the parcelled flags below.
        this.expirationDate = MyChartDateUtil.parseDate(in.readString(), MyChartDateUtil.DateFormatType.SERVER_DATE);

        String reportType = in.readString();
        // writeToParcel stores an empty string for a null type, so a blank value leaves the field
        // null. Any other value must be an exact constant name for valueOf, for example
        // kWPMedReportedPatient.
        if(!StringUtils.isBlank(reportType)) {
            medicationReportedType = MedicationReportedType.valueOf(reportType);
        }

        this.prescriptionNumber = in.readString();

        // Unlike the no-argument constructor, this makes no default Pharmacy; the field holds
        // whatever was parcelled.
        this.pharmacy = in.readParcelable(Pharmacy.class.getClassLoader());

        // Each date is stored as a null flag followed by a long. The long is always read, even
        // when the flag says null, so the read position stays in step with the writer.
        in.readBooleanArray(booleans);
        startDateIsNull = booleans[0];
        long startDateMillis = in.readLong();
        if(!startDateIsNull) {
            startDate = new Date(startDateMillis);
        }

        in.readBooleanArray(booleans);
        endDateIsNull = booleans[0];
        long endDateMillis = in.readLong();
        if(!endDateIsNull) {
            endDate = new Date(endDateMillis);
        }

        in.readBooleanArray(booleans);
        orderingDateIsNull = booleans[0];
        long orderingDateMillis = in.readLong();
        if(!orderingDateIsNull) {
            orderingDate = new Date(orderingDateMillis);
        }

        this.ndcCode = in.readString();
        this.genericProductIndicator = in.readString();
        this.medicationId = in.readString();
        this.name = in.readString();

        String refillStatus = in.readString();
        // Same empty-string convention as the reported type. An empty value leaves refillStatus
        // null instead of reaching valueOf, which only accepts an exact constant name.
        if (refillStatus != null && refillStatus.length() > 0) {
            this.refillStatus = MedicationRefillStatus.valueOf(refillStatus);
        }

        this.lastUpdateInstant = in.readString();

        // Nine flags whose order must match the array built in writeToParcel: index 0 is expired,
        // index 6 is hasProviderPhotoOnBlob and index 8 is ignoreFutureStartDate.
        boolean[] checkboxes = new boolean[9];
        in.readBooleanArray(checkboxes);

        this.expired = checkboxes[0];
        this.possibleDuplicate = checkboxes[1];
        this.canRefill = checkboxes[2];
        this.hasPendingRefill = checkboxes[3];
        this.hasPendingUpdate = checkboxes[4];
        this.waitingForInsuranceAuthorization = checkboxes[5];
        this.hasProviderPhotoOnBlob = checkboxes[6];
        this.anticoagOrder = checkboxes[7];
        this.ignoreFutureStartDate = checkboxes[8];

        // Appends to the list the field initializer already created; the class loader lets the
        // PatientFriendlyName items be rebuilt.
        in.readList(this.patientFriendlyNames, PatientFriendlyName.class.getClassLoader());

        this.organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcelled content carries no file descriptors.
        return 0;
    }

    /**
     * Writes every parcelled field in the order the Parcel constructor reads them back;
     * refillDetails and selected are left out. A null enum becomes an empty string, and a null
     * date becomes a true flag followed by a zero long.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.productName);
        parcel.writeString(this.commonBrandName);
        parcel.writeString(this.shortName);
        parcel.writeString(this.mdlName);
        parcel.writeString(this.dosageInfo);

        parcel.writeString(this.instructions);

        parcel.writeString(this.provider);
        parcel.writeString(this.providerId);
        parcel.writeString(this.providerPhotoUrl);
        parcel.writeString(this.refillsTotal);
        parcel.writeString(this.refillsRemaining);
        // The expiration date is written as a SERVER_DATE formatted string, while the other three
        // dates are written as epoch milliseconds. The Parcel constructor parses it back with the
        // same format.
        parcel.writeString(MyChartDateUtil.formatDateStyle(null, this.expirationDate, MyChartDateUtil.DateFormatType.SERVER_DATE));
        parcel.writeString(this.medicationReportedType == null ? "" : this.medicationReportedType.name());
        parcel.writeString(this.prescriptionNumber);
        parcel.writeParcelable(this.pharmacy, flags);

        // A zero placeholder is written for a null date so the reader can read one long for every
        // date whatever the flag says. Example: a null startDate writes {true} and then 0, and the
        // reader leaves startDate null.
        if (this.startDate == null) {
            parcel.writeBooleanArray(new boolean[] { true });
            parcel.writeLong(0);
        } else {
            parcel.writeBooleanArray(new boolean[] { false });
            parcel.writeLong(this.startDate.getTime());
        }

        if (this.endDate == null) {
            parcel.writeBooleanArray(new boolean[] { true });
            parcel.writeLong(0);
        } else {
            parcel.writeBooleanArray(new boolean[] { false });
            parcel.writeLong(this.endDate.getTime());
        }

        if (this.orderingDate == null) {
            parcel.writeBooleanArray(new boolean[] { true });
            parcel.writeLong(0);
        } else {
            parcel.writeBooleanArray(new boolean[] { false });
            parcel.writeLong(this.orderingDate.getTime());
        }

        parcel.writeString(this.ndcCode);
        parcel.writeString(this.genericProductIndicator);
        parcel.writeString(this.medicationId);
        parcel.writeString(this.name);
        parcel.writeString(this.refillStatus == null ? "" : this.refillStatus.name());
        parcel.writeString(this.lastUpdateInstant);
        // The index order here defines the checkboxes array read in the Parcel constructor. Add
        // any new flag at the end of both, or every later flag shifts.
        parcel.writeBooleanArray(new boolean[] {this.expired, this.possibleDuplicate, this.canRefill, this.hasPendingRefill,
                this.hasPendingUpdate, this.waitingForInsuranceAuthorization, this.hasProviderPhotoOnBlob,
                this.anticoagOrder, this.ignoreFutureStartDate});

        parcel.writeList(this.patientFriendlyNames);

        parcel.writeParcelable(this.organization, flags);
    }

    /**
     * Consumes events until XmlUtils.isWithinElement reports that the parser has left rootTag,
     * passing the text of each child start tag to the matching setter. Tags with no case fall
     * through the switch and are skipped. After the loop, the three date-null flags are derived
     * from the parsed dates.
     */
    @Override
    public void parse(XmlPullParser parser, String rootTag)
            throws XmlPullParserException, IOException {

        // Advances once before the loop, so the first event tested is the one after the event the
        // parser was on at entry.
        int type = parser.next();
        while (XmlUtils.isWithinElement(parser, type, rootTag))
        {
            if (type == XmlPullParser.START_TAG)
            {
                // Tag names are lower-cased with a fixed locale, so matching ignores case and does
                // not depend on the device language. For that reason every case label is lower
                // case.
                String startTag = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);

                switch(startTag)
                {
                    case "medicationreportedtype":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so the next() at the bottom of the loop moves on to the following
                        // sibling.
                        String medicationReportTypeValue = parser.nextText();
                        // A null or empty value maps to kWPMedReportedUnknown. Otherwise the text
                        // must be an integer, or Integer.valueOf throws NumberFormatException.
                        // Example: "1" gives kWPMedReportedProvider, and "9" matches no constant
                        // and gives kWPMedReportedUnknown.
                        MedicationReportedType med = (TextHelper.isNullOrEmpty(medicationReportTypeValue))
                                ? MedicationReportedType.kWPMedReportedUnknown
                                : MedicationReportedType.toType(Integer.valueOf(medicationReportTypeValue));
                        setMedicationReportedType(med);
                        break;
                    case "commonbrandname":
                        setCommonBrandName(parser.nextText());
                        break;
                    case "dosageinfo":
                        setDosageInfo(TextHelper.removeCarriageReturns(parser.nextText()));
                        break;
                    case "productname":
                        setProductName(parser.nextText());
                        break;
                    case "shortname":
                        setShortName(parser.nextText());
                        break;
                    case "mdlname":
                        setMdlName(parser.nextText());
                        break;

                    case "instructions":
                        setInstructions(TextHelper.removeCarriageReturns(parser.nextText()));
                        break;

                    case "provider":
                        setProvider(parser.nextText());
                        break;
                    case "providerid":
                        setProviderId(parser.nextText());
                        break;
                    case "providerphotourl":
                        setProviderPhotoUrl(parser.nextText());
                        break;
                    case "hasproviderphotoonblob":
                        // Assigned directly because the class has no setter for this flag.
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text, including empty, gives false. The same holds for the other boolean
                        // tags below.
                        hasProviderPhotoOnBlob = Boolean.valueOf(parser.nextText());
                        break;
                    case "refillsremaining":
                        setRefillsRemaining(parser.nextText());
                        break;
                    case "refillstotal":
                        setRefillsTotal(parser.nextText());
                        break;

                    case "expirationdateiso":
                        // Besides storing the date, setExpirationDate marks the medication expired
                        // when the parsed date is before the current time.
                        setExpirationDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE));
                        break;

                    case "prescriptionnumber":
                        setPrescriptionNumber(parser.nextText());
                        break;
                    case "pharmacy":
                        // Parses into the existing Pharmacy object with the root tag Pharmacy, and
                        // setPharmacy then reassigns that same object. A pharmacy object must
                        // therefore already exist, as the no-argument constructor provides.
                        this.pharmacy.parse(parser, "Pharmacy");
                        setPharmacy(pharmacy);
                        break;

                    case "startdateiso":
                        setStartDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE));
                        break;
                    case "enddateiso":
                        setEndDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE));
                        break;
                    case "orderingdateiso":
                        setOrderingDate(MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE));
                        break;

                    case "ndccode":
                        setNdcCode(parser.nextText());
                        break;
                    case "genericproductindicator":
                        setGenericProductIndicator(parser.nextText());
                        break;
                    case "possibleduplicate":
                        setPossibleDuplicate(Boolean.valueOf(parser.nextText()));
                        break;

                    case "id":
                        // The element named id becomes medicationId, which is what equals and
                        // hashCode compare.
                        setMedicationId(parser.nextText());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "refillpendingstatus":
                        // getEnum turns the status code text into a constant; any code it does not
                        // list becomes kWPMedRefillUnknown.
                        setRefillStatus(MedicationRefillStatus.getEnum(parser.nextText()));
                        break;

                    case "lastupdateinstant":
                        setLastUpdateInstant(parser.nextText());
                        break;

                    case "canrefill":
                        setCanRefill(Boolean.valueOf(parser.nextText()));
                        break;
                    case "haspendingrefill":
                        setHasPendingRefill(Boolean.valueOf(parser.nextText()));
                        break;
                    case "haspendingupdate":
                        setHasPendingUpdate(Boolean.valueOf(parser.nextText()));
                        break;
                    case "waitingforinsuranceauthorization":
                        setWaitingForInsuranceAuthorization(Boolean.valueOf(parser.nextText()));
                        break;
                    case "isanticoagorder":
                        setAnticoagOrder(Boolean.valueOf(parser.nextText()));
                        break;
                    case "ignorefuturestartdate":
                        setIgnoreFutureStartDate(Boolean.valueOf(parser.nextText()));
                        break;

                    case "patientfriendlyname":
                        // Clearing first means a repeated patientfriendlyname element replaces the
                        // earlier list instead of adding to it. XmlUtils.parseList reads the
                        // nested items.
                        this.patientFriendlyNames.clear();
                        this.patientFriendlyNames.addAll(XmlUtils.parseList(parser, "PatientFriendlyNameNode", "PatientFriendlyName", PatientFriendlyName.class).getItems());
                        break;
                }
            }

            // Advancing here, after any nextText or nested parse, moves past the end tag of the
            // element just handled.
            type = parser.next();
        }

        // Derived once from the final parsed dates, so a date absent from the XML leaves its flag
        // true.
        this.startDateIsNull = (getStartDate() == null);
        this.endDateIsNull = (getEndDate() == null);
        this.orderingDateIsNull = (getOrderingDate() == null);
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Uses an exact class comparison, not instanceof, so any object whose runtime class is not
        // exactly Medication is unequal.
        if (Medication.class != obj.getClass()) {
            return false;
        }
        Medication other = (Medication) obj;
        // Only medicationId is compared. Two records with different names but the same ID are
        // equal, and so are two records that both have a null ID.
        if (medicationId == null) {
            if (other.getMedicationId() != null) {
                return false;
            }
        } else if (!medicationId.equals(other.getMedicationId())) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same single field that equals compares, which keeps equal objects on equal
        // hashes. Example: a null ID gives 31 * 1 + 0 = 31; otherwise the result is 31 plus the
        // ID's hash.
        result = prime * result + ((medicationId == null) ? 0 : medicationId.hashCode());
        return result;
    }

    @Override
    public String toString() {
        // Returns the name field as it stands, which is null if no name element was parsed or set.
        return name;
    }

    /**
     * Returns the start date of the medication.
     * @return The start date of the medication.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Returns the end date of the medication.
     * @return The end date of the medication.
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * Returns the expiration date of the medication.
     * @return The expiration date of the medication.
     */
    public Date getExpirationDate() {
        return expirationDate;
    }

    /**
     * Returns true if the medication has a pending refill; otherwise, false.
     * @return True if the medication has a pending refill; otherwise, false.
     */
    public boolean hasPendingRefill() {
        return this.hasPendingRefill;
    }

    /**
     * Returns true if the medication has a pending update; otherwise, false.
     * @return True if the medication has a pending update; otherwise, false.
     */
    public boolean hasPendingUpdate() {
        return this.hasPendingUpdate;
    }

    /**
     * Returns the number of refills remaining for the medication.
     * @return The number of refills remaining for the medication.
     */
    public String getRefillsRemaining() {
        return refillsRemaining;
    }

    public MedicationRefillStatus getRefillStatus() {
        return refillStatus;
    }

    /**
     * Returns the name of the product, if the medication has one; otherwise, null.
     * @return The name of the product, if defined; otherwise, null.
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Returns the full provider name, if the provider is defined; otherwise, null.
     * @return The full provider name, if defined; otherwise, null.
     */
    public String getProvider() {
        return provider;
    }

    /**
     * Returns the URL string, if the provider's photo has one; otherwise, null.
     * @return The URL string, if defined; otherwise, null.
     */
    public String getProviderPhotoUrl() {
        return providerPhotoUrl;
    }

    /**
     * Returns the pharmacy that the medication has been assigned to.
     * @return The pharmacy that the medication has been assigned to.
     */
    public Pharmacy getPharmacy() {
        return pharmacy;
    }

    /**
     * Returns the prescription number associated with the medication.
     * @return The prescription number associated with the medication.
     */
    public String getPrescriptionNumber() {
        return prescriptionNumber;
    }

    /**
     * Returns the description of the dosage information for the medication.
     * @return The description of the dosage information for the medication.
     */
    public String getDosageInfo(){
        return dosageInfo;
    }

    /**
     * Returns the internal ID of this medication.
     * @return The internal ID of this medication.
     */
    public String getMedicationId() {
        return medicationId;
    }

    /**
     * Returns the instructions for taking this medication.
     * @return The instructions for taking this medication.
     */
    public String getInstructions() {
        return instructions;
    }

    /**
     * Returns the last time the medication was updated, if known; otherwise, null.
     * @return The last time the medication was updated; otherwise, null.
     */
    public String getLastUpdateInstant() {
        return lastUpdateInstant;
    }

    /**
     * Returns the brand name of the medication.
     * @return The brand name of the medication.
     */
    public String getCommonBrandName() {
        return commonBrandName;
    }

    /**
     * Returns the name of the medication.
     * @return The name of the medication.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the date the medication was ordered.
     * @return The date the medication was ordered.
     */
    public Date getOrderingDate() {
        return orderingDate;
    }

    /**
     * Returns the where this medication came from (who reported it).
     * @return The type of this medication.
     */
    public MedicationReportedType getMedicationReportedType() {
        return medicationReportedType;
    }

    /**
     * Returns the names that the patient understands that correspond to this medication.
     * @return the names that the patient understands that correspond to this medication.
     */
    public ArrayList<PatientFriendlyName> getPatientFriendlyNames() {
        // Returns the live list, not a copy. Changes the caller makes show up in this object and
        // in what writeToParcel writes.
        return this.patientFriendlyNames;
    }

    /**
     * A medication refill status enum.
     */
    public enum MedicationRefillStatus {
        /**
         * Constants are parcelled by name, not ordinal, so their order does not affect
         * writeToParcel. kWPMedRefillUnknown has no code of its own; getEnum returns it for any
         * code it does not map.
         */
        kWPMedRefillUnknown,
        kWPMedRefillNew,
        kWPMedRefillNeedsRx,
        kWPMedRefillPendFill,
        kWPMedRefillSent,
        kWPMedRefillFillInitiated,
        kWPMedRefillFilled,
        kWPMedRefillFillRejected,
        kWPMedRefillVerified,
        kWPMedRefillReadyForDispense,
        kWPMedRefillDispensed;

        /**
         * Maps a numeric status code string to a constant by exact text match: "35" gives
         * kWPMedRefillSent, while " 35", "035" or an empty string all give kWPMedRefillUnknown.
         * The argument must be non-null, because switching on a null String throws
         * NullPointerException.
         */
        public static MedicationRefillStatus getEnum(String str)
        {
            MedicationRefillStatus status;
            switch (str)
            {
                case "10":
                    status = kWPMedRefillNew;
                    break;
                case "20":
                    status = kWPMedRefillNeedsRx;
                    break;
                case "30":
                    status = kWPMedRefillPendFill;
                    break;
                case "35":
                    status = kWPMedRefillSent;
                    break;
                case "40":
                    status = kWPMedRefillFillInitiated;
                    break;
                case "50":
                    status = kWPMedRefillFilled;
                    break;
                case "55":
                    status = kWPMedRefillFillRejected;
                    break;
                case "60":
                    status = kWPMedRefillVerified;
                    break;
                case "70":
                    status = kWPMedRefillReadyForDispense;
                    break;
                case "80":
                    status = kWPMedRefillDispensed;
                    break;
                default:
                    status = kWPMedRefillUnknown;
                    break;
            }

            return status;
        }
    }

    //region Helpers

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }
    public void setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
        // The check uses the current time at the moment of the call, so a future date leaves
        // expired as it was. Example: setting a date one day in the past marks the medication
        // expired, and setting a later date afterwards leaves it expired.
        if (expirationDate != null && expirationDate.before(new Date())) {
            this.expired = true;
        }
    }
    public void setDosageInfo(String dosageInfo) {
        this.dosageInfo = dosageInfo;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setMdlName(String mdlName) {
        this.mdlName = mdlName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
    public void setCommonBrandName(String commonBrandName) {
        this.commonBrandName = commonBrandName;
    }

    public void setPharmacy(Pharmacy pharmacy) {
        this.pharmacy = pharmacy;
    }

    public void setPrescriptionNumber(String prescriptionNumber) {
        this.prescriptionNumber = prescriptionNumber;
    }

    public void setMedicationId(String medicationId) {
        this.medicationId = medicationId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderingDate(Date orderingDate) {
        this.orderingDate = orderingDate;
    }

    public void setRefillsTotal(String refillsTotal) {
        this.refillsTotal = refillsTotal;
    }

    public void setRefillStatus(MedicationRefillStatus refillStatus) {
        this.refillStatus = refillStatus;
    }

    public void setRefillsRemaining(String refillsRemaining) {
        this.refillsRemaining = refillsRemaining;
    }

    public void setLastUpdateInstant(String lastUpdateInstant) {
        this.lastUpdateInstant = lastUpdateInstant;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    /**
     * Returns the ID for the provider.
     * @return the ID for the provider.
     */
    @Override
    public String getSerId() {
        // Returns the provider ID passed through TextHelper.trimOrEmpty, not the raw field;
        // getCacheKey builds on this value.
        return TextHelper.trimOrEmpty(this.providerId);
    }

    @Override
    public String getCacheKey() {
        // The key is built from both the provider ID and the organization, so the same provider ID
        // under a different organization gives ImageCache.buildProviderKey different inputs.
        return ImageCache.buildProviderKey(getSerId(), getOrganization());
    }

    @Override
    public String getImageURL() {
        // The photo URL as parsed; this method does not check it for null or empty.
        return getProviderPhotoUrl();
    }

    @Override
    public boolean isBlobSupported() {
        // Reports the hasproviderphotoonblob value parsed from the XML or restored from the
        // parcel; it is false on a new object.
        return hasProviderPhotoOnBlob;
    }

    @Override
    public OrganizationInfo getOrganization() {
        return this.organization;
    }

    public void setOrganization(OrganizationInfo org) {
        this.organization = org;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public void setProviderPhotoUrl(String providerPhotoUrl) {
        this.providerPhotoUrl = providerPhotoUrl;
    }

    public void setMedicationReportedType(MedicationReportedType medicationReportedType) {
        this.medicationReportedType = medicationReportedType;
    }

    public void setGenericProductIndicator(String genericProductIndicator) {
        this.genericProductIndicator = genericProductIndicator;
    }

    public void setNdcCode(String ndcCode) {
        this.ndcCode = ndcCode;
    }
    public void setPossibleDuplicate(boolean possibleDuplicate) {
        this.possibleDuplicate = possibleDuplicate;
    }
    /**
     * Reflects the flag set by setExpirationDate or restored from the parcel, not a fresh
     * comparison with today's date.
     */
    public boolean isExpired() {
        return this.expired;
    }

    public boolean isPossibleDuplicate() {
        return this.possibleDuplicate;
    }

    public boolean isWaitingForInsuranceAuthorization() {
        return this.waitingForInsuranceAuthorization;
    }

    public void setHasPendingRefill(boolean pendingRefill) {
        this.hasPendingRefill = pendingRefill;
    }

    public String getRefillDetails() {
        return refillDetails;
    }

    public void setRefillDetails(String refillDetails) {
        this.refillDetails = refillDetails;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isCanRefill() {
        return canRefill;
    }

    public void setCanRefill(boolean canRefill) {
        this.canRefill = canRefill;
    }

    public void setHasPendingUpdate(boolean hasPendingUpdate) { this.hasPendingUpdate = hasPendingUpdate; }

    public void setWaitingForInsuranceAuthorization(boolean waitingForInsuranceAuthorization) {
        this.waitingForInsuranceAuthorization = waitingForInsuranceAuthorization;
    }

    public void setAnticoagOrder(boolean anticoagOrder) {
        this.anticoagOrder = anticoagOrder;
    }

    public boolean isAnticoagOrder() {
        return anticoagOrder;
    }

    public boolean isIgnoreFutureStartDate() {
        return ignoreFutureStartDate;
    }

    public void setIgnoreFutureStartDate(boolean ignoreFutureStartDate) {
        this.ignoreFutureStartDate = ignoreFutureStartDate;
    }

    public enum MedicationReportedType {
        kWPMedReportedUnknown(0),
        kWPMedReportedProvider(1),
        kWPMedReportedPatient(2);

        /**
         * Integer code that the medicationreportedtype element carries for this type; toType
         * matches on it.
         */
        private final int type;

        MedicationReportedType(int type) {
            this.type = type;
        }

        /**
         * Scans values in order, comparing the integer code. Any code other than 0, 1 or 2 returns
         * kWPMedReportedUnknown instead of failing. Example: toType(2) gives
         * kWPMedReportedPatient.
         */
        public static MedicationReportedType toType(int type) {
            MedicationReportedType[] typeValues = MedicationReportedType.values();

            for (MedicationReportedType medicationReportedType : typeValues) {
                if (medicationReportedType.getType() == type) {
                    return medicationReportedType;
                }
            }

            return kWPMedReportedUnknown;
        }

        public int getType() {
            return type;
        }
    }

    //endregion
}
