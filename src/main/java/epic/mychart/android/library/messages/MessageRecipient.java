/*
 * Models one sender or receiver of a message, built from an XML element, from a component API
 * provider object, or from a Parcel. parse fills the fields from child elements and leaves a
 * non-null recipient type. buildDisplayName then layers localized PCP, office or list, and
 * out-of-contact templates around the name, and resolveDisplayName stores that result for
 * getDisplayName. For the image-source methods, a cache key is built from the trimmed serId when
 * one is present, and otherwise from the photo URL.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.component.IMessageComponentAPI;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.images.ImageCache;
import epic.mychart.android.library.images.ProviderImageSource;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Contains information about a recipient associated with a Message
 */

public class MessageRecipient implements IParcelable, ProviderImageSource
{
    /**
     * UNKNOWN covers any template text other than the two recognized names. It is also the
     * starting value in parse and in the provider constructor.
     */
    enum RecipientType
    {
        UNKNOWN,
        OFFICE,
        LIST
    }

    private String name;
    private String legalName;
    /**
     * id, pcpType and serId start empty, so an element without them yields "" instead of null.
     */
    private String id = "";
    private boolean isPcp;
    private String pcpType = "";
    private Date outOfContactEndDate;
    private RecipientType recipientType;
    /**
     * Cached result of buildDisplayName; it stays null until resolveDisplayName runs.
     */
    private String displayName;
    private String photoUrl;
    /**
     * Set from hasproviderphotoonblob and returned by isBlobSupported.
     */
    private boolean hasProviderPhoto;
    private String serId = "";

    private OrganizationInfo organization;

    private void setName(String name)
    {
        this.name = name;
    }

    private void setLegalName(String legalName)
    {
        this.legalName = legalName;
    }

    private void setId(String id)
    {
        this.id = id;
    }

    private void setPcp(boolean isPcp)
    {
        this.isPcp = isPcp;
    }

    private void setPcpType(String pcpType)
    {
        this.pcpType = pcpType;
    }

    private void setOutOfContactEndDate(Date outOfContactEndDate)
    {
        this.outOfContactEndDate = outOfContactEndDate;
    }

    private Date getOutOfContactEndDate()
    {
        return outOfContactEndDate;
    }

    private RecipientType getRecipientType()
    {
        return recipientType;
    }

    private void setRecipientTemplate(String recipientTemplate)
    {
        // Matching is exact and case-sensitive: "WPMessageRecipientTemplateOffice" gives OFFICE,
        // while a lower-case variant gives UNKNOWN. The argument must not be null, since a String
        // switch dereferences its value.
        switch (recipientTemplate)
        {
            case "WPMessageRecipientTemplateOffice":
                recipientType = RecipientType.OFFICE;
                break;
            case "WPMessageRecipientTemplateList":
                recipientType = RecipientType.LIST;
                break;
            default:
                recipientType = RecipientType.UNKNOWN;
        }
    }

    /**
     * @return Recipient's unique ID
     */
    public String getId()
    {
        return id;
    }

    private boolean isPcp()
    {
        return isPcp;
    }

    @Override
    public boolean isBlobSupported()
    {
        return hasProviderPhoto;
    }

    public String getLegalName()
    {
        return legalName;
    }

    @Override
    public OrganizationInfo getOrganization()
    {
        return organization;
    }

    public void setOrganization(OrganizationInfo organization)
    {
        this.organization = organization;
    }

    public String getName()
    {
        return name;
    }

    public String getPhotoUrl()
    {
        return photoUrl;
    }

    /**
     * @return The recipient's internal ID
     */
    String getRawSerId()
    {
        return serId;
    }

    /**
     * Returns a textual representation of the object, intended for display purposes.
     */
    @Override
    public String toString()
    {
        return getName();
    }

    public MessageRecipient()
    {

    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        // Reset before reading, so a recipient element without a reciptemplate child still has the
        // non-null type that buildDisplayName's switch needs.
        recipientType = RecipientType.UNKNOWN;
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = XmlUtils.getLocalName(parser);
                name = TextHelper.toLowercase(name);

                switch (name)
                {
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "objectid":
                        setId(parser.nextText());
                        break;
                    case "legalname":
                        setLegalName(parser.nextText());
                        break;
                    case "ispcp":
                        setPcp(Boolean.valueOf(parser.nextText()));
                        break;
                    case "oocenddate":
                        setOutOfContactEndDate(MyChartDateUtil.parseServerDate(parser.nextText()));
                        break;
                    case "pcptype":
                        setPcpType(parser.nextText());
                        break;
                    case "reciptemplate":
                        setRecipientTemplate(parser.nextText());
                        break;
                    case "serid":
                        serId = parser.nextText();
                        break;
                    case "photourl":
                    case "providerphotourl":
                        // Both element names feed photoUrl, and the later one wins if both appear.
                        // Trimming removes surrounding whitespace from the URL.
                        photoUrl = parser.nextText().trim();
                        break;
                    case "hasproviderphotoonblob":
                        hasProviderPhoto = Boolean.valueOf(parser.nextText());
                        break;
                }
            }
            eventType = parser.next();
        }
    }

    MessageRecipient(IMessageComponentAPI.IMessageProvider provider)
    {
        // Copies only what the provider exposes. legalName and organization stay null, serId stays
        // "", and hasProviderPhoto stays false, so getCacheKey falls through to the photo URL.
        name = provider.getName();
        id = provider.getId();
        isPcp = provider.isPcp();
        pcpType = provider.getPcpType();
        outOfContactEndDate = provider.getOutOfContactEndDate();
        recipientType = RecipientType.UNKNOWN;
        photoUrl = provider.getPhotoUrl();
    }

    MessageRecipient(Parcel parcel)
    {
        name = parcel.readString();
        legalName = parcel.readString();
        id = parcel.readString();
        isPcp = parcel.readInt() != 0;
        pcpType = parcel.readString();
        photoUrl = parcel.readString();
        long dateMillis = parcel.readLong();
        // -1 is writeToParcel's marker for no date; any other value, including 0, becomes a Date.
        if (dateMillis != -1)
        {
            outOfContactEndDate = new Date(dateMillis);
        }
        try
        {
            // A null type is written as "", which valueOf rejects with IllegalArgumentException,
            // so it reads back as null. An unrecognized name ends the same way.
            recipientType = RecipientType.valueOf(parcel.readString());
        }
        catch (IllegalArgumentException e)
        {
            recipientType = null;
        }
        serId = parcel.readString();
        organization = parcel.readParcelable(OrganizationInfo.class.getClassLoader());
        hasProviderPhoto = parcel.readInt() != 0;
    }

    public String getDisplayName()
    {
        // Falls back to the raw name until resolveDisplayName has stored a non-empty value.
        if (TextHelper.isNullOrEmpty(displayName))
        {
            return getName();
        }
        return displayName;
    }

    boolean belongsToRecipient(MessageRecipient recipient)
    {
        // The other recipient's id is a "|"-separated list of entries. For example, "E 12|S 345"
        // matches a recipient whose id is "345" through the entry "S 345".
        String[] ids = recipient.getId().split("\\|");
        for (int i = ids.length - 1; i >= 0; i--)
        {
            String possibleRecipient = ids[i];
            String[] values = possibleRecipient.split("\\s+");
            // Each entry must be exactly two whitespace-separated tokens with no leading space. "
            // S 345" splits into three tokens, the first empty, and does not match.
            if (values.length == 2 && values[0].equalsIgnoreCase("s") && values[1].equals(id))
            {
                return true;
            }
        }
        return false;
    }

    void resolveDisplayName(Context context)
    {
        displayName = buildDisplayName(context);
    }

    String buildDisplayName(Context context)
    {
        String partialDisplayName = getName();
        if (isPcp())
        {
            // This string is a template for the Primary Care Provider.
            String templateString = context.getString(R.string.wp_compose_templatepcp);
            // The PCP template receives the name and the configured PCP indicator string, in that
            // order.
            partialDisplayName = String.format(templateString, partialDisplayName, CustomStrings.getString(context, CustomStrings.StringType.PCPIndicator));
        }

        // Switching on a null enum throws NullPointerException. parse and the provider constructor
        // set a type, but the no-arg constructor and a Parcel carrying "" leave it null.
        switch (getRecipientType())
        {
            case OFFICE:
                //Template for an Office.
                String officeTemplate = context.getString(R.string.wp_compose_templateoffice);
                partialDisplayName = String.format(officeTemplate, partialDisplayName);
                break;
            case LIST:
                //Template for a List form
                String listTemplate = context.getString(R.string.wp_compose_templatelist);
                partialDisplayName = String.format(listTemplate, partialDisplayName);
                break;
            default:
                // Do nothing;
        }

        if (getOutOfContactEndDate() != null)
        {
            // Template for a recipient has Out of contact end date.
            String templateString = context.getString(R.string.wp_compose_ooctemplate);
            // The out-of-contact template wraps the already-decorated text and adds the end date
            // in date-only form. For a PCP office recipient, all three templates apply in turn.
            return String.format(templateString, partialDisplayName,
                    MyChartDateUtil.formatDateStyle(context, getOutOfContactEndDate(), MyChartDateUtil.DateFormatType.DATE));
        }

        return partialDisplayName;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int arg1)
    {
        dest.writeString(name);
        dest.writeString(legalName);
        dest.writeString(id);
        dest.writeInt(isPcp ? 1 : 0);
        dest.writeString(pcpType);
        // A null photoUrl is written as "", so it reads back as an empty string rather than null.
        dest.writeString((photoUrl == null) ? "" : photoUrl);
        // -1 marks a missing date, matching the check in the Parcel constructor.
        long timeToWrite = outOfContactEndDate == null ? -1 : outOfContactEndDate.getTime();
        dest.writeLong(timeToWrite);
        dest.writeString(recipientType != null ? recipientType.name() : "");
        dest.writeString(serId);
        dest.writeParcelable(organization, arg1);
        dest.writeInt(hasProviderPhoto ? 1 : 0);
    }

    public final static Parcelable.Creator<MessageRecipient> CREATOR = new MessageRecipientCreator();

    @Override
    public String getSerId()
    {
        // Trims the raw serId through TextHelper before it is used as a lookup id.
        return TextHelper.trimOrEmpty(getRawSerId());
    }

    @Override
    public String getImageURL()
    {
        return getPhotoUrl();
    }

    @Override
    public String getCacheKey()
    {
        // Prefers a provider key from serId and organization. Only when serId is blank does it
        // fall back to a key built from the image URL.
        if (!StringUtils.isBlank(getSerId()))
        {
            return ImageCache.buildProviderKey(getSerId(), getOrganization());
        }
        else if (!StringUtils.isBlank(getImageURL()))
        {
            return ImageCache.buildCacheKey(getImageURL());
        }
        // Null when both serId and the image URL are blank, leaving no key to cache under.
        return null;
    }
}
