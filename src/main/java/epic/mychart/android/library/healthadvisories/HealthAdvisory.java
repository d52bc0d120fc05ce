/*
 * Models one health advisory read from the server's XML and passed between components as a
 * Parcelable. parse fills the fields from child elements, including a nested update-information
 * element, and writeToParcel and the Parcel constructor copy the same fields in the same order.
 * Neither path stores the display status. On its first call, getStatus derives it from the status
 * code, or sets Pending when the update info reports a pending update, and caches it in the status
 * field. Advisories compare by their integer priority.
 */
package epic.mychart.android.library.healthadvisories;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HealthAdvisory implements IParcelable, Comparable<HealthAdvisory>
{
    /**
     * Unknown covers a missing or unrecognised status code; Pending is never derived from a code,
     * only from a pending update.
     */
    public enum HealthAdvisoryStatus
    {
        Unknown, Overdue, Due, DueSoon, Postponed, NotDue, Addressed, Completed, AgedOut, Excluded, Pending
    }

    private Date dueDate;

    private String dueDateOverride;

    private Date lastDoneDate;

    private String name;

    private Date postponedDate;

    /**
     * Set lazily by getStatus and not parcelled, so a copy made from a Parcel derives it again
     * from statusCode and updateInfo.
     */
    private HealthAdvisoryStatus status;

    private String statusCode;

    private String statusText;

    private String topicId;

    /**
     * Lower values compare first; parse replaces 0 with Integer.MAX_VALUE.
     */
    private int priority;

    private HealthAdvisoryUpdateInfo updateInfo;

    public static final Parcelable.Creator<HealthAdvisory> CREATOR = new HealthAdvisoryCreator();

    public HealthAdvisory()
    {
    }

    public Date getDueDate()
    {
        return dueDate;
    }

    public String getDueDateOverride()
    {
        return dueDateOverride;
    }

    public Date getLastDoneDate()
    {
        return lastDoneDate;
    }

    public String getName()
    {
        return name;
    }

    public Date getPostponedDate()
    {
        return postponedDate;
    }

    public HealthAdvisoryStatus getStatus()
    {
        // The pending check runs before the null check on every call, so a pending update
        // overrides a status already derived from the code.
        if (updateInfo != null && updateInfo.isUpdatePending())
        {
            status = HealthAdvisoryStatus.Pending;
        }

        // Example: statusCode "200_DUE" gives Due on the first call, and later calls return the
        // cached value without switching again.
        if (status == null)
        {
            // A null statusCode is switched on as an empty string, since switching on a
            // string requires it to be non-null.
            switch(statusCode == null ? "" : statusCode)
            {
                case "100_OVERDUE":
                    status = HealthAdvisoryStatus.Overdue;
                    break;
                case "200_DUE":
                    status = HealthAdvisoryStatus.Due;
                    break;
                case "300_DUESOON":
                    status = HealthAdvisoryStatus.DueSoon;
                    break;
                case "400_POSTPONED":
                    status = HealthAdvisoryStatus.Postponed;
                    break;
                case "500_NOTDUE":
                    status = HealthAdvisoryStatus.NotDue;
                    break;
                case "600_ADDRESSED":
                    status = HealthAdvisoryStatus.Addressed;
                    break;
                case "700_SATISFIED":
                    status = HealthAdvisoryStatus.Completed;
                    break;
                case "800_AGED_OUT":
                    status = HealthAdvisoryStatus.AgedOut;
                    break;
                case "900_EXCLUDED":
                    status = HealthAdvisoryStatus.Excluded;
                    break;
                default:
                    status = HealthAdvisoryStatus.Unknown;
                    break;
            }
        }

        return status;
    }

    public String getStatusText()
    {
        return statusText;
    }

    public String getTopicId()
    {
        return topicId;
    }

    public HealthAdvisoryUpdateInfo getUpdateInfo()
    {
        return updateInfo;
    }

    /**
     * Unknown, NotDue, Addressed, Completed, AgedOut, Excluded and Pending all fall through to
     * false.
     */
    public boolean needsAction()
    {
        switch(getStatus())
        {
            case Overdue:
            case Due:
            case DueSoon:
            case Postponed:
                return true;
        }

        return false;
    }
    /**
     * Describe the kinds of special objects contained in this Parcelable's
     * marshaled representation
     *
     * @return a bitmask indicating the set of special object types marshaled
     * by the Parcelable.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flatten this object in to a Parcel.
     *
     * @param dest  Parcel in to which the object should be written.
     * @param flags Additional flags about how the object should be written.
     *              May be 0 or {@link Parcelable#PARCELABLE_WRITE_RETURN_VALUE}.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(topicId);
        dest.writeString(name);
        // A null date is written as -1, which readDate maps back to null.
        dest.writeLong(lastDoneDate == null ? -1L : lastDoneDate.getTime());
        dest.writeLong(postponedDate == null ? -1L : postponedDate.getTime());
        dest.writeLong(dueDate == null ? -1L : dueDate.getTime());
        dest.writeString(statusCode);
        dest.writeString(statusText);
        dest.writeString(dueDateOverride);
        dest.writeInt(priority);
        // updateInfo may be null; writeParcelable records a null marker so readParcelable returns
        // null.
        dest.writeParcelable(updateInfo, flags);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * requires changing both, or every later field is read from the wrong position.
     */
    public HealthAdvisory(Parcel in)
    {
        topicId = in.readString();
        name = in.readString();
        lastDoneDate = readDate(in);
        postponedDate = readDate(in);
        dueDate = readDate(in);
        statusCode = in.readString();
        statusText = in.readString();
        dueDateOverride = in.readString();
        priority = in.readInt();
        // Uses this class's loader so the nested parcelable's class can be found.
        updateInfo = (HealthAdvisoryUpdateInfo) in.readParcelable(HealthAdvisoryUpdateInfo.class.getClassLoader());
    }

    public void setUpdateInfo(HealthAdvisoryUpdateInfo updateInfo)
    {
        this.updateInfo = updateInfo;
    }

    @Override
    public void parse(XmlPullParser parent, String skipTo) throws XmlPullParserException, IOException
    {
        // Reads tags until the end tag named skipTo, compared ignoring case. The switch matches
        // child tag names case-sensitively, so an element spelled "name" is skipped.
        int event = parent.next();
        String currentTag = XmlUtils.getLocalName(parent);

        while (!(event == XmlPullParser.END_TAG && currentTag.equalsIgnoreCase(skipTo)))
        {
            if (event == XmlPullParser.START_TAG)
            {
                switch (currentTag)
                {
                    case "TopicId":
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // which the following next() steps past.
                        topicId = parent.nextText();
                        break;
                    case "Name":
                        name = parent.nextText();
                        break;

                    case "LastDoneDate":
                        lastDoneDate = MyChartDateUtil.parseDate(parent.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;

                    case "PostponedDate":
                        postponedDate = MyChartDateUtil.parseDate(parent.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;

                    case "Status":
                        statusCode = parent.nextText();
                        break;

                    case "StatusText":
                        statusText = parent.nextText();
                        break;

                    case "DueDateOverride":
                        dueDateOverride = parent.nextText();
                        break;

                    case "DueDate":
                        dueDate = MyChartDateUtil.parseDate(parent.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;
                    case "PriorityKey":
                        // A non-numeric PriorityKey leaves priority at its previous value,
                        // normally 0, which the final check turns into Integer.MAX_VALUE.
                        try
                        {
                            priority = Integer.parseInt(parent.nextText());
                        }
                        catch (NumberFormatException e)
                        {
                            // Throw away number in case of error
                        }

                        break;
                    case "UpdateInformation":
                    {
                        // The nested parse consumes up to the matching UpdateInformation end tag,
                        // so the outer loop resumes after it.
                        HealthAdvisoryUpdateInfo updateInfo =new HealthAdvisoryUpdateInfo();
                        updateInfo.parse(parent, "UpdateInformation");
                        setUpdateInfo(updateInfo);
                    }
                }
            }

            event = parent.next();
            currentTag = XmlUtils.getLocalName(parent);
        }

        // Treats 0, the default when PriorityKey is absent or unparsable, as lowest priority by
        // giving it the largest int.
        if (priority == 0)
        {
            priority = Integer.MAX_VALUE;
        }
    }

    @Override
    public int compareTo(HealthAdvisory o)
    {
        // Returns a negative value when this advisory's priority is smaller. Example: 3 against 7
        // gives -4, so priority 3 sorts first.
        return priority - o.priority;
    }

    /**
     * Pairs with the -1 marker that writeToParcel writes for a null date.
     */
    private Date readDate(Parcel in)
    {
        long time = in.readLong();
        if (time != -1L)
        {
            return new Date(time);
        }

        return null;
    }
}
