/*
 * Renders one entry of a previous-screening history as an HxStatusRow. bindScreening maps the
 * screening's status, and for unscored screenings its secondary status, to a display string and an
 * optional alert color. It formats the answer date as the subtext and passes both to
 * HxStatusRow.setStatus along with a clipboard icon. High, medium, positive-test and scoring-error
 * results are tinted with the shared alertColor, while a NotScreened screening hides the row
 * instead of binding anything.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidPreviousScreening;

/**
 * Extends HxStatusRow to do some additional processing/binding of the CovidPreviousScreening model.
 */
public class HxScreeningStatusRow extends HxStatusRow {
    public HxScreeningStatusRow(Context context) {
        super(context);
    }

    public HxScreeningStatusRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HxScreeningStatusRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bindScreening(CovidPreviousScreening screening) {
        String primaryText = null;
        // Null means setStatus leaves the layout's default text and icon color in place.
        Integer textIconColor = null;
        // Every bound status uses this same icon; because it is non-null, setStatus always shows
        // the image rather than making it invisible.
        int icon = R.drawable.clipboard_with_check;

        switch (screening.getScreeningStatus()) {
            case NotScreened:
                // Only this row is hidden; the rest of the view hierarchy stays visible.
                setVisibility(GONE);
                return;
            case ScreenedLowRisk:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_low_risk);
                break;
            case ScreenedHighRisk:
            // Medium risk is shown with the same text and alert color as high risk.
            case ScreenedMediumRisk:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_high_risk);
                textIconColor = alertColor;
                break;
            case ScreenedPositiveTest:
                primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_positive_test);
                textIconColor = alertColor;
                break;
            case ScreenedNoScore:
                // Unscored screenings are told apart by a second status; of these, only a scoring
                // error is tinted with the alert color.
                switch(screening.getNonScoredScreeningStatus()) {
                    case ScreenedError:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_no_score);
                        textIconColor = alertColor;
                        break;
                    case ScreenedSymptomsAndExposure:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_non_scored_symptoms_and_exposure_reported);
                        break;
                    case ScreenedNoRiskQuestions:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_non_scored_no_risk_questions);
                        break;
                    case ScreenedNoSymptomsOrExposure:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_non_scored_nothing_reported);
                        break;
                    case ScreenedSymptoms:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_non_scored_symptoms_reported);
                        break;
                    case ScreenedExposure:
                        primaryText = getResources().getString(R.string.wp_infection_control_covid_hx_screening_non_scored_exposure_reported);
                        break;
                }
        }

        // The answer date, formatted in the medium month-day-year style, becomes the subtext; if
        // the formatted string is blank, setStatus hides the subtext view.
        String subtext = DateUtil.formatDate(screening.getAnswerDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);

        super.setStatus(primaryText, subtext, icon, textIconColor);
    }
}
