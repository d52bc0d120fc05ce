/*
 * Holds six vital-sign strings. They are filled by parse from the server's XML or by the Parcel
 * constructor, and written back by writeToParcel. Readings missing from the XML stay null.
 * getCount and hasVitals judge the readings only by whether StringUtils.isBlank reports them
 * blank.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

/** The vitals taken at a past visit; each reading is the text the server sends. */
public class Vitals implements IParcelable {
    private String bloodPressure;
    private String pulse;
    private String temperature;
    private String respiration;
    private String height;
    private String weight;

    /**
     * Empty instance for parse to fill; every reading starts as null.
     */
    public Vitals() {
    }

    /**
     * Reads the six strings in field order; a null written by writeString reads back as null.
     */
    public Vitals(Parcel in) {
        bloodPressure = in.readString();
        pulse = in.readString();
        temperature = in.readString();
        respiration = in.readString();
        height = in.readString();
        weight = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<Vitals> CREATOR = new VitalsCreator();

    @Override
    public void parse(XmlPullParser parser, String endTagName) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        // Loops until the end tag named by endTagName. Tags match without regard to case, and
        // unknown tags are passed over.
        while (XmlUtils.isWithinElement(parser, eventType, endTagName)) {
            if (eventType == XmlPullParser.START_TAG) {
                String tag = XmlUtils.getLocalName(parser);
                if (tag.equalsIgnoreCase("BloodPressure")) {
                    // nextText leaves the parser on this element's end tag, so the following
                    // parser.next() moves past it.
                    bloodPressure = parser.nextText();
                } else if (tag.equalsIgnoreCase("Pulse")) {
                    pulse = parser.nextText();
                } else if (tag.equalsIgnoreCase("Temperature")) {
                    temperature = parser.nextText();
                } else if (tag.equalsIgnoreCase("Respiration")) {
                    respiration = parser.nextText();
                } else if (tag.equalsIgnoreCase("Height")) {
                    height = parser.nextText();
                } else if (tag.equalsIgnoreCase("Weight")) {
                    weight = parser.nextText();
                }
            }
            eventType = parser.next();
        }
    }

    /**
     * The number of readings taken.
     */
    public int getCount() {
        // Counts readings not reported blank: with blood pressure "120/80" and pulse "72" set and
        // the other four blank, the result is 2.
        int count = 0;
        for (String value : new String[]{bloodPressure, pulse, temperature, respiration, height, weight}) {
            if (!StringUtils.isBlank(value)) {
                count++;
            }
        }
        return count;
    }

    public boolean hasVitals() {
        // True as soon as one reading is non-blank.
        return getCount() > 0;
    }

    public String getBloodPressure() {
        return bloodPressure;
    }

    public String getPulse() {
        return pulse;
    }

    public String getTemperature() {
        return temperature;
    }

    public String getRespiration() {
        return respiration;
    }

    public String getHeight() {
        return height;
    }

    public String getWeight() {
        return weight;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeString(bloodPressure);
        dest.writeString(pulse);
        dest.writeString(temperature);
        dest.writeString(respiration);
        dest.writeString(height);
        dest.writeString(weight);
    }
}
