/*
 * Holds whether an advisory can be marked complete, whether an update is pending, and two dates.
 * It is filled either from a server XML element by parse or from a Parcel. writeToParcel and the
 * Parcel constructor must agree on the order: a two-entry boolean array, then the
 * earliest-completion date, then the entered date, each as epoch milliseconds with -1 meaning
 * null.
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

/**
 * Provides information about completing or updating a health advisory.
 */
public class HealthAdvisoryUpdateInfo implements IParcelable
{
    private boolean canMarkAsComplete;

    private Date earliestCompletionDate;
    private Date enteredDate;

    private boolean isUpdatePending;

    /**
     * Leaves both flags false and both dates null until parse fills them.
     */
    HealthAdvisoryUpdateInfo()
    {
    }

    /**
     * Whether the user can mark this action item as complete.
     */
    public boolean isCanMarkAsComplete()
    {
        return canMarkAsComplete;
    }

    /**
     * Returns the date on which the update was entered.
     */
    public Date getEarliestCompletionDate()
    {
        return enteredDate;
    }

    /**
     * Whether an update to this action item is pending.
     */
    public boolean isUpdatePending()
    {
        return isUpdatePending;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The array holds canMarkAsComplete first and isUpdatePending second; the Parcel
        // constructor reads indexes 0 and 1 in that order.
        boolean[] boolArr = {canMarkAsComplete, isUpdatePending};
        dest.writeBooleanArray(boolArr);

        dest.writeLong(earliestCompletionDate == null ? -1 : earliestCompletionDate.getTime());
        dest.writeLong(enteredDate == null ? -1 : enteredDate.getTime());
    }

    HealthAdvisoryUpdateInfo(Parcel in)
    {
        // The array size must match the two booleans written. The two dates are then read in the
        // same order writeToParcel wrote them.
        final boolean[] boolArr = new boolean[2];
        in.readBooleanArray(boolArr);

        canMarkAsComplete = boolArr[0];

        earliestCompletionDate = readDate(in);
        enteredDate = readDate(in);

        isUpdatePending = boolArr[1];
    }

    private Date readDate(Parcel in)
    {
        long dateTime = in.readLong();

        // -1 marks a date that was written as null, so it reads back as null.
        if(dateTime != -1)
        {
            return new Date(dateTime);
        }

        return null;
    }

    public static final Parcelable.Creator<HealthAdvisoryUpdateInfo> CREATOR = new HealthAdvisoryUpdateInfoCreator();

    @Override
    public void parse(XmlPullParser parser, String elementName)
            throws XmlPullParserException, IOException
    {
        // Reads events after the opening tag until XmlUtils reports the end of elementName.
        // Unknown tags are passed over, and a repeated tag overwrites the earlier value.
        int eventType = parser.next();

        while(XmlUtils.isWithinElement(parser, eventType, elementName))
        {
            String node;
            if (eventType == XmlPullParser.START_TAG)
            {
                node = XmlUtils.getLocalName(parser);

                switch (node)
                {
                    case "CanMarkAsComplete":
                        // Boolean.valueOf gives true only for "true" in any letter case; any other
                        // text, including empty text, gives false.
                        canMarkAsComplete = Boolean.valueOf(parser.nextText());
                        break;

                    case "EarliestCompletionDateISO":
                        // Both ISO dates are parsed with the SERVER_DATE format.
                        earliestCompletionDate = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;

                    case "EnteredDateISO":
                        enteredDate = MyChartDateUtil.parseDate(parser.nextText(), MyChartDateUtil.DateFormatType.SERVER_DATE);
                        break;

                    case "IsUpdatePending":
                        isUpdatePending = Boolean.valueOf(parser.nextText());
                        break;
                }
            }

            eventType = parser.next();
        }
    }
}
