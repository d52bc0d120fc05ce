/*
 * A Goal is filled either by parse, from a goal XML element, or by the Parcel constructor, and it
 * is written out through writeToParcel. The two parcel methods must keep the same field order: id,
 * description, goal type name, value type name, readings. parse matches child tags without regard
 * to case and reads readings as a nested list of Reading items. Unknown tags are skipped, and
 * absent tags keep their defaults: empty strings, UNKNOWN types and an empty list.
 */
package epic.mychart.android.library.clinical;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A class that defines a goal parsed from XML, with its readings (latest first).
 */
public class Goal implements IParcelable {
    private String id = "";
    private String description = "";
    private GoalType goalType = GoalType.UNKNOWN;
    private ValueType valueType = ValueType.UNKNOWN;
    private ArrayList<Reading> readings = new ArrayList<>();

    // region Enums
    public enum GoalType {
        BLOOD_PRESSURE, WEIGHT, RESULT_COMPONENT, QUESTION, UNKNOWN;

        /**
         * The text is lowercased before matching, so "BloodPressure" and "bloodpressure" both give
         * BLOOD_PRESSURE, while null or any unlisted value gives UNKNOWN instead of throwing.
         */
        public static GoalType getEnum(String type) {
            if (type == null) {
                return UNKNOWN;
            }
            switch (TextHelper.toLowercase(type)) {
                case "bloodpressure": return BLOOD_PRESSURE;
                case "weight": return WEIGHT;
                case "resultcomponent": return RESULT_COMPONENT;
                case "question": return QUESTION;
                default: return UNKNOWN;
            }
        }
    }

    public enum ValueType {
        NUMERIC, CATEGORY, UNKNOWN;

        /**
         * Uses the same lowercased match as GoalType: "Numeric" gives NUMERIC, and null or an
         * unlisted value gives UNKNOWN.
         */
        public static ValueType getEnum(String type) {
            if (type == null) {
                return UNKNOWN;
            }
            switch (TextHelper.toLowercase(type)) {
                case "numeric": return NUMERIC;
                case "category": return CATEGORY;
                default: return UNKNOWN;
            }
        }
    }
    // endregion

    public Goal() {}

    // region Parsers
    @Override
    public void parse(XmlPullParser parser, String tag) throws XmlPullParserException, IOException {
        // The first next() moves past the goal's own start tag, so the loop sees only its children
        // and ends once isWithinElement returns false for tag.
        int eventType = parser.next();
        while (XmlUtils.isWithinElement(parser, eventType, tag)) {
            if (eventType == XmlPullParser.START_TAG) {
                // Tag names are lowercased before the switch, so every case label must be
                // lowercase; if a tag appears twice, the last occurrence wins.
                String tagName = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                switch (tagName) {
                    case "id":
                        id = parser.nextText();
                        break;
                    case "description":
                        description = parser.nextText();
                        break;
                    case "goaltype":
                        goalType = GoalType.getEnum(parser.nextText());
                        break;
                    case "valuetype":
                        valueType = ValueType.getEnum(parser.nextText());
                        break;
                    case "readings":
                        // Replaces the list made by the field initializer with the items parseList
                        // returns.
                        readings = XmlUtils.parseList(parser, "Reading", "Readings", Reading.class).getItems();
                        break;
                }
            }
            // Called after every event, including the end tag that nextText leaves the parser on,
            // so each child is visited once.
            eventType = parser.next();
        }
    }
    // endregion

    // region Properties
    public String getDescription(Context context) { return description; }

    public GoalType getGoalType() { return goalType; }

    public ValueType getValueType() { return valueType; }

    /**
     * Returns the field itself, so a caller that changes the list changes this goal.
     */
    public List<Reading> getReadings() { return readings; }
    // endregion

    // region Parcel
    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<Goal> CREATOR = new GoalCreator();

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Enums are written by name so that valueOf in the Parcel constructor can restore them.
        out.writeString(id);
        out.writeString(description);
        out.writeString(goalType.name());
        out.writeString(valueType.name());
        out.writeTypedList(readings);
    }

    /**
     * Reads in exactly the order writeToParcel wrote; readTypedList fills the list the initializer
     * already created, so readings is never null.
     */
    public Goal(Parcel in) {
        id = in.readString();
        description = in.readString();
        // valueOf throws IllegalArgumentException for a name that matches no constant, so the
        // written names must match the current constants.
        goalType = GoalType.valueOf(in.readString());
        valueType = ValueType.valueOf(in.readString());
        in.readTypedList(readings, Reading.CREATOR);
    }
    // endregion
}
