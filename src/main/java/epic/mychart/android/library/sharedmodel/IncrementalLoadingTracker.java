package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Facilities for reading incremental loading tracker objects and their sub-elements from XML.
 * This class is generalized for reuse by anything that needs to track incremental loading items
 *
 */
public class IncrementalLoadingTracker implements XmlReadable, IParcelable
{

    /**
     * organization, nextItemId and done are the only fields written to a Parcel; both secondary
     * fields come back as null and false after a Parcel round trip.
     */
    private OrganizationInfo organization;
    private String nextItemId;
    private boolean done;
    private String secondaryNextItemId;
    private boolean secondaryDone;

    /**
     * Creates a new IncrementalLoadingTracker.
     */
    public IncrementalLoadingTracker()
    {

    }

    /**
     * Sets the organization value.
     *
     * @param organization The new value to set.
     */
    @SuppressWarnings("unused")
    public void setOrganization(final OrganizationInfo organization)
    {
        this.organization = organization;
    }

    /**
     * @return The value of organization.
     */
    public OrganizationInfo getOrganization()
    {
        return organization;
    }

    /**
     * @return Get the secondary next item ID.
     */
    public String getSecondaryNextItemId() {
        return secondaryNextItemId;
    }

    /**
     * @return The value of done.
     */
    @SuppressWarnings("unused")
    public boolean isDone()
    {
        return done;
    }

    /**
     * @return true if the secondary Done value is true.
     */
    public boolean isSecondaryDone() {
        return secondaryDone;
    }

    /**
     * Writes this object to the passed in Parcel object.
     *
     * @param dest  The Parcelable object to write this object's state onto.
     * @param flags Extra flags on how to write this object onto the Parcel.
     */
    @Override
    public void writeToParcel(final Parcel dest, final int flags)
    {
        // The secondary values are not written here, so they are reset after unparceling.
        dest.writeParcelable(organization, flags);
        dest.writeString(nextItemId);
        boolean[] bools = new boolean[1];
        bools[0] = done;
        dest.writeBooleanArray(bools);
    }

    /**
     * Creates a new IncrementalLoadingTracker based on the data contained within the passed in Parcel object.  Note that the order
     * in which you write this object to a Parcel (via writeToParcel) should use the same order in which you read
     * it back from that Parcel (via the constructor.)
     *
     * @param in The Parcel whose contents should be read into this object.
     */
    public IncrementalLoadingTracker(Parcel in)
    {
        // Read order must match writeToParcel: organization, nextItemId, then a one-element
        // boolean array.
        boolean[] bools = new boolean[1];
        organization = in.readParcelable(OrganizationInfo.class.getClassLoader());
        nextItemId = in.readString();
        in.readBooleanArray(bools);
        this.done = bools[0];
    }

    /**
     * Sets the next item ID value.
     *
     * @param nextItemId The next item ID value to set.
     */
    public void setNextItemId(String nextItemId) {
        this.nextItemId = nextItemId;
    }

    /**
     * Sets the secondary next item ID.
     *
     * @param siiid The secondary item ID to set.
     */
    public void setSecondaryNextItemId(String siiid) {
        this.secondaryNextItemId = siiid;
    }

    /**
     * Gets the next item ID value.
     *
     * @return The next item ID value.
     */
    public String getNextItemId() {
        return nextItemId;
    }

    /**
     * Sets the secondary done value.
     *
     * @param sd The secondary done value to set.
     */
    public void setSecondaryDone(boolean sd) {
        this.secondaryDone = sd;
    }

    /**
     * Sets the done value.
     *
     * @param done The done value to set.
     */
    public void setDone(boolean done)
    {
        this.done = done;
    }

    @SuppressWarnings("SpellCheckingInspection")
    @Override
    public void parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                final String localName = XmlUtils.getLocalName(parser);
                // Tag names are matched ignoring case; a new OrganizationInfo replaces any earlier
                // one each time an Organization element is seen.
                if (localName.equalsIgnoreCase("Organization"))
                {
                    final OrganizationInfo orgInfo = new OrganizationInfo();
                    orgInfo.parse(parser, "Organization");
                    setOrganization(orgInfo);
                }
                else if (localName.equalsIgnoreCase("NextItemID"))
                {
                    setNextItemId(parser.nextText());
                } else if (localName.equalsIgnoreCase("Done"))
                {
                    // Boolean.valueOf yields true only for "true" in any case, so a missing or
                    // unexpected value means not done.
                    setDone(Boolean.valueOf(parser.nextText()));
                } else if (localName.equalsIgnoreCase("SecondaryNextItemID")) {
                    setSecondaryNextItemId(parser.nextText());
                } else if (localName.equalsIgnoreCase("SecondaryDone")) {
                    setSecondaryDone(Boolean.valueOf(parser.nextText()));
                }
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Helper object to assist with the Parcelable interface.
     * <p/>
     * This is what the Android SDK will actually use to create instances of this Parcelable type.
     */
    @SuppressWarnings("WeakerAccess")
    public static final Parcelable.Creator<IncrementalLoadingTracker> CREATOR = new IncrementalLoadingTrackerCreator();
}
