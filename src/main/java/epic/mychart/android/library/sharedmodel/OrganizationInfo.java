package epic.mychart.android.library.sharedmodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.model.IOrganizationInfo;
import com.brivitra.patientengagement.core.model.PEOrganizationInfo;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.KeyedImageSource;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * <p>Facilities for reading organization info objects and their sub-elements from XML or from a String.
 * This class is generalized for reuse by anything that needs to track basic organization info objects
 *
 */
@SuppressWarnings("unused")
public class OrganizationInfo implements IParcelable, KeyedImageSource
{
    private String organizationId = "";
    private String organizationName = "";
    private String logoUrl = "";
    private boolean external;
    private CommunityUtils.CommunityUpdateStatus linkStatus = CommunityUtils.CommunityUpdateStatus.Blank;
    private PEOrganizationInfo.OrganizationLinkType organizationLinkType = PEOrganizationInfo.OrganizationLinkType.Undefined;
    private Date lastRefreshDate;

    /**
     * Creates a new OrganizationInfo.
     */
    public OrganizationInfo()
    {

    }

    /**
     * <p>Creates a new OrganizationInfo, and sets external to the given value.</p>
     *
     * @param external Whether this organization info represents an external organization.
     */
    public OrganizationInfo(boolean external)
    {
        this.external = external;
    }

    /**
     * Copies each field from the interface object; the int link status and link type are turned
     * back into enums through getEnum.
     */
    public OrganizationInfo(IOrganizationInfo organizationInfo) {
        this.organizationId = organizationInfo.getOrganizationID();
        this.organizationName = organizationInfo.getOrganizationName();
        this.linkStatus = CommunityUtils.CommunityUpdateStatus.getEnum(organizationInfo.getLinkStatus());
        this.logoUrl = organizationInfo.getLogoUrl();
        this.external = organizationInfo.isExternal();
        this.organizationLinkType = PEOrganizationInfo.OrganizationLinkType.getEnum(organizationInfo.getOrganizationLinkType());
        this.lastRefreshDate = organizationInfo.getLastRefreshDate();
    }

    /**
     * <p>Creates a new OrganizationInfo based on the passed in values.</p>
     *
     * @param organizationString The organization string to parse.  The format of this string should be organizationId^organizationName^linkStatus^logoUrl.
     */
    public OrganizationInfo(String organizationString)
    {
        // A null string leaves the defaults: empty strings, not external and a Blank link status.
        if (organizationString == null)
        {
            return;
        }

        // The -1 limit keeps empty trailing parts, so "1^Name^0^" still gives four parts with an
        // empty logo URL.
        String[] parts = organizationString.split("\\^", -1);
        // Any other part count leaves every field at its default, external included; only a
        // four-part string marks the organization external.
        if (parts.length == 4)
        {
            organizationId = parts[0];
            organizationName = parts[1];
            // A non-numeric third part throws NumberFormatException from the constructor.
            linkStatus = CommunityUtils.CommunityUpdateStatus.getEnum(Integer.parseInt(parts[2]));
            logoUrl = parts[3];
            external = true;
        }
    }

    /**
     * <p>Creates a new OrganizationInfo based on the passed in values.</p>
     *
     * @param organizationId   The organizationId value.
     * @param organizationName The organizationName value.
     * @param external         The value representing whether the IDs were external
     * @see #external
     */
    public OrganizationInfo(final String organizationId, final String organizationName, final boolean external)
    {
        this.organizationId = organizationId;
        this.organizationName = organizationName;
        this.external = external;
    }

    /**
     * Sets the external value.
     *
     * @param external The new value to set.
     * @see #external
     */
    public void setExternal(final boolean external)
    {
        this.external = external;
    }

    /**
     * Sets the external value.
     *
     * @param external The new value to set, as a string.
     * @see #external
     */
    public void setExternal(final String external)
    {
        this.external = Boolean.valueOf(external);
    }

    /**
     * Sets the organizationId value.
     *
     * @param organizationId The new value to set.
     */
    public void setOrganizationId(final String organizationId)
    {
        this.organizationId = organizationId;
    }

    /**
     * @return The value of lastRefreshDate.
     */
    public Date getLastRefreshDate()
    {
        return lastRefreshDate;
    }

    /**
     * @return The value of linkStatus.
     */
    public CommunityUtils.CommunityUpdateStatus getLinkStatus()
    {
        return linkStatus;
    }

    /**
     * Gets the organizationId value.
     *
     * @return The organizationId value.
     */
    public String getOrganizationId()
    {
        return organizationId;
    }

    /**
     * @return The value of organizationLinkType.
     */
    public PEOrganizationInfo.OrganizationLinkType getOrganizationLinkType()
    {
        // Falls back to Undefined when the link type is null, for example after getEnum returned
        // null.
        if (this.organizationLinkType == null) {
            this.organizationLinkType = PEOrganizationInfo.OrganizationLinkType.Undefined;
        }
        return organizationLinkType;
    }

    /**
     * Gets the organizationName value.
     *
     * @return The organizationName value.
     */
    public String getOrganizationName()
    {
        return organizationName;
    }

    /**
     * <p>Gets whether this organization info is external.</p>
     *
     * @return The value representing whether the IDs were external.
     */
    public Boolean isExternal()
    {
        return external;
    }

    /**
     * Reads in the order writeToParcel writes; a -1 date means no refresh date, so lastRefreshDate
     * stays null.
     */
    public OrganizationInfo(Parcel in)
    {
        boolean[] bools = new boolean[1];
        organizationId = in.readString();
        organizationName = in.readString();
        in.readBooleanArray(bools);
        external = bools[0];
        logoUrl = in.readString();
        linkStatus = CommunityUtils.CommunityUpdateStatus.getEnum(in.readInt());
        setOrganizationLinkType(in.readInt());
        long dateLong = in.readLong();
        if (dateLong != -1)
            lastRefreshDate = new Date(dateLong);
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(organizationId);
        dest.writeString(organizationName);
        dest.writeBooleanArray(new boolean[]{external});
        dest.writeString(logoUrl);
        // A null link status is written as Blank so the reader always finds an int to read.
        if (linkStatus != null) {
            dest.writeInt(linkStatus.getValue());
        }
        else {
            dest.writeInt(CommunityUtils.CommunityUpdateStatus.Blank.getValue());
        }
        dest.writeInt(getOrganizationLinkType().getValue());
        // -1 stands for a missing date, since writeLong cannot carry null; the reader maps -1 back
        // to null.
        long dateLong = lastRefreshDate == null ? -1 : lastRefreshDate.getTime();
        dest.writeLong(dateLong);
    }

    public void setOrganizationLinkType(int organizationLinkType) {
        this.organizationLinkType = PEOrganizationInfo.OrganizationLinkType.getEnum(organizationLinkType);
    }

    @Override
    public void parse(final XmlPullParser parser, final String endTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        String localName;
        while (XmlUtils.isWithinElement(parser, eventType, endTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                localName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (localName)
                {
                    case "organizationid":
                        setOrganizationId(parser.nextText());
                        break;
                    case "organizationname":
                        setOrganizationName(parser.nextText());
                        break;
                    case "isexternal":
                        setExternal(parser.nextText());
                        break;
                    case "logourl":
                        setLogoUrl(parser.nextText());
                        break;
                    case "organizationlinktype":
                        // A non-numeric link type is stored as getEnum(0) instead of ending the
                        // parse.
                        try {
                            setOrganizationLinkType(Integer.parseInt(parser.nextText()));
                        } catch (Exception e) {
                            setOrganizationLinkType(0);
                        }
                        break;
                    case "lastrefreshdate":
                        setLastRefreshDate(MyChartDateUtil.parseServerDate(parser.nextText()));
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * Sets the logoUrl value.
     *
     * @param logoUrl The new value to set.
     */
    public void setLogoUrl(final String logoUrl)
    {
        this.logoUrl = logoUrl;
    }

    @Override
    public String getCacheKey() {
        // The cache key comes from getId, which is the logo URL, so organizations sharing a logo
        // URL share a cached image.
        return ImageCache.buildCacheKey(getImageURL());
    }

    @Override
    public String getImageURL() {
        return this.logoUrl;
    }

    /**
     * Sets the organizationName value.
     *
     * @param organizationName The new value to set.
     */
    public void setOrganizationName(final String organizationName)
    {
        this.organizationName = organizationName;
    }

    /**
     * Sets the lastRefreshDate value.
     *
     * @param lastRefreshDate The new value to set.
     */
    public void setLastRefreshDate(final Date lastRefreshDate)
    {
        this.lastRefreshDate = lastRefreshDate;
    }

    /**
     * Helper object to assist with the Parcelable interface.
     * <p/>
     * This is what the Android SDK will actually use to create instances of this Parcelable type.
     */
    public static final Parcelable.Creator<OrganizationInfo> CREATOR = new OrganizationInfoCreator();
}
