/*
 * Turns a MedicationList into one flat list of rows for a RecyclerView. populateItems builds the
 * rows in a fixed order: regular medications, regular linked groups, an optional PRN section
 * header, then PRN medications and linked PRN groups. getItemViewType maps each row's class to a
 * ViewType int, onCreateViewHolder inflates the matching cell for that int, and onBindViewHolder
 * fills it. The confidential-highlight flag and the proxy list are stored once per list and handed
 * to every medication cell model, while the host, fragment and encounter context reach only cells
 * with inline education.
 */
package com.brivitra.patientengagement.medications.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.medications.R;
import com.brivitra.patientengagement.medications.models.Medication;
import com.brivitra.patientengagement.medications.models.MedicationLinkGroup;
import com.brivitra.patientengagement.medications.models.MedicationList;
import com.brivitra.patientengagement.medications.viewholders.CellViewHolder;
import com.brivitra.patientengagement.medications.viewholders.LinkedMedicationCell;
import com.brivitra.patientengagement.medications.viewholders.MedicationCell;
import com.brivitra.patientengagement.medications.viewholders.SectionHeaderCell;

import java.util.ArrayList;
import java.util.List;

/**
 * An Adapter that shows medication cells, linked medication cells and section headers
 */
public class MedicationAdapter extends RecyclerView.Adapter<CellViewHolder> {

    /**
     * Mixed rows: String is a section header, Medication a single card and MedicationLinkGroup a
     * linked card. getItemViewType depends on these exact classes.
     */
    private List<Object> items = new ArrayList<>();
    /**
     * Copied into every cell model; a medication's confidential banner shows only when this is
     * true and the medication is hidden from proxies.
     */
    private boolean highlightConfidential;
    /**
     * Passed by reference to each cell model; a non-empty list gives the "some proxies" label and
     * a tappable dialog, while null or empty gives the "all proxies" label.
     */
    private List<String> proxiesWhoCantAccess;

    private IComponentHost componentHost;
    private Fragment fragment;
    private EncounterContext encounterContext;
    /**
     * Stays null when the encounter has no organization; section headers then keep their layout's
     * text color.
     */
    private IPETheme theme;

    public MedicationAdapter(Context context, EncounterContext encounterContext, MedicationList medicationList, IComponentHost componentHost, Fragment fragment) {
        this.componentHost = componentHost;
        this.fragment = fragment;
        this.encounterContext = encounterContext;

        if (encounterContext.getOrganization() != null) {
            theme = encounterContext.getOrganization().getTheme();
        }

        setMedicationList(context, medicationList);
    }

    /**
     * Rebuilds the rows from scratch by passing each part of the MedicationList to populateItems.
     */
    public void setMedicationList(Context context, MedicationList medicationList) {
        populateItems(context,
                medicationList.getMedications(),
                medicationList.getLinkedMedications(),
                medicationList.getPrnMedications(),
                medicationList.getLinkedPrnMedications(),
                medicationList.isHighlightConfMeds(),
                medicationList.getProxiesWhoCantAccessConfMeds());
    }

    @Override
    public int getItemViewType(int position) {
        // Checks run in the order String, Medication, MedicationLinkGroup; any other object
        // becomes UNKNOWN, which onCreateViewHolder renders as a section header.
        Object item = items.get(position);
        if (item instanceof String) {
            return ViewType.SECTION_HEADER.value;
        } else if (item instanceof Medication) {
            // Education-enabled medications get their own type (4 instead of 2), so RecyclerView
            // reuses their holders only for other education-enabled rows; both types inflate the
            // same layout.
            return ((Medication) item).isEducationEnabled() ? ViewType.MEDICATION_EDUCATION_CARD_CELL.value : ViewType.MEDICATION_CARD_CELL.value;
        } else if (item instanceof MedicationLinkGroup) {
            return ViewType.LINKED_MEDICATION_CARD_CELL.value;
        } else {
            return ViewType.UNKNOWN.value;
        }
    }

    public void populateItems(Context context,
                              ArrayList<Medication> medications,
                              ArrayList<MedicationLinkGroup> linkedMedications,
                              ArrayList<Medication> prnMedications,
                              ArrayList<MedicationLinkGroup> linkedPrnMedications,
                              boolean highlightConfidential,
                              List<String> proxiesWhoCantAccess) {
        // A fresh list is built on each call, so earlier rows are dropped rather than appended to.
        items = new ArrayList<>();
        items.addAll(medications);
        items.addAll(linkedMedications);
        // Header choice, traced: medications [A, B], linked [] and PRN [C] give rows [A, B, PRN
        // header, C]. With medications and linked both empty, the PRN-only header is added even if
        // both PRN lists are empty, so an all-empty list yields one header row. With regular items
        // and no PRN items, no header is added.
        if (medications.isEmpty() && linkedMedications.isEmpty()) {
            items.add(context.getResources().getString(R.string.wp_medications_encounterspecific_prn_only_header_label));
        } else if (!prnMedications.isEmpty() || !linkedPrnMedications.isEmpty()) {
            items.add(context.getResources().getString(R.string.wp_medications_encounterspecific_prn_header_label));
        }
        items.addAll(prnMedications);
        items.addAll(linkedPrnMedications);

        this.highlightConfidential = highlightConfidential;
        this.proxiesWhoCantAccess = proxiesWhoCantAccess;
    }

    @Override
    public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CellViewHolder cellViewHolder;
        // Decodes the int from getItemViewType back to the enum; education and plain medication
        // types share the standard cell layout and MedicationCell.
        ViewType type = ViewType.fromInt(viewType);
        View view;
        switch (type) {
            case MEDICATION_EDUCATION_CARD_CELL:
            case MEDICATION_CARD_CELL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_standard_cell, parent, false);
                cellViewHolder = new MedicationCell(view, parent.getContext());
                break;
            case LINKED_MEDICATION_CARD_CELL:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_linked_cell, parent, false);
                cellViewHolder = new LinkedMedicationCell(view, parent.getContext());
                break;
            case SECTION_HEADER:
            // SECTION_HEADER and any unrecognized type, including UNKNOWN, fall through to a
            // section header holder that receives the adapter's theme.
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_med_encounterspecific_sectionheader, parent, false);
                cellViewHolder = new SectionHeaderCell(view, theme, parent.getContext());
        }
        return cellViewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final CellViewHolder holder, int position) {

        final Object item = items.get(position);
        // Each branch binds only when holder and item classes agree, so a mismatched pair leaves
        // the holder as it was.
        if (holder instanceof SectionHeaderCell && item instanceof String) {
            // The first row gets no extra top padding; any later header, such as the PRN header
            // after regular medications, gets the double padding.
            boolean applyTopPadding = (position == 0) ? false : true;
            ((SectionHeaderCell) holder).setTitleWithPadding((String) items.get(position), applyTopPadding);
        } else if (holder instanceof MedicationCell && item instanceof Medication) {
            Medication medication = (Medication) item;
            ((MedicationCell) holder).bind(new MedicationCell.MedicationCellModel(medication, highlightConfidential, proxiesWhoCantAccess));
            // Education is bound only when enabled. Education-enabled medications use their own view
            // type, so a holder with education bound is never reused for a medication without it.
            if (medication.isEducationEnabled()) {
                ((MedicationCell) holder).bindInlineEducation(medication, componentHost, encounterContext, fragment);
            }
        } else if (holder instanceof LinkedMedicationCell && item instanceof MedicationLinkGroup) {
            ((LinkedMedicationCell) holder).setHostContext(componentHost, fragment, encounterContext);
            ((LinkedMedicationCell) holder).bind(new LinkedMedicationCell.LinkedCellModel((MedicationLinkGroup) items.get(position), highlightConfidential, proxiesWhoCantAccess));
        }
    }

    /**
     * Int codes returned by getItemViewType and decoded by fromInt; the numbers in the
     * constructors must match the cases in fromInt.
     */
    enum ViewType {
        UNKNOWN(0),
        SECTION_HEADER(1),
        MEDICATION_CARD_CELL(2),
        LINKED_MEDICATION_CARD_CELL(3),
        MEDICATION_EDUCATION_CARD_CELL(4);

        private final int value;

        ViewType(final int newValue) {
            value = newValue;
        }

        /**
         * Maps 1 to 4 to their constants; 0 and any other number give UNKNOWN.
         */
        static ViewType fromInt(int input) {
            switch (input) {
                case 1:
                    return SECTION_HEADER;
                case 2:
                    return MEDICATION_CARD_CELL;
                case 3:
                    return LINKED_MEDICATION_CARD_CELL;
                case 4:
                    return MEDICATION_EDUCATION_CARD_CELL;
                default:
                    return UNKNOWN;
            }
        }
    }

}
