/*
 * Holds an alert's option values as strings in a Bundle keyed by the lowercased element name.
 * parse fills the Bundle from the children of the options element. getValue and the named getters
 * read it back by lowering the enum's element name the same way. The same Bundle is the whole
 * parcel form, written by writeToParcel and read by the Parcel constructor. Tags therefore match
 * without regard to case: <ProviderName>, <providername> and <PROVIDERNAME> all land under
 * "providername".
 */
package epic.mychart.android.library.alerts;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The options of an alert: the server sends them as elements named after each field
 * (&lt;Options&gt;&lt;Key&gt;..&lt;/Key&gt;&lt;Name&gt;..&lt;/Name&gt;&lt;/Options&gt;).
 */
public class AlertInfo implements IParcelable
{
    /**
     * The fields an alert's options can hold, each with its element name.
     */
    public enum AlertInfoField
    {
        KEY("Key"),
        NAME("Name"),
        SUBJECT("Subject"),
        PROVIDER_NAME("ProviderName"),
        DESCRIPTION("Description"),
        ACCOUNT("Account"),
        AMOUNT_DUE("AmountDue"),
        IS_OVERDUE("IsOverdue"),
        GUARANTOR_COUNT("GuarantorCount"),
        EMAIL("Email"),
        PHONE("Phone"),
        NotificationPreferencesCauses("NotificationPreferencesCauses"),
        NUMBER_OF_DAY("NumberOfDays"),
        APP_FORMATTED_DATE("AppFormattedDate"),
        DATETIME_ISO("DateTimeISO"),
        VISIT_TYPE("VisitType"),
        NOW_ENCOUNTER_CSN("NowEncounterCsn"),
        NUMBER_OF_ENCOUNTER_ALERTS("NumberOfEncounterAlerts"),
        IS_USER_INITIATED_ARRIVAL_ALLOWED("IsUserInitiatedArrivalAllowed"),
        VIDEO_VISIT_REMOTE_ORGANIZATION_ID("VideoVisitRemoteOrganizationId"),
        VIDEO_VISIT_REMOTE_ORGANIZATION_NAME("VideoVisitRemoteOrganizationName");

        /**
         * Mixed-case tag as the server writes it; it is lowered before any Bundle lookup.
         */
        private final String elementName;

        AlertInfoField(String elementName)
        {
            this.elementName = elementName;
        }

        public String getElementName()
        {
            return elementName;
        }
    }

    /**
     * One entry per child element parsed, including elements that have no AlertInfoField constant.
     */
    private final Bundle values;

    public AlertInfo()
    {
        values = new Bundle();
    }

    AlertInfo(Parcel in)
    {
        // Reads back the single bundle that writeToParcel writes.
        values = in.readBundle(AlertInfo.class.getClassLoader());
    }

    /**
     * @return whether the alert came with no options at all
     */
    public boolean isEmpty()
    {
        return values.isEmpty();
    }

    /**
     * @return the field's text, null when the alert has no such option
     */
    public String getValue(AlertInfoField field)
    {
        // Locale.US makes the lowering match the one in parse whatever the device locale, so
        // "IsOverdue" becomes "isoverdue" on both sides.
        return values.getString(field.getElementName().toLowerCase(java.util.Locale.US));
    }

    public String getSubject()
    {
        return getValue(AlertInfoField.SUBJECT);
    }

    public String getProviderName()
    {
        return getValue(AlertInfoField.PROVIDER_NAME);
    }

    @Override
    public void parse(XmlPullParser parser, String closingTag) throws XmlPullParserException, IOException
    {
        int eventType = parser.next();
        // Walks events until the closing tag of the options element; text and end events between
        // children fall past the START_TAG check.
        while (XmlUtils.isWithinElement(parser, eventType, closingTag))
        {
            if (eventType == XmlPullParser.START_TAG)
            {
                String name = XmlUtils.getLocalName(parser).toLowerCase(java.util.Locale.US);
                // nextText reads the element's text and leaves the parser on its end tag, so the
                // next step starts after it. An empty element stores "", and a repeated element
                // overwrites the earlier value.
                values.putString(name, parser.nextText());
            }
            eventType = parser.next();
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeBundle(values);
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<AlertInfo> CREATOR = new AlertInfoCreator();
}
