package epic.mychart.android.library.scheduling;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A slot (available time) for scheduling a provider/department appointment.
 */
public class Slot implements IParcelable {
    private Date date;
    private Date time;
    private int length;
    private ArrayList<SlotAppointment> appointments;

    public Slot() {}

    /**
     * Return the appointments.
     *
     * @return The appointments.
     */
    public ArrayList<SlotAppointment> getAppointments() {
        return appointments;
    }

    /**
     * Parses the Slot data from the XML.
     *
     * @param xpp The XmlPullParser to be used for the parsing.
     * @param endTag The end tag for a chunk of XML to be parsed, when the tag is seen parsing for
     *               this data should cease.
     * @throws XmlPullParserException
     * @throws IOException
     */
    @Override
    public void parse(XmlPullParser xpp, String endTag) throws XmlPullParserException, IOException {
        int eventType = xpp.next();

        while (XmlUtils.isWithinElement(xpp, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(xpp);

                if (tag.equals("Date")) {
                    setDate(xpp.nextText());
                } else if (tag.equals("Time")) {
                    setTime(xpp.nextText());
                } else if (tag.equals("Length")) {
                    setLength(xpp.nextText());
                } else if (tag.equals("Appointments")) {
                    // A later Appointments element replaces the list from an earlier one instead
                    // of adding to it.
                    appointments = XmlUtils.parseList(xpp, "SlotAppointment", "Appointments", SlotAppointment.class).getItems();
                }
            }

            eventType = xpp.next();
        }

        // After parsing, appointments is never null, so appendXml and the callers can iterate over
        // it without a check.
        if (appointments == null) {
            appointments = new ArrayList<>(0);
        }
    }

    /**
     * Return the time.
     *
     * @return The time.
     */
    public Date getTime() {
        return time;
    }

    /**
     * The describeContents method of Parcelable.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The writeToParcel method of Parcelable.
     *
     * @param dest The output data.
     * @param flags Any flags given.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null date is written as -1, and the reader treats only -1 as null, so a negative epoch
        // value such as a time-only value east of UTC comes back as a date.
        dest.writeLong(date == null ? -1 : date.getTime());
        dest.writeLong(time == null ? -1 : time.getTime());
        dest.writeInt(length);
        dest.writeTypedList(appointments);
    }

    /**
     * Creates a Slot from a Parcel.
     *
     * @param input The Parcel to unparcel a Slot from.
     */
    public Slot(Parcel input) {
        long millis = input.readLong();

        // This must stay in step with writeToParcel: two longs, then the length, then the
        // appointment list.
        if (millis != -1) {
            date = new Date(millis);
        }

        millis = input.readLong();

        if (millis != -1) {
            time = new Date(millis);
        }

        length = input.readInt();
        appointments = new ArrayList<>();
        input.readTypedList(appointments, SlotAppointment.CREATOR);
    }

    /**
     * The parcel creator for the Slot.
     */
    public static final Parcelable.Creator<Slot> CREATOR = new SlotParcelCreator();

    /**
     * Sets the length.
     *
     * @param val The new length.
     */
    private void setLength(String val) {
        // A non-numeric Length throws NumberFormatException out of parse.
        length = Integer.parseInt(val);
    }

    /**
     * Sets the date.
     *
     * @param val The new date.
     */
    private void setDate(String val) {
        date = MyChartDateUtil.parseDate(val, MyChartDateUtil.DateFormatType.SERVER_DATE);
    }

    /**
     * Sets the time.
     *
     * @param val The new time.
     */
    private void setTime(String val) {
        time = MyChartDateUtil.parseDate(val, MyChartDateUtil.DateFormatType.SERVER_TIME);
    }

    /**
     * Appends the Slot as XML to our working StringBuilder.
     *
     * @param sb The StringBuilder to append our XML to.
     */
    public void appendXml(StringBuilder sb) {
        sb.append(XmlUtils.openTag("Slot"));
        sb.append(XmlUtils.wrapElement("Date", MyChartDateUtil.formatDateStyle(null, date, MyChartDateUtil.DateFormatType.SERVER_DATE)));
        sb.append(XmlUtils.wrapElement("Time", MyChartDateUtil.formatDateStyle(null, time, MyChartDateUtil.DateFormatType.SERVER_TIME)));
        sb.append(XmlUtils.wrapElement("Length", Integer.toString(length)));
        sb.append(XmlUtils.openTag("Appointments"));

        // This requires appointments to be non-null, which holds after parse or unparceling but
        // not on an object from the no-argument constructor.
        for (SlotAppointment slotAppt : appointments) {
            slotAppt.appendXml(sb);
        }

        sb.append(XmlUtils.closeTag("Appointments"));
        sb.append(XmlUtils.closeTag("Slot"));
    }
}
