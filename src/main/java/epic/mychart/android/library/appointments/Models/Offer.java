/*
 * Models one offer made for a wait list entry. It is filled either by parse, reading child tags of
 * an XML element, or by the Parcel constructor, and compareTo orders offers for display. parse
 * hands the nested offered appointment and responding user to their own parse methods, each of
 * which consumes its element up to the closing tag. The parent entry's csn is copied into parentId
 * because the parent object itself is never parceled. getParentId prefers the live parent and
 * otherwise falls back to that copy. equals and hashCode use only the id and parent id.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;
import epic.mychart.android.library.utilities.MyChartDateUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An offer for an eligible WaitList Entry
 */
public class Offer implements IParcelable, Comparable<Offer> {

    /**
     * Enum values for offer status
     */
    public enum OfferStatus {
        Error(-1),
        Active(0),
        Accepted(1),
        Declined(2),
        Expired(3),
        Unavailable(4),
        Deleted(5);

        private final int value;

        OfferStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Finds the constant by linear scan over values(). Any number not listed, such as 7 or -2,
         * yields Error rather than null, so callers always get a non-null status. This overloads
         * the built-in valueOf(String).
         */
        public static OfferStatus valueOf(int value) {
            for (OfferStatus s : OfferStatus.values()) {
                if (s.getValue() == value) {
                    return s;
                }
            }
            return Error;
        }
    }

    /**
     * Within this class these two flags are set and read only by writeToParcel and the Parcel
     * constructor; parse does not touch them.
     */
    private boolean isPrimary;
    private boolean isConfirmed;
    private String id;

    /**
     * The csn of the WaitList Entry the offer is for
     */
    private String parentId;
    private AutoWaitListAppointment offeredAppointment;
    private Date sentInstantUtc;
    private Date expirationInstantUtc;
    /**
     * Defaults to Error, so an offer whose XML has no status tag still has a non-null status.
     */
    private OfferStatus status = OfferStatus.Error;
    private RespondingMyChartUser respondingMyChartUser;

    /**
     * Not written to the Parcel, so after unparceling it is null and getParentId returns the
     * stored parentId instead.
     */
    private WaitListEntry parent;

    public String getId() {
        return id;
    }

    public AutoWaitListAppointment getOfferedAppointment() {
        return offeredAppointment;
    }

    public Date getSentInstantUtc() {
        return sentInstantUtc;
    }

    public Date getExpirationInstantUtc() {
        return expirationInstantUtc;
    }

    public OfferStatus getStatus() {
        return status;
    }

    public RespondingMyChartUser getRespondingMyChartUser() {
        return respondingMyChartUser;
    }

    public WaitListEntry getParent() {
        return parent;
    }

    /**
     * parent must be non-null because its csn is read immediately. This keeps parentId equal to
     * the parent's csn for later parceling.
     */
    public void setParent(WaitListEntry parent) {
        this.parent = parent;
        this.parentId = parent.getCsn();
    }

    public String getParentId() {
        if (parent != null) {
            return parent.getCsn();
        } else {
            return this.parentId;
        }
    }

    @Override
    public void parse(XmlPullParser parser, String endingTag) throws XmlPullParserException, IOException {
        // Steps past the opening tag, then handles each START_TAG until isWithinElement reports
        // the end of endingTag. Names are lowercased with Locale.US so the switch matches any
        // letter case, independent of the device locale.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endingTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tagName = XmlUtils.getLocalName(parser).toLowerCase(Locale.US);
                switch (tagName) {
                    case "id":
                        this.id = parser.nextText();
                        break;
                    case "offeredappointment":
                        offeredAppointment = new AutoWaitListAppointment();
                        // The nested parse consumes through its own closing tag, so the outer loop
                        // resumes after the OfferedAppointment element.
                        offeredAppointment.parse(parser, "OfferedAppointment");
                        break;
                    case "sentinstantutc":
                        sentInstantUtc = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601);
                        break;
                    case "expirationinstantutc":
                        expirationInstantUtc = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.ISO_8601);
                        break;
                    case "status":
                        // Non-numeric text makes Integer.valueOf throw. Catching it sets Error
                        // instead of aborting the whole parse, and unknown numbers already map to
                        // Error inside valueOf.
                        try {
                            status = OfferStatus.valueOf(Integer.valueOf(parser.nextText()));
                        } catch (Exception e) {
                            status = OfferStatus.Error;
                        }
                        break;
                    case "respondingmychartuser":
                        // When XmlUtils.isNilElement reports the element as nil, no user object is
                        // created and the field stays null.
                        if (!XmlUtils.isNilElement(parser)) {
                            respondingMyChartUser = new RespondingMyChartUser();
                            respondingMyChartUser.parse(parser, "RespondingMyChartUser");
                        }
                        break;
                }
            }

            eventType = parser.next();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of writes here must match the reads in Offer(Parcel) exactly, field for field.
        dest.writeString(id);
        dest.writeParcelable(offeredAppointment, flags);
        // A null date is written as -1. The reader accepts only values above 0, so a date at or
        // before the epoch also comes back as null.
        dest.writeLong(sentInstantUtc == null ? -1 : sentInstantUtc.getTime());
        dest.writeLong(expirationInstantUtc == null ? -1 : expirationInstantUtc.getTime());
        // A null status and Error both write -1. The reader skips negative values and keeps the
        // default Error, so Error survives the round trip.
        dest.writeInt(status == null ? -1 : status.getValue());
        dest.writeParcelable(respondingMyChartUser, flags);
        dest.writeString(parentId);
        // Both flags share one array, so the reader must supply an array of exactly length 2.
        dest.writeBooleanArray(new boolean[] { isPrimary, isConfirmed });
    }

    public static final Parcelable.Creator<Offer> CREATOR = new OfferCreator();

    public Offer(Parcel source) {
        id = source.readString();
        offeredAppointment = source.readParcelable(AutoWaitListAppointment.class.getClassLoader());
        long sentTime = source.readLong();
        if (sentTime > 0) {
            sentInstantUtc = new Date(sentTime);
        }
        long expirationTime = source.readLong();
        if (expirationTime > 0) {
            expirationInstantUtc = new Date(expirationTime);
        }
        int statusValue = source.readInt();
        // A negative value leaves the field at its Error default.
        if (statusValue >= 0) {
            status = OfferStatus.valueOf(statusValue);
        }
        respondingMyChartUser = source.readParcelable(RespondingMyChartUser.class.getClassLoader());
        parentId = source.readString();
        boolean[] flags = new boolean[2];
        source.readBooleanArray(flags);
        isPrimary = flags[0];
        isConfirmed = flags[1];
    }

    public Offer() {
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }

        if (!(o instanceof Offer)) {
            return false;
        }

        Offer other = (Offer) o;

        // Both offers need non-null ids and parent ids here, or a NullPointerException is thrown.
        return getId().equals(other.getId()) &&
                getParentId().equals(other.getParentId());
    }

    @Override
    public int hashCode() {
        int result = 17;

        // Built from the same two values equals compares, so equal offers hash alike.
        result = 31 * result + getId().hashCode();
        result = 31 * result + getParentId().hashCode();

        return result;
    }

    @Override
    public int compareTo(Offer another) {
        // equals returns false for null, so a null argument reaches the next check. It returns -1,
        // placing non-null offers before null.
        if (equals(another)) {
            return 0;
        }

        if (another == null) {
            return -1;
        }

        OfferStatus otherStatus = another.getStatus();
        OfferStatus thisStatus = getStatus();

        // Active offers come first: -1 if only this one is Active, 1 if only the other is. When
        // both or neither are Active, the date keys below decide.
        if (thisStatus == OfferStatus.Active) {
            if (otherStatus != OfferStatus.Active) {
                return -1;
            }
        } else if (otherStatus == OfferStatus.Active) {
            return 1;
        }

        // Ties break by earlier expiration, then most recently sent, then earlier appointment
        // time. For example, with equal expirations, sent times of 10:00 for this and 11:00 for
        // the other give compareDates(..., false) a result of 1, so this offer sorts after.
        int result = compareDates(getExpirationInstantUtc(), another.getExpirationInstantUtc(), true);
        if (result != 0) {
            return result;
        }

        result = compareDates(getSentInstantUtc(), another.getSentInstantUtc(), false);
        if (result != 0) {
            return result;
        }

        // Both offers must have an offered appointment here, or a NullPointerException is thrown.
        result = compareDates(getOfferedAppointment().getDateTime(), another.getOfferedAppointment().getDateTime(), true);
        if (result != 0) {
            return result;
        }

        // Returns 0 when status and all three dates tie, even if the ids differ.
        return 0;
    }

    /**
     * Returns 1 when date1 should sort after date2. With earliestFirst true an earlier date1 gives
     * -1; with false the two results swap, so a later date1 gives -1. The null handling below is
     * not swapped.
     */
    private int compareDates(Date date1, Date date2, boolean earliestFirst) {
        int lhsNotBeforeRhs = 1;
        int rhsNotBeforeLhs = -1;

        if (!earliestFirst) {
            int value = lhsNotBeforeRhs;
            lhsNotBeforeRhs = rhsNotBeforeLhs;
            rhsNotBeforeLhs = value;
        }

        // Missing dates always sort last, regardless of direction
        if (date1 == null) {
            if (date2 == null) {
                return 0;
            }

            return 1;
        }

        if (date2 == null) {
            return -1;
        }

        if (date1.before(date2)) {
            return rhsNotBeforeLhs;
        }

        if (date1.after(date2)) {
            return lhsNotBeforeRhs;
        }

        return 0;
    }
}
