/*
 * Pairs two readings taken together. The first is held by the FlowsheetReading superclass, and the
 * second sits in secondReading, which every getter here reads. formatSecondValue turns the second
 * reading into display text according to its value type. In the Parcel form, the superclass fields
 * are written before the second reading.
 */
package epic.mychart.android.library.trackmyhealth;

import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;

import java.util.Date;
import java.util.Locale;

/**
 * An extension of {@link FlowsheetReading} to contain two readings.
 */
class FlowsheetTwoReadings extends FlowsheetReading {
    private final FlowsheetReading secondReading;

    public FlowsheetTwoReadings(FlowsheetReading reading1, FlowsheetReading reading2) {
        super(reading1);
        // The second reading is stored as a new FlowsheetReading built from reading2, not as the
        // object that was passed in.
        this.secondReading = new FlowsheetReading(reading2);
    }

    CustomListOption getCustomOption() { return secondReading.getCustomList(); }

    String getCustomOptionName() { return getCustomOption().getValue(); }

    String getCustomOptionText() { return getCustomOption().getDisplayName(); }

    Date getDate() {
        // The date comes from the second reading, not the first.
        return secondReading.getInstantTaken();
    }

    /**
     * Gets the numeric value of the second reading.
     * @return The numeric value of the second reading.
     */
    double getSecondNumericValue() {
        return secondReading.getNumericValue();
    }

    RowValueType getType() {
        return secondReading.getValueType();
    }

    /**
     * Gets the string value of the second reading.
     * @return The string value of the second reading.
     */
    String getSecondStringValue() {
        return secondReading.getStringValue();
    }

    boolean isDisplayed() {
        return secondReading.isAbnormal();
    }

    boolean isValid() {
        return secondReading.isEditable();
    }

    /**
     * Determines how the value of the second reading should be formatted.
     *
     * @return A properly formatted value for the reading.
     */
    String formatSecondValue(boolean getValueText, int decimalPlaces) {
        switch (getType()) {
            case NUMERIC:
                // Formatting temporarily swaps the JVM-wide default locale for the app's format
                // locale. The previous default is restored before returning.
                Locale locale = Locale.getDefault();
                Locale.setDefault(LocaleUtil.getFormatLocale());
                // getValueText selects the text form of the number; otherwise the plain numeric
                // form is used. Both forms are given decimalPlaces.
                String customFormat = getValueText ? AuthState.formatNumberText(Double.valueOf(getSecondNumericValue()), decimalPlaces)
                        : AuthState.formatNumber(getSecondNumericValue(), decimalPlaces);
                Locale.setDefault(locale);
                return customFormat;

            case STRING:
                return getSecondStringValue();

            default:
                // Any type other than NUMERIC or STRING is treated as a custom list option. The
                // result is its display name for text, otherwise its value.
                return getValueText ? getCustomOptionText() : getCustomOptionName();
        }
    }

    //region Parcelable Support
    public static final Parcelable.Creator<FlowsheetTwoReadings> CREATOR =
            new Parcelable.Creator<FlowsheetTwoReadings>() {
                @Override
                public FlowsheetTwoReadings createFromParcel(Parcel source) {
                    return new FlowsheetTwoReadings(source);
                }

                @Override
                public FlowsheetTwoReadings[] newArray(int size) {
                    return new FlowsheetTwoReadings[size];
                }
            };

    public FlowsheetTwoReadings() {
        this.secondReading = new FlowsheetReading();
    }

    public FlowsheetTwoReadings(Parcel in) {
        super(in);
        // Read after super(in) to match writeToParcel, which writes the superclass fields first.
        this.secondReading = in.readParcelable(FlowsheetReading.class.getClassLoader());
    }

    @Override
    public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(secondReading, flags);
    }
    //endregion
}
