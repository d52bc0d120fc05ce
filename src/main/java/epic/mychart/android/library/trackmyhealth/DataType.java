/*
 * Maps the server's numeric measurement kinds to Google Fit details: the data source to read, its
 * value type, the row icon and the sign a value may have. toDataType turns a server number into a
 * constant. getGoogleFitRestRequestUrl builds the REST address for a time range or for a page of
 * changes. googleFitToCache converts the metric value Google Fit returns into the unit of the
 * flowsheet row. Types without a data source are not Google Fit rows and get an empty address.
 */
package epic.mychart.android.library.trackmyhealth;

import epic.mychart.android.library.R;
import epic.mychart.android.library.googlefit.GoogleFitValueType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * The kind of measurement a flowsheet row holds, as the server numbers it, with what Google Fit
 * needs to read the same kind of data.
 */
public enum DataType {
    UNKNOWN(0, Sign.ANY, null, null, 0),
    /**
     * Systolic and diastolic share one data source string, so both are read from the same blood
     * pressure points.
     */
    SYSTOLIC(1, Sign.POSITIVE_ONLY, "derived:com.google.blood_pressure:com.google.android.gms:merged",
            GoogleFitValueType.FLOAT_POINT_VALUE, R.drawable.wp_tmh_fit_row_blood_pressure),
    DIASTOLIC(2, Sign.POSITIVE_ONLY, "derived:com.google.blood_pressure:com.google.android.gms:merged",
            GoogleFitValueType.FLOAT_POINT_VALUE, R.drawable.wp_tmh_fit_row_blood_pressure),
    BLOOD_GLUCOSE(3, Sign.POSITIVE_ONLY, "derived:com.google.blood_glucose:com.google.android.gms:merged",
            GoogleFitValueType.FLOAT_POINT_VALUE, R.drawable.wp_tmh_fit_row_glucose),
    STEP_COUNT(4, Sign.POSITIVE_OR_ZERO, "derived:com.google.step_count.delta:com.google.android.gms:estimated_steps",
            GoogleFitValueType.INTEGER_VALUE, R.drawable.wp_tmh_fit_row_steps),
    DISTANCE_WALKING_RUNNING(5, Sign.POSITIVE_OR_ZERO, "derived:com.google.distance.delta:com.google.android.gms:merge_distance_delta",
            GoogleFitValueType.FLOAT_POINT_VALUE, R.drawable.wp_tmh_fit_row_distance),
    /**
     * The insulin types have no data source, so isGoogleFitRow is false for them and their icon is
     * 0.
     */
    INSULIN_DELIVERY_BASAL(6, Sign.POSITIVE_OR_ZERO, null, null, 0),
    INSULIN_DELIVERY_BOLUS(7, Sign.POSITIVE_OR_ZERO, null, null, 0);

    /** Which values a reading of the type may take. */
    public enum Sign {
        ANY,
        POSITIVE_ONLY,
        POSITIVE_OR_ZERO,
        NEGATIVE_ONLY,
        NEGATIVE_OR_ZERO
    }

    private static final String FIT_DATA_SOURCES_URL = "https://www.googleapis.com/fitness/v1/users/me/dataSources/";
    private static final double METERS_PER_MILE = 1609.344;
    private static final double MG_PER_DL_PER_MMOL_PER_L = 18.0;

    private final int value;
    private final Sign sign;
    private final String googleFitDataSource;
    private final GoogleFitValueType googleFitValueType;
    private final int imageResourceId;

    DataType(int value, Sign sign, String googleFitDataSource, GoogleFitValueType googleFitValueType, int imageResourceId) {
        this.value = value;
        this.sign = sign;
        this.googleFitDataSource = googleFitDataSource;
        this.googleFitValueType = googleFitValueType;
        this.imageResourceId = imageResourceId;
    }

    /**
     * Scans the constants in order. A number with no match, such as 99, gives UNKNOWN rather than
     * null or an exception.
     */
    public static DataType toDataType(int value) {
        for (DataType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    Sign getSign() {
        return sign;
    }

    /** @return the image shown beside the type's Google Fit switch, or 0 when it has none. */
    public int getImageResourceId() {
        return imageResourceId;
    }

    public boolean isGoogleFitRow() {
        return googleFitDataSource != null;
    }

    public GoogleFitValueType getGoogleFitValueType() {
        return googleFitValueType;
    }

    /** @return the Google Fit data source read for the type; types read together share it. */
    public String getGoogleFitRestRequestContent() {
        return googleFitDataSource;
    }

    /**
     * @return the Google Fit address of the type's points between the dates, or of the points
     * added since the page token when there is one; empty for a type Google Fit does not hold.
     */
    public String getGoogleFitRestRequestUrl(Date startDate, Date endDate, String pageToken) {
        if (googleFitDataSource == null) {
            return "";
        }
        String url = FIT_DATA_SOURCES_URL + googleFitDataSource;
        // A page token of only spaces counts as none, so the dated range form is used instead.
        if (pageToken != null && !pageToken.trim().isEmpty()) {
            return url + "/dataPointChanges?pageToken=" + pageToken;
        }
        // The dataset id is the start and end in nanoseconds joined by a hyphen. For example, 1000
        // ms and 2000 ms give "1000000000-2000000000". Both dates must be non-null on this path,
        // though the token path never touches them.
        return url + "/datasets/" + TimeUnit.MILLISECONDS.toNanos(startDate.getTime()) + "-"
                + TimeUnit.MILLISECONDS.toNanos(endDate.getTime());
    }

    /**
     * Converts a Google Fit value (metres, mmol/L) to the unit of the flowsheet row.
     */
    public double googleFitToCache(double fitValue, String unit) {
        // A null unit becomes "", which matches no prefix, so the metric value passes through
        // unchanged.
        String lowerUnit = unit == null ? "" : unit.trim().toLowerCase();
        switch (this) {
            case DISTANCE_WALKING_RUNNING:
                // The prefix check accepts "mi", "mile" or "miles": 3218.688 metres / 1609.344 = 2
                // miles. With unit "km", 5000 metres gives 5.0. A unit such as "m" keeps metres.
                if (lowerUnit.startsWith("mi")) {
                    return fitValue / METERS_PER_MILE;
                } else if (lowerUnit.startsWith("km")) {
                    return fitValue / 1000.0;
                }
                return fitValue;
            case BLOOD_GLUCOSE:
                // A unit beginning with "mg" multiplies the mmol/L value by 18, so 5.5 becomes 99.
                // Any other unit keeps the value as it came.
                return lowerUnit.startsWith("mg") ? fitValue * MG_PER_DL_PER_MMOL_PER_L : fitValue;
            default:
                return fitValue;
        }
    }
}
