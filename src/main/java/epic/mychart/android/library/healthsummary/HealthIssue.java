/*
 * Holds a health issue from the server, filled by parse and packed into a Parcel as name and date
 * only. After parsing, selectPrimaryCode picks primaryCode from the parsed codes, but only when
 * the first organization is external. This means it must run after parse has set both the codes
 * and the organization infos.
 */
package epic.mychart.android.library.healthsummary;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A health issue from the server.
 *
 */
public class HealthIssue implements IParcelable
{
    /**
     * Stays null until a codelist tag is parsed, and it is not parcelled.
     */
    private List<HealthIssueCode> codes;
    private Date dateNoted;
    private String id;
    private String name;
    private List<OrganizationInfo> organizationInfos;
    /**
     * Set only by selectPrimaryCode; it stays null when no code is chosen.
     */
    HealthIssueCode primaryCode;

    /**
     * Health issue constructor.
     */
    public HealthIssue()
    {
        // Defaults to the epoch, not null, so an issue parsed without a date tag still has a date.
        dateNoted = new Date(0);
        organizationInfos = new ArrayList<>();
    }

    public HealthIssue(Parcel in)
    {
        // Only name and date are parcelled; id, codes, primaryCode and organization infos are
        // lost, so organizationInfos is empty after unparcelling.
        organizationInfos = new ArrayList<>();
        name = in.readString();
        long longDate = in.readLong();
        if (longDate != -1)
        {
            // Otherwise dateNoted stays null, since this constructor does not apply the epoch
            // default.
            dateNoted = new Date(longDate);
        }
    }

    public void setOrganizationInfos(List<OrganizationInfo> organizationInfos)
    {
        this.organizationInfos = organizationInfos;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    public List<OrganizationInfo> getOrganizationInfos()
    {
        return organizationInfos;
    }

    public boolean hasActiveOrganization()
    {
        // Throws on a null organization list; only the first entry counts.
        if (getOrganizationInfos().size() > 0)
        {
            return getOrganizationInfos().get(0).isExternal();
        }

        return false;
    }

    public static final Parcelable.Creator<HealthIssue> CREATOR = new HealthIssueCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(name);
        // Null is written as -1; an epoch date is written as 0 and comes back as the epoch.
        dest.writeLong((dateNoted == null) ? -1 : dateNoted.getTime());
    }

    public void setDateNoted(Date dateNoted)
    {
        this.dateNoted = dateNoted;
    }

    public Date getDateNoted()
    {
        return dateNoted;
    }

    public void setCodes(List<HealthIssueCode> _codes)
    {
        codes = _codes;
    }

    public IInlineEducationSource getEducationSource()
    {
        return new InlineEducationSourceAdapter(this);
    }

    @Override
    public void parse(XmlPullParser parser, String groupElementName) throws XmlPullParserException, IOException
    {
        // Here type is the parser event type; the loop runs until isWithinElement reports the
        // group has ended.
        int type = parser.next();
        while (XmlUtils.isWithinElement(parser, type, groupElementName))
        {
            if (type == XmlPullParser.START_TAG)
            {
                switch (XmlUtils.getLocalName(parser).toLowerCase(Locale.US))
                {
                    case "orginfo":
                        setOrganizationInfos(XmlUtils.parseList(parser, "OrganizationInfo", "orgInfo", OrganizationInfo.class).getItems());
                        break;
                    case "name":
                        setName(parser.nextText());
                        break;
                    case "date":
                    // Both tag names set dateNoted, so whichever appears later wins.
                    case "datenoted":
                        setDateNoted(MyChartDateUtil.parseServerDate(parser.nextText()));
                        break;
                    case "id":
                        setId(parser.nextText());
                        break;
                    case "codelist":
                        // Parses the Code items inside the CodeList element, replacing any earlier
                        // codes.
                        setCodes(XmlUtils.parseList(parser, "Code", "CodeList", HealthIssueCode.class).getItems());
                        break;
                }
            }
            type = parser.next();
        }
    }

    /**
     * Selects primary code from codes provided by server.
     */
    public void selectPrimaryCode()
    {
        // If no codes, leave the primary code unset and return
        if (codes == null || codes.size() == 0)
        {
            return;
        }

        // If health issue doesn't have an external organization, don't set primary code (no link) and return
        if (!hasActiveOrganization())
        {
            return;
        }

        // Iterate through health issue codes to find first valid code
        for (HealthIssueCode code : codes)
        {
            // Takes the first valid code in list order; when none is valid, primaryCode keeps its
            // earlier value, because it is not reset at the start.
            if (code.isValid())
            {
                primaryCode = code;
                break;
            }
        }
    }
}
