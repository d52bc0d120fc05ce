/*
 * Fills an expandable StatusDetailRow with the current COVID screening status taken from a
 * CovidStatus. bindScreeningStatus stores the theme, then either builds the text itself for scored
 * and unscreened states or delegates unscored screenings to bindNoScoreStatus, which also resolves
 * an emergency phone number for its subtexts. Scored and unscored results get an hours-ago suffix
 * from formatHoursAgo appended after a space. Every path ends in StatusDetailRow.setStatus, which
 * enables tap-to-expand whenever the subtext is non-blank. Alert-colored text and icon mark high,
 * medium, positive-test and scoring-error results.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;
import com.brivitra.patientengagement.infectioncontrol.models.NonScoredScreeningStatus;

/**
 * View for displaying the COVID screening status.
 * <p>
 * Call bind by passing in the covid status object and the theme.
 */
public class ScreeningStatusDetailRow extends StatusDetailRow {

    /**
     * Plain clipboard icon, used only when no listed screening status matched.
     */
    private int clipboardIcon = R.drawable.clipboard;
    /**
     * Checked clipboard icon, used for every state in which a screening was answered.
     */
    private int clipboardWithCheckIcon = R.drawable.clipboard_with_check;

    public ScreeningStatusDetailRow(Context context) {
        super(context);
    }

    public ScreeningStatusDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScreeningStatusDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindScreeningStatus(CovidStatus status, IPETheme theme) {
        // Kept on the row so later info banners can be styled; setTheme also tints the expand
        // toggle with the accent color.
        super.setTheme(theme);

        String primaryText;
        String subtext;
        Integer textColor = null;
        Integer icon = clipboardWithCheckIcon;
        switch (status.getScreeningStatus()) {
            case ScreenedNoScore:
                // Unscored screenings are bound by their own method and return early so the scored
                // logic below is skipped.
                bindNoScoreStatus(status.getNonScoredScreeningStatus(), status.getScreeningAnswerHoursAgo(), status.getEmergencyPhoneNumber());
                return;
            case ScreenedHighRisk:      // Screened medium gets same treatment as high.
            case ScreenedMediumRisk:
                // Label and hours-ago phrase are joined with one space; for an answer 3 hours old
                // the second part is the plural string formatted with 3.
                primaryText = TextUtils.join(
                        " ",
                        new String[] {
                                getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_high_risk),
                                formatHoursAgo(status.getScreeningAnswerHoursAgo())});
                // The status object's own description is used as the expandable subtext for high,
                // medium and low risk.
                subtext = status.getScreeningStatusDescription();
                textColor = alertColor;
                break;
            case ScreenedPositiveTest:
                primaryText = TextUtils.join(
                        " ",
                        new String[] {
                                getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_positive_test),
                                formatHoursAgo(status.getScreeningAnswerHoursAgo())});
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_positive_test_subtext);
                textColor = alertColor;
                break;
            case ScreenedLowRisk:
                primaryText = TextUtils.join(
                        " ",
                        new String[] {
                                getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_low_risk),
                                formatHoursAgo(status.getScreeningAnswerHoursAgo())});
                subtext = status.getScreeningStatusDescription();
                break;
            default:
                // Any status not matched above gets fixed strings, no hours-ago suffix and the
                // plain clipboard icon.
                primaryText = getContext().getString(R.string.wp_infection_control_covid_screening_status_not_screened);
                subtext = getContext().getString(R.string.wp_infection_control_covid_screening_status_not_screened_subtext);
                icon = clipboardIcon;   // Not screened
        }

        super.setStatus(primaryText, subtext, icon, textColor);
    }

    private String formatHoursAgo(int hoursAgo) {
        // Zero gets a dedicated string rather than the plural resource.
        if (hoursAgo == 0) {
            return getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_zero_hours_ago);
        }
        // hoursAgo is both the quantity that selects the plural form and the value substituted
        // into it; e.g. 1 selects the singular form filled with 1 in English.
        return getResources().getQuantityString(R.plurals.wp_infection_control_covid_screening_status_screened_hours_ago, hoursAgo, hoursAgo);
    }

    // Special handling for nonscored screenings.
    private void bindNoScoreStatus(NonScoredScreeningStatus nonScoreStatus, int hoursAgo, String orgPhoneNumber) {
        String primaryText;
        String subtext;
        Integer textColor = null;
        Integer icon = clipboardWithCheckIcon;

        // The organization's custom emergency number from the shared session context takes
        // precedence over the number carried on the status.
        String emergencyPhoneString = ContextProvider.getInstance().getOrganizationContext().getOrganization().getCustomString(getContext(),
                IPEOrganization.OrganizationCustomString.EmergencyPhoneNumber);

        if (StringUtils.isBlank(emergencyPhoneString)) {            // Fall back to the phone number from the status
            emergencyPhoneString = orgPhoneNumber;
        }

        switch (nonScoreStatus) {
            // Symptom and exposure outcomes put the emergency number into their subtext.
            case ScreenedSymptomsAndExposure:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_symptoms_and_exposure_reported);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_symptoms_and_exposure_reported_subtext, emergencyPhoneString);
                break;
            case ScreenedNoRiskQuestions:
            // Values not listed fall through here with ScreenedNoRiskQuestions; their subtext is
            // formatted with the links header string instead of a phone number.
            default:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_no_risk_questions);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_no_risk_questions_subtext, getResources().getString(R.string.wp_infection_control_covid_links_header));
                break;
            case ScreenedExposure:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_exposure_reported);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_exposure_reported_subtext, emergencyPhoneString);
                break;
            case ScreenedSymptoms:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_symptoms_reported);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_symptoms_reported_subtext, emergencyPhoneString);
                break;
            case ScreenedNoSymptomsOrExposure:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_nothing_reported);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_non_scored_nothing_reported_subtext);
                break;
            // A scoring error is the only unscored outcome shown in the alert color.
            case ScreenedError:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_no_score);
                subtext = getResources().getString(R.string.wp_infection_control_covid_screening_status_screened_no_score_subtext);
                textColor = alertColor;
                break;
        }

        // Every unscored outcome gets the hours-ago suffix, after its branch chose the base text.
        primaryText = TextUtils.join(" ", new String[] { primaryText, formatHoursAgo(hoursAgo)});

        // setStatus passes no secondary text and hides the divider; a non-blank subtext enables
        // tap-to-expand.
        super.setStatus(primaryText, subtext, icon, textColor);
    }
}
