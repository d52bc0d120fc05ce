/*
 * Holds one allergy record, filled either by parse from an XML pull parser or by the Parcel
 * constructor, and written back out by writeToParcel. parse walks the events inside the group
 * element and stores each recognised child tag into a field. The Parcel constructor must read
 * values in exactly the order writeToParcel writes them: date as a long, name, reactions, id, type
 * value, update comments, update status. Organization infos come only from parse or
 * setOrganizationInfos, and hasActiveOrganization reads the first of them.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An allergy.
 *
 */
public class Allergy implements IParcelable
{
    /**
     * Package-visible and set only by parse here; this class has no setter or getter for it.
     */
    String id;
    private Date date;
    private String name;
    private List<OrganizationInfo> organizationInfos;
    private List<String> reactions;
    /**
     * Starts as UNKNOWN so that an allergy with no type tag, or a blank one, still has a type for
     * writeToParcel to write through getValue.
     */
    private AllergyType type = AllergyType.UNKNOWN;
    private String updateComments;
    /**
     * Stays zero unless an updatestatus tag with non-blank text is parsed.
     */
    private int updateStatus;

    /**
     * Allergy constructor.
     */
    public Allergy()
    {
        // Both lists start empty so the getters return non-null lists before parse runs.
        reactions = new ArrayList<>();
        organizationInfos = new ArrayList<>();
    }

    /**
     * Should only be called from within this package or from the parcelable code, as the organization infos are not parcelled.
     *
     * @param in the parcel to read from
     */
    public Allergy(Parcel in)
    {
        // Only the fields written by writeToParcel are read back, in the same order; organization
        // infos are not parcelled, so they are empty after unparcelling.
        this.reactions = new ArrayList<>();
        this.organizationInfos = new ArrayList<>();
        // A value of -1 is the marker writeToParcel uses for a null date; in that case date stays
        // null.
        long longDate = in.readLong();
        if (longDate != -1)
        {
            this.date = new Date(longDate);
        }
        this.name = in.readString();
        // readStringList fills the list created just above, so that list must exist before this
        // call.
        in.readStringList(reactions);
        this.id = in.readString();
        this.type = AllergyType.getType(in.readInt());
        this.updateComments = in.readString();
        this.updateStatus = in.readInt();
    }

    public void setOrganizationInfos(List<OrganizationInfo> organizationInfos)
    {
        // Stored as given; a null list makes hasActiveOrganization throw when it calls size.
        this.organizationInfos = organizationInfos;
    }

    public void setReactions(List<String> _reactions)
    {
        reactions = _reactions;
    }

    public String getName()
    {
        return name;
    }

    public List<OrganizationInfo> getOrganizationInfos()
    {
        return organizationInfos;
    }

    public List<String> getReactions()
    {
        return reactions;
    }

    /**
     * Only the first organization decides this; an empty list, as after unparcelling, gives false.
     */
    public boolean hasActiveOrganization()
    {
        if (getOrganizationInfos().size() > 0)
        {
            return getOrganizationInfos().get(0).isExternal();
        }

        return false;
    }

    public static final Parcelable.Creator<Allergy> CREATOR = new AllergyCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // A null date is written as -1 so the Parcel constructor can restore it as null.
        dest.writeLong((date == null) ? -1 : date.getTime());
        dest.writeString(name);
        dest.writeStringList(reactions);
        dest.writeString(id);
        dest.writeInt(type.getValue());
        dest.writeString(updateComments);
        dest.writeInt(updateStatus);
    }

    public void setDate(Date date)
    {
        this.date = date;
    }

    public AllergyType getType()
    {
        return type;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public IInlineEducationSource getEducationSource()
    {
        return new AllergyInlineEducationSource(this);
    }

    @Override
    public void parse(XmlPullParser parser, String groupElementName) throws XmlPullParserException, IOException
    {
        // Here type is the parser event type, which shadows the field, so the field is assigned
        // through this.type; the first next moves past the group's start tag.
        int type = parser.next();
        while (XmlUtils.isWithinElement(parser, type, groupElementName))
        {
            if (type == XmlPullParser.START_TAG)
            {
                // Tag names are lowercased in US locale, so "orgInfo" and "OrgInfo" both match;
                // unknown tags fall through and are passed over one event at a time.
                switch (StringUtils.toLowerCaseUs(XmlUtils.getLocalName(parser)))
                {
                    case "orginfo":
                        // Replaces any earlier organization list with the items parsed from the
                        // orgInfo element.
                        setOrganizationInfos(XmlUtils.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getItems());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "date":
                        setDate(MyChartDateUtil.parseServerDate(parser.nextText()));
                        break;
                    case "reactions":
                        List<String> reactions = new ArrayList<>();
                        // Gathers the strings inside the Reactions element into a fresh list, so a
                        // second reactions tag replaces the first instead of appending to it.
                        XmlUtils.collectStrings(parser, type, reactions, "Reactions");
                        setReactions(reactions);
                        break;
                    case "id":
                        id = parser.nextText();
                        break;
                    case "type":
                        String temp = parser.nextText();
                        // Blank text keeps the current type; non-numeric text makes
                        // Integer.valueOf throw NumberFormatException out of parse.
                        if (!StringUtils.isBlank(temp))
                        {
                            // For example, the text "2" becomes AllergyType.getType(2).
                            this.type = AllergyType.getType(Integer.valueOf(temp));
                        }
                        break;
                    case "updatecomments":
                        this.updateComments = parser.nextText();
                        break;
                    case "updatestatus":
                        temp = parser.nextText();
                        if (!StringUtils.isBlank(temp))
                        {
                            // Same rule as for type: blank text keeps the current status, and
                            // non-numeric text throws.
                            this.updateStatus = Integer.valueOf(temp);
                        }
                        break;
                }
            }
            // nextText has already moved the parser to the child's end tag, so this step moves on
            // to the next sibling or to the group's end.
            type = parser.next();
        }
    }
}
