/*
 * Models an addendum to a test result: its text, its date and time, and a name. parse fills the
 * three fields from the Text, DateTime and Name elements through private setters. writeToParcel
 * and the Parcel constructor carry them, with the date as epoch milliseconds and -1 for a missing
 * date.
 */
package epic.mychart.android.library.testresults;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.Date;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents an addendum on a test result.
 */
public class TestResultAddenda implements IParcelable {
    private String text;
    private Date dateTime;
    private String name;

    public TestResultAddenda() {
    }

    private void setText(String text) {
        this.text = text;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Loops from the event after the opening tag until the parser leaves endTag; unknown
        // elements are skipped and names compare case-insensitively.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser);

                if (name.equalsIgnoreCase("Text")) {
                    // Text and Name have carriage returns removed through removeCarriageReturns,
                    // while DateTime text goes to MyChartDateUtil.parseServerDate.
                    String text = TextHelper.removeCarriageReturns(parser.nextText());
                    setText(text);
                } else if (name.equalsIgnoreCase("DateTime")) {
                    String dateTime = parser.nextText();
                    setDateTime(MyChartDateUtil.parseServerDate(dateTime));
                } else if (name.equalsIgnoreCase("Name")) {
                    String name1 = TextHelper.removeCarriageReturns(parser.nextText());
                    setName(name1);
                }
            }

            eventType = parser.next();
        }
    }

    public String getText() {
        // Trimming happens on read here; getName returns the stored name without trimming.
        return TextHelper.trimOrEmpty(text);
    }

    @SuppressWarnings("unused")
    public Parcelable.Creator<TestResultAddenda> creator = new TestResultAddendaCreator(this);

    public static final Parcelable.Creator<TestResultAddenda> CREATOR = new TestResultAddendaCreator(null);

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads it
        dest.writeLong(dateTime == null ? -1 : dateTime.getTime());
        dest.writeString(text);
        dest.writeString(name);
    }

    public String getName() {
        return name;
    }

    public TestResultAddenda(Parcel in) {
        // A -1 written for a null dateTime leaves the field null. A real date of exactly -1 ms,
        // one millisecond before the epoch, would also come back null.
        long dateTime = in.readLong();

        if (dateTime != -1) {
            this.dateTime = new Date(dateTime);
        }

        text = in.readString();
        name = in.readString();
    }
    /**
     * @return The date and time of the test result addendum.
     */
    public Date getDateTime() {
        return dateTime;
    }

    private void setDateTime(Date dateTime) {
        this.dateTime = dateTime;
    }

    private void setName(String name) {
        this.name = name;
    }
}
