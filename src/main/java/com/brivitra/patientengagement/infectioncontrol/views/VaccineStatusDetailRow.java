/*
 * Fills this row from a CovidStatus by choosing a title, an optional due-date subtitle and either
 * plain subtext or a stack of per-dose views, based on the vaccine status. It then passes them to
 * the inherited setDetailedStatus. The theme is applied before any text is chosen. An Unknown
 * status also adds an info banner. A Completed status with the green light recolors the primary
 * text and swaps the icon.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidAdministeredVaccine;
import com.brivitra.patientengagement.infectioncontrol.models.CovidStatus;

import java.util.Date;
import java.util.List;

/**
 * Extends StatusDetailRow in order to populate the vaccine status for COVID statuses.
 */
public class VaccineStatusDetailRow extends StatusDetailRow {
    /**
     * Icon handed to setDetailedStatus; it starts as the syringe and is changed only in the
     * Completed green-light case.
     */
    private int iconResId = R.drawable.syringe;

    public VaccineStatusDetailRow(Context context) {
        super(context);
    }

    public VaccineStatusDetailRow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VaccineStatusDetailRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Any vaccine status other than the four handled cases hides the whole row and returns before
     * setDetailedStatus, so nothing from this call is displayed.
     */
    public void setStatus(CovidStatus covidStatus, boolean showInsetDivider, IPETheme theme) {
        super.setTheme(theme);

        // String forms of the dose counts, used as format arguments for the in-progress and
        // completed titles.
        String vaccineDosesAdminstered = String.valueOf(covidStatus.getVaccineDosesAdministered());
        String vaccineDosesRequired = String.valueOf(covidStatus.getVaccineDosesRequired());
        String statusTitle;
        String statusSubtitle = null;
        String statusSubtext = null;

        switch(covidStatus.getVaccineStatus()) {
            case NotStarted:
                statusTitle = getContext().getString(R.string.wp_infection_control_covid_vaccine_status_not_started);
                statusSubtext = getContext().getString(R.string.wp_infection_control_covid_vaccine_status_not_started_subtext);
                break;
            case InProgress:
                // With a positive required count the title shows both counts; otherwise a plural
                // string is chosen by the administered count, so 1 dose with 0 required picks the
                // singular form.
                if (covidStatus.getVaccineDosesRequired() > 0) {
                    statusTitle = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_in_progress, vaccineDosesAdminstered, vaccineDosesRequired);
                } else {
                    statusTitle = getResources().getQuantityString(R.plurals.wp_infection_control_covid_vaccine_status_in_progress_no_req_doses,
                            covidStatus.getVaccineDosesAdministered(), covidStatus.getVaccineDosesAdministered());
                }
                // The subtitle is set only when a next due date exists; otherwise it stays null.
                if (covidStatus.getNextVaccineDueDate() != null) {
                    statusSubtitle = buildInProgressSubtext(covidStatus.getNextVaccineDueDate(), covidStatus.getVaccineDosesAdministered(), covidStatus.getVaccineDosesRequired());
                }
                // For InProgress and Completed, statusSubtext stays null and the administered
                // doses are shown through a custom subtext view instead.
                setVaccineSubtext(covidStatus.getAdministeredVaccines());
                break;
            case Completed:
                statusTitle = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_completed, vaccineDosesAdminstered, vaccineDosesRequired);
                setVaccineSubtext(covidStatus.getAdministeredVaccines());
                if (covidStatus.shouldShowVaccineGreenLight()) {
                    primaryText.setTextColor(okColor);
                    iconResId = R.drawable.circle_check_icon;
                }
                break;
            case Unknown:
                statusTitle = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_unknown);
                statusSubtext = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_unknown_subtext);
                String infoBannerText = getResources().getString(R.string.wp_infection_control_covid_vaccine_status_incomplete_banner_text);
                super.setInfoBanner(infoBannerText, true);
                break;
            default:
                // Don't show anything
                setVisibility(View.GONE);
                return;
        }
        // statusSubtitle and statusSubtext may both be null at this point, depending on the branch
        // taken.
        super.setDetailedStatus(statusTitle, statusSubtitle, statusSubtext, iconResId, null, showInsetDivider);
    }
    // Builds the correct return date subtext depending on the number of doses administered and required.
    private String buildInProgressSubtext(Date returnDate, int vaccineDosesAdminstered, int vaccineDosesRequired) {
        String formattedDate = DateUtil.formatDate(returnDate, DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
        // Exactly one of two doses given uses a dedicated two-dose string; any other case names
        // the next dose as administered plus one, e.g. 2 given of 3 yields "3" with the formatted
        // date.
        if (vaccineDosesRequired == 2 && vaccineDosesAdminstered == 1) {
            return getResources().getString(R.string.wp_infection_control_covid_vaccine_status_in_progress_subtitle_two_doses, formattedDate);
        } else {
            return getResources().getString(R.string.wp_infection_control_covid_vaccine_status_in_progress_subtitle, String.valueOf(vaccineDosesAdminstered + 1), formattedDate);
        }
    }

    // Sets the administered vaccine sub texts, one line for each administered vaccine.
    private void setVaccineSubtext(List<CovidAdministeredVaccine> administeredVaccines) {
        // A null or empty list leaves the custom subtext unset, so no dose lines appear.
        if (administeredVaccines == null || administeredVaccines.isEmpty()) {
            // do nothing if theres nothing here
            return;
        }

        // Vertical container that stacks one dose view per vaccine, in list order.
        LinearLayout vaccineSubtextCollection = new LinearLayout(getContext());
        vaccineSubtextCollection.setOrientation(LinearLayout.VERTICAL);
        for (CovidAdministeredVaccine vaccine: administeredVaccines) {
            // a layout element that shows a single vaccine name and given date
            VaccineDoseSubtext covidVaccineSubtext = new VaccineDoseSubtext(getContext());
            covidVaccineSubtext.bindVaccine(vaccine);
            vaccineSubtextCollection.addView(covidVaccineSubtext);
        }

        // The whole stack is installed as a single custom subtext view.
        super.setCustomSubtext(vaccineSubtextCollection);
    }
}
