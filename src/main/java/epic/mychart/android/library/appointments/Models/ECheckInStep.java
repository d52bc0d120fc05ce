/*
 * Holds one step of the e-check-in flow: ID, name, filtered flag, status and an integer action.
 * parse fills it from XML, and the Parcel methods carry all five values in one fixed order.
 */
package epic.mychart.android.library.appointments.Models;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** Шаги процесса электронной проверки. */
public class ECheckInStep implements IParcelable {
    /** ID для шага. */
    private String stepId;
    /** Название шага. */
    private String stepName;
    /** Является ли шаг отфильтрованным. */
    private boolean filtered;
    /** Статус шага. */
    private String status;
    /** Действие шага. */
    private int action;

    public ECheckInStep() {
    }

    /** ID для шага. */
    public String getStepId() {
        return stepId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stepId);
        dest.writeString(stepName);
        // The flag travels as a one-element boolean array, so the reader must allocate exactly one
        // slot.
        dest.writeBooleanArray(new boolean[]{filtered});
        dest.writeString(status);
        dest.writeInt(action);
    }

    /**
     * Увеличение шага из Parcel.
     * @param in Parcel экземпляра Step.
     */
    public ECheckInStep(Parcel in) {
        stepId = in.readString();
        stepName = in.readString();
        // Parcel.readBooleanArray throws if this length differs from the written one, so it must
        // stay 1 while writeToParcel writes one flag.
        boolean[] boolVals = new boolean[1];
        in.readBooleanArray(boolVals);
        filtered = boolVals[0];
        status = in.readString();
        action = in.readInt();
    }

    /**
     * Unlike the other models, tag names here are compared with equals, so "stepid" or "STEPID" is
     * ignored and only the exact spelling is read.
     */
    @Override
    public void parse(XmlPullParser parser, String end) throws XmlPullParserException, IOException {
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, end)) {
            if (eventType == XmlPullParser.START_TAG) {
                String elementName = XmlUtils.getLocalName(parser);
                if (elementName.equals("StepId")) {
                    stepId = parser.nextText();
                }
                else if (elementName.equals("StepName")) {
                    stepName = parser.nextText();
                }
                else if (elementName.equals("IsFiltered")) {
                    // Only "true" in any case sets filtered, and any other text clears it.
                    filtered = Boolean.valueOf(parser.nextText());
                }
                else if (elementName.equals("Status")) {
                    status = parser.nextText();
                }
                else if (elementName.equals("Action")) {
                    // The text must be a decimal integer such as "3". Any other text makes
                    // Integer.parseInt throw NumberFormatException, which is not caught here and
                    // leaves parse.
                    action = Integer.parseInt(parser.nextText());
                }
            }
            eventType = parser.next();
        }
    }

    public static final Parcelable.Creator<ECheckInStep> CREATOR = new ECheckInStepCreator();

}
