/*
 * Shows one group of linked medications as a label and a vertical stack of medication rows. The
 * adapter calls setHostContext and then bind; bind sets the label from the link type and rebuilds
 * the container with a new MedicationCell per medication, passing the group's highlight flag and
 * proxy list to each. The host references from setHostContext are used only for rows with inline
 * education, so they must be set before bind for those rows.
 */
package com.brivitra.patientengagement.medications.viewholders;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.models.LinkType;
import com.brivitra.patientengagement.medications.models.Medication;
import com.brivitra.patientengagement.medications.models.MedicationLinkGroup;

import java.util.List;

public class LinkedMedicationCell extends CellViewHolder<LinkedMedicationCell.LinkedCellModel> {
    private final TextView label;
    private final LinearLayout container;
    private final Context context;

    private IComponentHost componentHost;
    private Fragment fragment;
    private EncounterContext encounterContext;

    public LinkedMedicationCell(View itemView, Context context) {
        super(itemView);

        label = (TextView) itemView.findViewById(R.id.wp_linked_cell_label);
        label.setTextColor(Color.DKGRAY);
        container = (LinearLayout)itemView.findViewById(R.id.wp_linked_cell_container);
        this.context = context;
    }

    /**
     * Each call clears and reinflates all child rows, so rebinding a recycled holder costs one
     * inflation per medication.
     */
    public void bind(LinkedCellModel model) {
        MedicationLinkGroup medicationLink = model.getMedicationLink();
        boolean highlighted = model.isHighlighted();
        List<String> proxies = model.getProxies();

        // A null group returns before any change, leaving the label and rows from the previous
        // bind on screen.
        if (medicationLink == null) {
            return;
        }

        setLinkLabel(medicationLink.getLinkType());
        // Rows from an earlier bind are removed before appending. Each
        // row is inflated unattached and added afterwards.
        container.removeAllViews();
        // An empty medication list leaves the container empty, with only the label, if any,
        // showing.
        for (Medication med : medicationLink.getMedications()) {
            View view = LayoutInflater.from(context).inflate(R.layout.wp_med_encounterspecific_standard_constraintlayout, container, false);
            // Each nested MedicationCell is created only to fill one row's views and is not stored
            // in this class.
            MedicationCell cell = new MedicationCell(view, context);
            cell.bind(new MedicationCell.MedicationCellModel(med, highlighted, proxies));

            if (med.isEducationEnabled()) {
                // Uses the host, encounter and fragment from setHostContext; they are null if it
                // was never called.
                cell.bindInlineEducation(med, componentHost, encounterContext, fragment);
            }

            container.addView(view);
        }
    }

    //Sets the label to "and" or "or" depending on the link type
    private void setLinkLabel(LinkType linkType) {
        String linkTypeString;
        // FOLLOWED_BY has no case here, so like BLANK it falls to the default, gets an empty
        // string and hides the label.
        switch (linkType) {
            case AND:
                linkTypeString = context.getString(R.string.wp_medications_encounterspecific_linked_medication_and_label);
                break;
            case OR:
                linkTypeString = context.getString(R.string.wp_medications_encounterspecific_linked_medication_or_label);
                break;
            case BLANK:
            default:
                linkTypeString = "";
                break;
        }

        //Hide the Title TextView if we don't have a string to display as the TextView label
        if (StringUtils.isBlank(linkTypeString)) {
            // The label is hidden here and made visible again for a non-blank link type.
            label.setVisibility(View.GONE);
        } else {
            label.setText(linkTypeString);
            label.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Stores the references passed on to the inline education of nested rows; the adapter calls
     * this before each bind.
     */
    public void setHostContext(IComponentHost hostComponent, Fragment fragment, EncounterContext encounterContext) {
        this.componentHost = hostComponent;
        this.fragment = fragment;
        this.encounterContext = encounterContext;
    }

    /**
     * Holds the properties used to bind a LinkedMedicationCell.
     */
    public static class LinkedCellModel {
        private final MedicationLinkGroup medicationLink;
        private final boolean highlighted;
        private final List<String> proxies;

        public LinkedCellModel(MedicationLinkGroup medicationLink, boolean highlighted, List<String> proxies) {
            this.medicationLink = medicationLink;
            this.highlighted = highlighted;
            this.proxies = proxies;
        }

        MedicationLinkGroup getMedicationLink() {
            return medicationLink;
        }

        List<String> getProxies() {
            return proxies;
        }

        boolean isHighlighted() {
            return highlighted;
        }
    }
}
