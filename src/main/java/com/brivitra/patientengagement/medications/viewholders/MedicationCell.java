package com.brivitra.patientengagement.medications.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.inlineeducation.IInlineEducationSource;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.ui.InlineEducationView;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.models.Medication;

import java.util.List;

public class MedicationCell extends CellViewHolder<MedicationCell.MedicationCellModel> {
    private final TextView titleView;
    private final TextView detailsView;
    final InlineEducationView inlineEducationView;
    private final ConstraintLayout nameContainer;
    private final View confidentialContainer;
    private final TextView confidentialInfoText;
    private final ImageView confidentialInfoIcon;
    private final Context context;

    public MedicationCell(View view, Context context) {
        super(view);

        titleView = (TextView) view.findViewById(R.id.wp_standard_cell_title);
        detailsView = (TextView) view.findViewById(R.id.wp_standard_cell_details);
        inlineEducationView = (InlineEducationView) view.findViewById(R.id.wp_medication_cell_inlineeducation);
        nameContainer = (ConstraintLayout) view.findViewById(R.id.wp_medication_cell_name_container);
        confidentialContainer = view.findViewById(R.id.wp_medication_confidential_med_container);
        confidentialInfoText = (TextView) view.findViewById(R.id.wp_medication_confidential_med_info_text);
        confidentialInfoIcon = (ImageView) view.findViewById(R.id.wp_medication_confidential_med_info_icon);
        this.context = context;
    }

    //Compile the medication name, details, and any other labels and update the accessibility content description
    private void updateContentDescription() {
        // Example: "Aspirin, 81 mg oral daily" for the name followed by the details.
        String contentDescription = titleView.getText().toString() + ", " + detailsView.getText().toString();

        //If we have confidential info, but the ImageView button is not visible, we need to add confidential info label to content description
        if (confidentialContainer.getVisibility() == View.VISIBLE && confidentialInfoIcon.getVisibility() == View.GONE) {
            contentDescription += ", " + confidentialInfoText.getText().toString();
        }

        //If we have an available education resource, we need to add it to the content description
        if (inlineEducationView.getVisibility() == View.VISIBLE) {
            contentDescription += ", " + inlineEducationView.getAccessibilityText();
        }

        nameContainer.setContentDescription(contentDescription);
    }

    public void bind(MedicationCellModel model) {
        Medication medication = model.getMedication();
        boolean highlighted = model.isHighlighted();
        List<String> proxies = model.getProxies();

        if (medication == null) {
            return;
        }

        titleView.setText(medication.getName());
        String details = formatDetails(context, medication.getDose(), medication.getDoseUnits(), medication.getRoute(), medication.getFrequency());
        detailsView.setText(details);

        // Clears any listener from a recycled cell before deciding whether the container is
        // clickable again.
        confidentialContainer.setOnClickListener(null);
        confidentialContainer.setClickable(false);

        //Only display the confidential info container if both:
        // 1. Medication is confidential (isHiddenFromProxies == true)
        // 2. Confidential medications are to be highlighted
        if (highlighted && medication.isHiddenFromProxies()) {
            confidentialContainer.setVisibility(View.VISIBLE);

            //Check if the proxies label need to be added
            //If there are no proxies in proxies, we assume the "all proxies" case
            if (proxies != null && proxies.size() > 0) {
                confidentialInfoIcon.setVisibility(View.VISIBLE);
                confidentialInfoText.setText(R.string.wp_medications_encounterspecific_confidential_meds_some);
                // setOnClickListener also makes the view clickable again after the reset above.
                confidentialContainer.setOnClickListener(new ConfidentialInfoClickListener(proxies));
            } else {
                confidentialInfoIcon.setVisibility(View.GONE);
                confidentialInfoText.setText(R.string.wp_medications_encounterspecific_confidential_meds_all);
            }
        } else {
            confidentialContainer.setVisibility(View.GONE);
        }

        updateContentDescription();
    }

    //Returns a properly localized String which states the dose details of the medication
    private String formatDetails(Context context, String dose, String doseUnits, String route, String frequency) {
        // Returns empty details when there is no context.
        if (context == null) {
            //Can't format cell without context
            return "";
        }

        // Empty fields leave extra spaces. Example: dose "5", units "", route "oral" gives "5
        // oral", which collapses to "5 oral", and trim removes the spaces at the ends.
        return context.getString(R.string.wp_medications_encounterspecific_medication_detail_label, dose, doseUnits, route, frequency).trim().replaceAll(" {2,}", " ");
    }

    public void bindInlineEducation(IInlineEducationSource source, IComponentHost componentHost, EncounterContext encounterContext, Fragment fragment) {
        // The encounter context is passed twice, matching the bindWithFragment parameters.
        inlineEducationView.bindWithFragment(source, componentHost, encounterContext, encounterContext, fragment);
        nameContainer.setOnClickListener(new CellClickListener(this));
        inlineEducationView.setVisibility(View.VISIBLE);
        // Recomputed so the spoken text includes education now that its view is visible.
        updateContentDescription();
    }

    /**
     * OnClickListener which shows all proxies who cant access the patient's confidential medications
     */
    static class ConfidentialInfoClickListener implements View.OnClickListener {
        private final List<String> proxiesWhoCantAccess;

        ConfidentialInfoClickListener(List<String> proxiesWhoCantAccess) {
            this.proxiesWhoCantAccess = proxiesWhoCantAccess;
        }

        @Override
        public void onClick(View view) {
            // A null list shows no dialog; bind only attaches this listener when the list is
            // non-empty.
            if (view == null || view.getContext() == null || proxiesWhoCantAccess == null) {
                return;
            }

            Context context = view.getContext();

            //Tint the icon
            Drawable icon = context.getDrawable(R.drawable.wp_med_encounterspecific_hidden_medications_icon);
            if(icon != null) {
                androidx.core.graphics.drawable.DrawableCompat.setTint(icon, context.getResources().getColor(R.color.wp_Blue));
            }

            //Show an AlertDialog which lists all proxies who cant access the patient's confidential Medications
            AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
            builder.setTitle(R.string.wp_medications_encounterspecific_confidential_meds_dialog_header);
            // One proxy name per line.
            builder.setMessage(TextUtils.join("\n", proxiesWhoCantAccess));
            builder.setIcon(icon);
            builder.setPositiveButton(R.string.wp_generic_ok, new ConfidentialDismissListener(this));
            builder.create().show();
        }
    }

    /**
     * Holds the properties used to bind a MedicationCell.
     */
    public static class MedicationCellModel {
        private final Medication medication;
        private final boolean highlighted;
        private final List<String> proxies;

        public MedicationCellModel(Medication medication, boolean highlighted, List<String> proxies) {
            this.medication = medication;
            this.highlighted = highlighted;
            this.proxies = proxies;
        }

        Medication getMedication() {
            return medication;
        }

        List<String> getProxies() {
            return proxies;
        }

        boolean isHighlighted() {
            return highlighted;
        }
    }
}
