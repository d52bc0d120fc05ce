/*
 * Models one component of a test result: its name, its value as text and HTML, unit, reference
 * range, abnormality flag, comments, and the numeric value and bounds. parse fills the fields from
 * XML elements, and writeToParcel and the Parcel constructor copy every field in one fixed order.
 * getRangeText and formatRefRange turn the reference range, or the low and high bounds, into
 * display text. String fields start empty and numeric ones start as NaN, so a component missing an
 * element keeps these defaults.
 */
package epic.mychart.android.library.testresults;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Represents a test result component.
 */
public class TestComponent implements IParcelable {
    /**
     * Strings start empty rather than null, so the length checks in getRangeText and
     * formatRefRange work on a component whose element never appeared.
     */
    private String value = "";
    private String htmlValue = "";
    private String unit = "";
    private String low = "";
    private String high = "";
    private String refRange = "";
    private String flag = "";
    private String componentComments = "";
    private String htmlComments = "";
    private String name = "";
    /**
     * NaN marks a bound or value that was absent or not a number. NaN compares unequal to
     * everything, itself included, so callers need Double.isNaN to test for it.
     */
    private double numericHigh = Double.NaN;
    private double numericLow = Double.NaN;
    private double numericValue = Double.NaN;

    public TestComponent() {
    }

    private void setHtmlComments(String htmlComments) {
        this.htmlComments = htmlComments;
    }

    private void setHtmlValue(String htmlValue) {
        this.htmlValue = htmlValue;
    }

    public String getComponentComments() {
        // Here the getter applies trimOrEmpty, whereas flag, high, low, name, unit, value and
        // refRange pass through it in their setters.
        return TextHelper.trimOrEmpty(componentComments);
    }

    public void setFlag(String flag) {
        this.flag = TextHelper.trimOrEmpty(flag);
    }

    public void setHigh(String high) {
        this.high = TextHelper.trimOrEmpty(high);
    }

    public void setLow(String low) {
        this.low = TextHelper.trimOrEmpty(low);
    }

    public String getHigh() { return this.high; }

    public void setRefRange(String refRange) {
        this.refRange = TextHelper.trimOrEmpty(refRange);
    }

    public String getHtmlValue() {
        return htmlValue;
    }

    public void setValue(String value) {
        this.value = TextHelper.trimOrEmpty(value);
    }

    public double getNumericLow() {
        return numericLow;
    }

    public double getNumericValue() {
        return numericValue;
    }

    public String getRefRange() {
        return refRange;
    }

    public String getUnit() {
        return unit;
    }

    public String getValue() {
        return value;
    }

    public boolean isAbnormal() {
        // Panic and Abnormal both count as abnormal; only a flag other than "A" and "AA" is
        // normal.
        return getFlagLevel() != AbnormalityLevel.Normal;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<TestComponent> CREATOR = new TestComponentCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags){
        // The order must match the Parcel constructor field for field, including refRange written
        // a second time after name; dropping either copy on one side only would shift every later
        // read.
        dest.writeString(value);
        dest.writeString(htmlValue);
        dest.writeString(unit);
        dest.writeString(low);
        dest.writeString(high);
        dest.writeString(refRange);
        dest.writeString(flag);
        dest.writeString(componentComments);
        dest.writeString(htmlComments);
        dest.writeString(name);
        dest.writeString(refRange);
        dest.writeDouble(numericHigh);
        dest.writeDouble(numericLow);
        dest.writeDouble(numericValue);
    }

    public void setComponentComments(String componentComments) {
        this.componentComments = componentComments;
    }

    public void setNumericLow(double numericLow) {
        this.numericLow = numericLow;
    }

    public String getFlag() {
        return flag;
    }

    public AbnormalityLevel getFlagLevel() {
        // Matches the flag exactly and case-sensitively, after setFlag has passed it through
        // trimOrEmpty. "AA" gives Panic and "A" gives Abnormal, while "a", "H" or empty text all
        // give Normal.
        switch (getFlag()) {
            case "AA": //Panic
                return AbnormalityLevel.Panic;
            case "A":  //Abnormal
                return AbnormalityLevel.Abnormal;
            default:   //Normal or no flag
                return AbnormalityLevel.Normal;
        }
    }


    public void setName(String name) {
        this.name = TextHelper.trimOrEmpty(name);
    }

    public String getHtmlComments() {
        return htmlComments;
    }

    public void setUnit(String unit) {
        this.unit = TextHelper.trimOrEmpty(unit);
    }

    public String getLow() {
        return low;
    }

    public String getName() {
        return name;
    }

    public double getNumericHigh() {
        return numericHigh;
    }

    public void setNumericHigh(double numericHigh) {
        this.numericHigh = numericHigh;
    }

    public String getRangeText() {
        // An explicit refRange wins. Otherwise low and high are joined with a hyphen, or whichever
        // one is present is used alone. For example, low "3.5" with high "5.0" gives "3.5-5.0",
        // low alone gives "3.5", and with neither the result is empty.
        String refRange = this.getRefRange();
        if (refRange.length() == 0) {
            //There isn't a refRange given, so we'll make one.
            String maxRange = this.getHigh();
            String minRange = this.getLow();

            if (minRange.length() > 0 && maxRange.length() > 0) {
                refRange = minRange + "-" + maxRange;
            }
            else if (minRange.length() > 0) {
                refRange = minRange;
            }
            else if (maxRange.length() > 0) {
                refRange = maxRange;
            }
        }
        return refRange;
    }

    public void setNumericValue(double numericValue) {
        this.numericValue = numericValue;
    }

    public String formatRefRange(Context context) {
        String maxRange = this.getHigh();
        String minRange = this.getLow();
        String unit = this.getUnit();

        // Unlike getRangeText, having both bounds takes priority over an explicit refRange, and
        // they are formatted with the unit through a string resource. refRange comes next, then a
        // single bound with the unit. With nothing set the result is null rather than empty.
        if (minRange.length() > 0 && maxRange.length() > 0) {
            return context.getString(R.string.wp_test_results_ref_range_two_values, minRange, maxRange, unit);
        }
        else if (!TextHelper.isNullOrEmpty(this.getRefRange())) {
            return  this.getRefRange();
        }
        else if (minRange.length() > 0) {
            // Low alone and high alone use the same one-value resource, so the text does not say
            // which bound it is.
            return context.getString(R.string.wp_test_results_ref_range_one_value, minRange, unit);
        }
        else if (maxRange.length() > 0) {
            return context.getString(R.string.wp_test_results_ref_range_one_value, maxRange, unit);
        }
        return null;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException {
        // Starts after the opening tag and loops until the parser leaves endTag. Names match
        // case-insensitively, unknown elements are skipped, and a repeated element overwrites the
        // earlier value.
        int eventType = parser.next();

        while (XmlUtils.isWithinElement(parser, eventType, endTag)) {
            if (eventType == XmlPullParser.START_TAG) {
                String name = XmlUtils.getLocalName(parser);

                if (name.equalsIgnoreCase("ComponentComments")) {
                    // Only ComponentComments and RefRange go through removeCarriageReturns;
                    // HtmlValue and HtmlComments are stored untouched and untrimmed.
                    String componentComments = TextHelper.removeCarriageReturns(parser.nextText());
                    setComponentComments(componentComments);
                } else if (name.equalsIgnoreCase("Flag")) {
                    setFlag(parser.nextText());
                } else if (name.equalsIgnoreCase("High")) {
                    setHigh(parser.nextText());
                } else if (name.equalsIgnoreCase("Low")) {
                    setLow(parser.nextText());
                } else if (name.equalsIgnoreCase("Name")) {
                    setName(parser.nextText());
                } else if (name.equalsIgnoreCase("RefRange")) {
                    String refRange = TextHelper.removeCarriageReturns(parser.nextText());
                    setRefRange(refRange);
                } else if (name.equalsIgnoreCase("Unit")) {
                    setUnit(parser.nextText());
                } else if (name.equalsIgnoreCase("Value")) {
                    setValue(parser.nextText());
                } else if (name.equalsIgnoreCase("NumericHigh")) {
                    // nextText has already consumed the element's text before Double.valueOf runs.
                    // A value it cannot read, such as "<5" or empty text, therefore leaves the
                    // field at NaN or its earlier value, and the loop moves on to the next
                    // element.
                    try {
                        setNumericHigh(Double.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                }  else if (name.equalsIgnoreCase("NumericLow")) {
                    try {
                        setNumericLow(Double.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                } else if (name.equalsIgnoreCase("NumericValue")) {
                    try {
                        setNumericValue(Double.valueOf(parser.nextText()));
                    } catch (NumberFormatException e) {
                        //do nothing
                    }
                } else if (name.equalsIgnoreCase("HtmlValue")) {
                    String value = parser.nextText();
                    setHtmlValue(value);
                } else if (name.equalsIgnoreCase("HtmlComments")) {
                    String comments = parser.nextText();
                    setHtmlComments(comments);
                }
            }

            eventType = parser.next();
        }
    }

    public TestComponent(Parcel in) {
        // Reads in writeToParcel's order; the second refRange read overwrites the first with the
        // same value.
        value = in.readString();
        htmlValue = in.readString();
        unit = in.readString();
        low = in.readString();
        high = in.readString();
        refRange = in.readString();
        flag = in.readString();
        componentComments = in.readString();
        htmlComments = in.readString();
        name = in.readString();
        refRange = in.readString();
        numericHigh = in.readDouble();
        numericLow = in.readDouble();
        numericValue = in.readDouble();
    }
}
