/*
 * Shows the details of one administered vaccine dose: a dose-number-and-date line, the vaccine
 * name, and optional manufacturer, lot and location fields. The layout is inflated and its views
 * looked up once at construction. Blank optional fields are hidden together with their labels, and
 * a null dose hides the whole layout.
 */
package com.brivitra.patientengagement.infectioncontrol.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivitra.patientengagement.core.utilities.DateUtil;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.infectioncontrol.R;
import com.brivitra.patientengagement.infectioncontrol.models.CovidAdministeredVaccine;

/**
 * Layout holding fields for a dose of a vaccine.  Used to bind and hide fields that do not have info.
 */

public class VaccineDoseSubtext extends LinearLayout {
    private TextView doseDateText;
    /**
     * Each optional value has a label view and a text view; both are hidden together so no label
     * is left without a value.
     */
    private TextView manufacturerLabel;
    private TextView lotLabel;
    private TextView locationLabel;
    private TextView nameText;
    private TextView manufacturerText;
    private TextView lotText;
    private TextView locationText;

    int getLayoutId() {
        return R.layout.covid_status_vaccine_dose_subtext;
    }

    public VaccineDoseSubtext(Context context) {
        super(context);
        initViews(context);
    }

    public VaccineDoseSubtext(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public VaccineDoseSubtext(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflates the dose layout into this LinearLayout, so the lookups below search its
        // children.
        View view = LinearLayout.inflate(context, getLayoutId(), this);
        doseDateText = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_dose_date);
        manufacturerLabel = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_manufacturer_label);
        lotLabel = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_lot_label);
        locationLabel = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_location_label);
        nameText = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_name);
        manufacturerText = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_manufacturer);
        lotText = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_lot);
        locationText = view.findViewById(R.id.wp_covid_status_vaccine_dose_subtext_location);
    }

    /**
     * Bind fields from the Vaccine to the appropriate info text view
     * @param vaccine The vaccine being bound to the layout.
     */
    public void bindVaccine(CovidAdministeredVaccine vaccine) {
        if (vaccine == null) {
            setVisibility(GONE);  // Hide when there is no dose
            return;
        }

        // The date uses the medium month-day-year style and the dose number is turned into a
        // string; both fill the dose-date template, e.g. dose 2 followed by the formatted date.
        String date = DateUtil.formatDate(vaccine.getAdministrationDate(), DateUtil.DateFormatStyle.MEDIUM_MONTH_DATE_YEAR);
        String doseNumber = String.valueOf(vaccine.getDoseNumber());

        doseDateText.setText(getResources().getString(R.string.wp_infection_control_covid_vaccine_status_dose_subtext_dose_date, doseNumber, date));
        // The name is always written, even when blank; only the three fields below are optional.
        nameText.setText(vaccine.getName());

        // A non-blank manufacturer is shown; otherwise label and value are both set to GONE,
        // collapsing their space.
        if (!StringUtils.isBlank(vaccine.getManufacturer())) {
            manufacturerText.setText(vaccine.getManufacturer());
        } else {
            manufacturerLabel.setVisibility(GONE);
            manufacturerText.setVisibility(GONE);
        }

        // Same rule for the lot number.
        if (!StringUtils.isBlank(vaccine.getLotNumber())) {
            lotText.setText(vaccine.getLotNumber());
        } else {
            lotLabel.setVisibility(GONE);
            lotText.setVisibility(GONE);
        }

        // Same rule for the location.
        if (!StringUtils.isBlank(vaccine.getLocation())) {
            locationText.setText(vaccine.getLocation());
        } else {
            locationLabel.setVisibility(GONE);
            locationText.setVisibility(GONE);
        }
    }
}
