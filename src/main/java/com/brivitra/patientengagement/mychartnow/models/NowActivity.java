/*
 * Enum of visit kinds whose only per-constant data is three string resources; everything else the
 * screens ask for, such as colours, icons, animation and date formats, is the same for every
 * constant. Text that names the patient goes through forPatient, which switches to a proxy wording
 * that includes the patient's name when the patient context reports a different patient.
 * getValueFromString and getStringFromValue convert to and from the constant name.
 */
package com.brivitra.patientengagement.mychartnow.models;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.mychartnow.R;
import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * The kind of visit a Now encounter is (the JSON "NowContextID"); it decides the screen's words,
 * colours and pictures. None stands for no current visit.
 */
public enum NowActivity {
    /**
     * Arguments are the string resources for the short description, the start-date label and the
     * end-date label.
     */
    @SerializedName("None") None(R.string.wp_now_context_none, R.string.wp_now_start_label_none, R.string.wp_now_end_label_none),
    @SerializedName("Inpatient") Inpatient(R.string.wp_now_context_inpatient, R.string.wp_now_start_label_inpatient, R.string.wp_now_end_label_inpatient),
    @SerializedName("Emergency") Emergency(R.string.wp_now_context_emergency, R.string.wp_now_start_label_emergency, R.string.wp_now_end_label_emergency);

    @StringRes private final int shortDescription;
    @StringRes private final int startLabel;
    @StringRes private final int endLabel;

    NowActivity(@StringRes int shortDescription, @StringRes int startLabel, @StringRes int endLabel) {
        this.shortDescription = shortDescription;
        this.startLabel = startLabel;
        this.endLabel = endLabel;
    }

    @Nullable
    public static NowActivity getValueFromString(@Nullable String value) {
        for (NowActivity activity : values()) {
            // Matches the constant name ignoring case, so "inpatient" gives Inpatient; null or an
            // unknown name returns null.
            if (activity.name().equalsIgnoreCase(value)) {
                return activity;
            }
        }
        return null;
    }

    @Nullable
    public static String getStringFromValue(@Nullable NowActivity activity) {
        return activity == null ? null : activity.name();
    }

    /**
     * The constant name, so it stays the same only as long as the constants are not renamed.
     */
    public String uniqueIdentifier() {
        return name();
    }

    /**
     * Uses the proxy string, filled with the patient's display name, only when the context marks a
     * different patient and that patient is present. Otherwise it uses the plain self string,
     * which takes no argument.
     */
    private static CharSequence forPatient(Context context, PatientContext patientContext, @StringRes int self, @StringRes int proxy) {
        if (patientContext != null && patientContext.isDifferentPatient() && patientContext.getPatient() != null) {
            return context.getString(proxy, patientContext.getPatient().getDisplayName(context, true));
        }
        return context.getString(self);
    }

    /**
     * The patient context is not consulted; only the fixed resource is returned.
     */
    public CharSequence getShortDescription(Context context, PatientContext patientContext) {
        return context.getString(shortDescription);
    }

    public CharSequence getActivityHeader(Context context, PatientContext patientContext) {
        return forPatient(context, patientContext, R.string.wp_now_activity_header, R.string.wp_now_activity_header_proxy);
    }

    public CharSequence getOtherActivityListTitle(Context context) {
        return context.getString(shortDescription);
    }

    @StringRes
    public int getGenericErrorMessage() {
        return R.string.wp_now_generic_error;
    }

    /**
     * The encounter argument is not used; the short description is put into the welcome header
     * format.
     */
    public CharSequence getWelcomeHeader(Context context, PatientContext patientContext, NowEncounter encounter) {
        return context.getString(R.string.wp_now_welcome_header, getShortDescription(context, patientContext));
    }

    public CharSequence getWelcomeGreeting(Context context, PatientContext patientContext, NowEncounter encounter) {
        return forPatient(context, patientContext, R.string.wp_now_welcome_greeting, R.string.wp_now_welcome_greeting_proxy);
    }

    /**
     * The accessibility flag does not change the label, and the same holds for the end label.
     */
    public CharSequence getStartDateLabel(Context context, boolean forAccessibility) {
        return context.getString(startLabel);
    }

    public CharSequence getEndDateLabel(Context context, boolean forAccessibility) {
        return context.getString(endLabel);
    }

    public CharSequence getStartDateString(Context context, Date date) {
        // Start dates show both date and time, while end dates show only the date, each in the
        // device's locale format.
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    public CharSequence getEndDateString(Context context, Date date) {
        return DateUtils.formatDateTime(context, date.getTime(), DateUtils.FORMAT_SHOW_DATE);
    }

    @ColorInt
    public int getHeaderBackgroundColor(Context context) {
        // Colours, images and icons below come from shared resources, so every visit kind looks
        // the same here.
        return ContextCompat.getColor(context, R.color.wp_now_header_background);
    }

    @ColorInt
    public int getItemFeedHeaderTextColor(Context context) {
        return ContextCompat.getColor(context, R.color.wp_now_header_text);
    }

    public Drawable getItemFeedHeaderBackgroundImage(Context context) {
        return ContextCompat.getDrawable(context, R.drawable.wp_now_header_background);
    }

    @DrawableRes
    public int getIcon() {
        return R.drawable.wp_now_context_icon;
    }

    @DrawableRes
    public int getHeaderIcon() {
        return R.drawable.wp_now_context_icon;
    }

    @RawRes
    public int getHeaderBackgroundAnimation() {
        return R.raw.wp_now_header_animation;
    }

    @DrawableRes
    public int getStartDateIcon() {
        return R.drawable.wp_now_date_icon;
    }

    @DrawableRes
    public int getEndDateIcon() {
        return R.drawable.wp_now_date_icon;
    }

    @DrawableRes
    public int getItemFeedLocationIcon() {
        return R.drawable.wp_now_location_icon;
    }

    @DrawableRes
    public int getItemFeedStartBackgroundImage() {
        return R.drawable.wp_now_header_background;
    }

    @DrawableRes
    public int getItemFeedEndBackgroundImage() {
        return R.drawable.wp_now_header_background;
    }

    @DrawableRes
    public int getFooterImageLeft() {
        return R.drawable.wp_now_footer_image;
    }

    @DrawableRes
    public int getFooterImageRight() {
        return R.drawable.wp_now_footer_image;
    }
}
