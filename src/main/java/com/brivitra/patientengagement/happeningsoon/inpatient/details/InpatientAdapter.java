/*
 * Turns a MedicationDetails record into RecyclerView rows for a medication administration event.
 * buildRows splits the record into row groups: a first group of one or two header rows, one
 * ungrouped group with a row per medication, and one flagged group per linked medication, with a
 * section header when a link type exists. getItemViewType, getMedInfoAt, getMedicationAt,
 * isGroupAt and isLastRowInGroup all walk those groups in order and count rows, so groups and
 * details must stay in step. setDetails rebuilds the groups before notifying. onBindViewHolder
 * feeds each holder from these lookups and from the organization theme.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.MedicationSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetails;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.HiddenMedicationsViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.MedicationAdminViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.MedicationSectionHeaderViewHolder;
import com.brivitra.patientengagement.happeningsoon.views.EventDetailsViewHolder;

import java.util.ArrayList;

public class InpatientAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType maps HEADER, HIDDEN_MED_HEADER, MED_INFO and LINKED_MEDICATIONS_HEADER to
     * the numbers that onCreateViewHolder handles.
     */
    enum RowType {
        HEADER,
        HIDDEN_MED_HEADER,
        MED_INFO,
        ORDERING_PROVIDER,
        STATUS,
        LINKED_MEDICATIONS_HEADER
    }

    private Context context;
    private EncounterContext encounterContext;
    /**
     * Null until the fragment passes loaded details; while it is null, only the header group
     * exists.
     */
    private MedicationDetails details;
    private InpatientEvent event;
    /**
     * Row groups in display order. The first group always holds the header rows.
     */
    private ArrayList<RowGroup> groups;
    /**
     * The number of rows in the first group: 1, or 2 when confidential medications are
     * highlighted. Medication rows start at this position.
     */
    private int headerRowCount;
    private ProviderSelectionListener listener;
    private IComponentHost host;
    private Fragment fragment;

    InpatientAdapter(EncounterContext encounterContext, MedicationDetails details, Context context, InpatientEvent event, ProviderSelectionListener listener, IComponentHost host, Fragment fragment) {
        super();
        this.encounterContext = encounterContext;
        this.details = details;
        this.context = context;
        this.event = event;
        this.listener = listener;
        this.host = host;
        this.fragment = fragment;
        buildRows();
    }

    /**
     * Groups must be rebuilt before notifyDataSetChanged, because getItemCount and every position
     * lookup read them.
     */
    public void setDetails(MedicationDetails details) {
        this.details = details;
        buildRows();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // The view type numbers come from getItemViewType: 0 is the header, 5 the
        // hidden-medication header, 1 a medication and 4 a linked section header. Any other number
        // throws.
        if (viewType == 0) {
            View view = inflater.inflate(R.layout.event_details_header_view_holder, viewGroup, false);
            return new EventDetailsViewHolder(view);
        }

        if (viewType == 5) {
            View view = inflater.inflate(R.layout.event_details_med_admin_hidden_header, viewGroup, false);
            return new HiddenMedicationsViewHolder(view);
        }
        if (viewType == 1) { //Med Info
            View v = inflater.inflate(R.layout.event_details_med_admin_info, viewGroup, false);
            return new MedicationAdminViewHolder(v);
        }
        if(viewType == 4) {
            View v = inflater.inflate(R.layout.event_details_section_header, viewGroup, false);
            return new MedicationSectionHeaderViewHolder(v);
        }
        throw new IllegalArgumentException("Invalid Viewtype");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The theme stays null when there is no organization context or no organization, and is
        // passed to the holders as it is.
        OrganizationContext orgContext = ContextProvider.getInstance().getOrganizationContext();
        IPETheme theme = null;
        if (orgContext != null) {
            IPEOrganization org = orgContext.getOrganization();
            if (org != null) {
                theme = org.getTheme();
            }
        }

        // The background is reset to white on every bind, because holders are reused across rows.
        viewHolder.itemView.setBackgroundColor(viewHolder.itemView.getResources().getColor(R.color.wp_White));

        if (viewHolder instanceof MedicationAdminViewHolder) {
            // The medication holder is driven through MedicationSelectionListener, so this cast
            // requires MedicationAdminViewHolder to implement that interface.
            MedicationSelectionListener medAdminHolder = (MedicationSelectionListener) viewHolder;
            MedicationDetails.Medication info = getMedInfoAt(i);
            // True for rows inside a linked medication group and false for the ungrouped
            // medications.
            Boolean showUnderline = isGroupAt(i);
            Boolean hideBottomLine = isLastRowInGroup(i);
            medAdminHolder.onMedicationSelected(info, encounterContext, showUnderline, theme, listener, hideBottomLine);
            // Inline education is bound only for medications that enable it.
            if (info.isEducationEnabled()) {
                ((MedicationAdminViewHolder) viewHolder).bindInlineEducation(info, host, encounterContext, fragment);
            }
        }
        // The instanceof checks are separate ifs, so each holder runs only the branch that matches
        // its class.
        if (viewHolder instanceof EventDetailsViewHolder) {
            EventDetailsViewHolder headerViewHolder = (EventDetailsViewHolder) viewHolder;
            headerViewHolder.bind(event);
        }
        if (viewHolder instanceof MedicationSectionHeaderViewHolder) {
            MedicationSectionHeaderViewHolder headerViewHolder = (MedicationSectionHeaderViewHolder) viewHolder;
            headerViewHolder.bindSection(getMedicationAt(i), theme);
        }
        if (viewHolder instanceof HiddenMedicationsViewHolder) {
            HiddenMedicationsViewHolder hiddenMedicationsViewHolder = (HiddenMedicationsViewHolder) viewHolder;
            // The hidden-medication header exists only when details is non-null and
            // isHighlightConfMeds is true, so details can be read here.
            hiddenMedicationsViewHolder.bind(details.isHighlightConfMeds(), details.getProxiesWhoCantAccessConfMeds(), theme);
        }
    }

    @Override
    public int getItemCount() {
        // Sums the rows of all groups. With no details, that is just the header count, 1 or 2.
        int count = 0;
        for (RowGroup group : groups) {
            count += group.getRows().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // marker is the first position of the current group. When position falls before the
        // group's end, the row type at offset position minus marker gives the view type. Example:
        // groups of 1, 2 and 2 rows, position 3. The second group ends at 3, which is not past 3,
        // so the third group (end 5) is used at offset 0.
        int marker = 0;
        for (RowGroup group : groups) {
            int end = marker + group.getRows().size();
            if (end > position) {
                RowType type = group.getRows().get(position - marker);
                switch (type) {
                    case HEADER:
                        return 0;
                    case HIDDEN_MED_HEADER:
                        return 5;
                    case MED_INFO:
                        return 1;
                    case LINKED_MEDICATIONS_HEADER:
                        return 4;
                }
            }
            marker = end;
        }
        // Reached when the position is at or beyond getItemCount.
        throw new IllegalStateException("Unable to determine viewtype for position");
    }

    /**
     * Example: two medications plus one linked medication with one entry and a link type, without
     * highlighting. This gives the groups [HEADER], [MED_INFO, MED_INFO] and
     * [LINKED_MEDICATIONS_HEADER, MED_INFO], five rows in all, with headerRowCount 1.
     */
    private void buildRows() {
        this.groups = new ArrayList<>();

        ArrayList<RowType> rows = new ArrayList<>();
        rows.add(RowType.HEADER);
        MedicationDetails details = this.details;
        if (details != null && details.isHighlightConfMeds()) {
            rows.add(RowType.HIDDEN_MED_HEADER);
        }

        // Taken before any medication rows are added, so it counts only the header rows.
        headerRowCount = rows.size();

        groups.add(new RowGroup(null, rows, false));

        if (details == null) { //Condition for placeholder data.
            return;
        }

        if (details.getMedications() != null) {
            rows = new ArrayList<>();
            for (MedicationDetails.Medication medInfo : details.getMedications()) {
                addMedInfoRows(medInfo, rows);
            }
            // An empty medication list adds no group, so every group after the first holds at
            // least one row.
            if (rows.size() > 0) {
                groups.add(new RowGroup(null, rows, false));
            }
        }

        if (details.getLinkedMedications() != null) {
            for (MedicationDetails.LinkedMedication med : details.getLinkedMedications()) {
                if (med.getMedications() != null) {
                    rows = new ArrayList<>();
                    for (MedicationDetails.Medication medInfo : med.getMedications()) {
                        addMedInfoRows(medInfo, rows);
                    }
                    // A linked medication with no entries adds nothing. One without a link type
                    // gets a group with no header row and a null name.
                    if (rows.size() > 0) {
                        String type = null;
                        if (med.getOrderLinkType() != null) {
                            type = med.getOrderLinkType().getName(context);
                            rows.add(0, RowType.LINKED_MEDICATIONS_HEADER);
                        }
                        // true marks a linked group; isGroupAt and isLastRowInGroup read this
                        // flag.
                        groups.add(new RowGroup(type, rows, true));
                    }
                }
            }
        }
    }

    /**
     * Adds exactly one row per medication. getMedInfoAt relies on this one-to-one match when it
     * counts MED_INFO rows.
     */
    private void addMedInfoRows(MedicationDetails.Medication medInfo, ArrayList<RowType> rows) {
        rows.add(RowType.MED_INFO);
    }

    /**
     * Merges the medications in the same order buildRows laid them out, then walks the rows from
     * headerRowCount. Each MED_INFO row advances to the next merged medication, and a section
     * header row returns the medication before it. Example with the buildRows rows above: position
     * 1 gives the first medication, 2 the second and 4 the linked one. The merged list is rebuilt
     * on every call.
     */
    private MedicationDetails.Medication getMedInfoAt(int position) {

        int marker = headerRowCount;
        // The merged list is built apart, so the details' own lists are left as they came.
        ArrayList<MedicationDetails.Medication> meds = new ArrayList<>();
        if (details.getMedications() != null) {
            meds.addAll(details.getMedications());
        }
        if (details.getLinkedMedications() != null) {
            for (MedicationDetails.LinkedMedication medication : details.getLinkedMedications()) {
                if (medication.getMedications() != null) {
                    meds.addAll(medication.getMedications());
                }
            }
        }
        int medIndex = 0;
        MedicationDetails.Medication info = null;
        for (int i = 1; i < groups.size(); i++) {
            RowGroup group = groups.get(i);
            for (int rowNum = 0; rowNum < group.getRows().size(); rowNum++) {
                if (group.getRows().get(rowNum) == RowType.MED_INFO) {
                    info = meds.get(medIndex);
                    medIndex++;
                }
                if (position == marker) {
                    return info;
                }
                marker++;
            }
        }
        return info;
    }

    /**
     * Walks the rows and, at each section header, advances to the next linked medication that
     * buildRows gave a header. That section stays current for the rows after it, so a position
     * inside a linked group returns its section. Example with the buildRows rows above: position 3
     * returns the first linked medication.
     */
    private MedicationDetails.LinkedMedication getMedicationAt(int position) {
        MedicationDetails.LinkedMedication section = null;
        int marker = 1;
        int medIndex = 0;
        for (int i = 1; i < groups.size(); i++) {
            RowGroup group = groups.get(i);
            for (RowType rowType : group.getRows()) {
                if (rowType == RowType.LINKED_MEDICATIONS_HEADER) {
                    // Linked medications with no entries or no link type got no header row.
                    do {
                        section = details.getLinkedMedications().get(medIndex);
                        medIndex++;
                    } while (section.getMedications() == null || section.getMedications().isEmpty() || section.getOrderLinkType() == null);
                }
                if (position == marker) {
                    return section;
                }
                marker++;
            }
        }
        return section;
    }

    /**
     * Returns the linked flag of the first group whose running row count passes the position.
     * Positions past the end throw.
     */
    private Boolean isGroupAt(int position) {
        int index = 0;
        for (RowGroup group : groups) {
            index += group.getRows().size();
            if (index > position) {
                return group.isGroup();
            }
        }
        throw new IllegalStateException("Unable to determine IsGroup for position");
    }

    /**
     * Returns false for the header rows and the first medication row after them, for the first two
     * rows of a linked group, and for an ungrouped group of one row; it returns true otherwise.
     * The result is passed as hideBottomLine. Example with headerRowCount 1 and groups [HEADER],
     * [MED, MED, MED], [LINKED_HEADER, MED, MED]: positions 0 and 1 are false, 2 and 3 true, 4 and
     * 5 false, and 6 true.
     */
    private Boolean isLastRowInGroup(int position) {

        if (position < headerRowCount + 1) {
            return false;
        }

        int lastIndex = 0;
        for (RowGroup group : groups) {
            int thisIndex = lastIndex + group.getRows().size();
            if (thisIndex > position) {
                if (group.isGroup()) {
                    if (position <= lastIndex + 1) {
                        return false;
                    }
                } else {
                    if (group.getRows().size() <= 1) {
                        return false;
                    }
                }
                return true;
            }
            lastIndex = thisIndex;
        }
        // Positions past the last group return true.
        return true;
    }

    /**
     * Holds the row types of one group; groupFlag marks a linked medication group.
     */
    private class RowGroup {
        private Boolean groupFlag;
        private String groupName;
        private ArrayList<RowType> rows;

        RowGroup(String groupName, ArrayList<RowType> rows, Boolean groupFlag) {
            this.groupName = groupName;
            this.rows = rows;
            this.groupFlag = groupFlag;
        }

        Boolean isGroup() {
            return groupFlag;
        }

        ArrayList<RowType> getRows() {
            return rows;
        }
    }
}
