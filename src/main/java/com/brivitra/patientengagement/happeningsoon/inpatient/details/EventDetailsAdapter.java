/*
 * Turns an inpatient event's details into a flat list of rows for a RecyclerView: one header row,
 * then titled sections for procedures, providers and instructions taken from either appointment or
 * surgery details. Each row is a DetailItem whose integer type doubles as the view type: 0 header,
 * 1 section title, 2 procedure, 3 procedure name, 4 provider, 5 instructions. onCreateViewHolder
 * picks a layout and holder from that number, and onBindViewHolder fills it from the matching item
 * field. The details setters replace the stored details and rebuild the whole list, and
 * appointment details are used in preference to surgery details.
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
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.AppointmentDetails;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEventDetails;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.Procedure;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientProvider;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.InstructionsViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.MedicationSectionHeaderViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.ProcedureViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.ProviderViewHolder;
import com.brivitra.patientengagement.happeningsoon.views.EventDetailsViewHolder;

import java.util.ArrayList;

public class EventDetailsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EncounterContext encounterContext;
    private Context context;
    private ArrayList<DetailItem> items;
    /**
     * When set, rebuildItems uses these details and ignores surgeryDetails.
     */
    private InpatientEventDetails appointmentDetails;
    /**
     * Used only while appointmentDetails is null.
     */
    private AppointmentDetails surgeryDetails;
    /**
     * Bound into the header row at position 0.
     */
    private InpatientEvent event;
    private ProviderSelectionListener actionHandler;
    private IComponentHost componentHost;
    private Fragment fragment;

    EventDetailsAdapter(EncounterContext encounterContext, Context context, InpatientEvent event, ProviderSelectionListener handler, IComponentHost componentHost, Fragment fragment) {
        this.encounterContext = encounterContext;
        this.context = context;
        this.event = event;
        this.actionHandler = handler;
        this.componentHost = componentHost;
        this.fragment = fragment;
        // Without a context the list stays null, so getItemCount reports zero rows until a details
        // setter builds the list.
        if (this.context != null) {
            rebuildItems();
        }
    }


    /**
     * Restructure the items array based on the appointment data.
     */
    private void addAppointmentItems() {
        // Procedures win over visit type names. Both fall under the same procedures section title,
        // but procedures produce rows of type 2 and names produce rows of type 3. For example, no
        // procedures plus visit type names A and B add a section row and two name rows.
        if (appointmentDetails.hasProcedures()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_procedures)));
            for (Procedure procedure : appointmentDetails.getProcedures()) {
                items.add(DetailItem.procedureItem(procedure));
            }
        } else if (appointmentDetails.hasVisitTypeNames()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_procedures)));
            for (String procedureName : appointmentDetails.getVisitTypeNames()) {
                items.add(DetailItem.procedureNameItem(procedureName));
            }
        }

        // Provider rows come from getUniqueProviders rather than from a raw provider list.
        if (appointmentDetails.hasProviders()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_providers)));
            for (InpatientProvider provider : appointmentDetails.getUniqueProviders()) {
                items.add(DetailItem.providerItem(provider));
            }
        }

        // The instructions section appears when either notes or instructions exist, and patient
        // notes are added first as plain text. With notes and HTML instructions this adds three
        // rows: the section title, the notes, then the HTML.
        if (appointmentDetails.hasInstructions() || appointmentDetails.hasPatientNotes()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_instructions)));
            if (appointmentDetails.hasPatientNotes()) {
                items.add(DetailItem.instructionItem(appointmentDetails.getPatientNotes(), false));
            }
            if (appointmentDetails.hasInstructions()) {
                // HTML instructions are preferred and flagged as highlighted so onBindViewHolder
                // renders them as HTML; plain text is used only when no HTML is present.
                if (appointmentDetails.getInstructionsHtml() != null) {
                    items.add(DetailItem.instructionItem(appointmentDetails.getInstructionsHtml(), true));
                } else if (appointmentDetails.getInstructionsPlainText() != null) {
                    items.add(DetailItem.instructionItem(appointmentDetails.getInstructionsPlainText(), false));
                }
            }

        }
    }

    /**
     * Restructure the items array based on the surgery data.
     */
    private void addSurgeryItems() {
        // Surgery rows follow the appointment layout but have no visit type name fallback and no
        // patient notes.
        if (surgeryDetails.hasProcedures()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_procedures)));
            for (Procedure procedure : surgeryDetails.getProcedures()) {
                items.add(DetailItem.procedureItem(procedure));
            }
        }

        if (surgeryDetails.hasProviders()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_providers)));
            for (InpatientProvider provider : surgeryDetails.getUniqueProviders()) {
                items.add(DetailItem.providerItem(provider));
            }
        }

        // Within the section, HTML instructions are used before plain text, as for appointments.
        if (surgeryDetails.hasInstructions()) {
            items.add(DetailItem.sectionItem(context.getString(R.string.wp_happening_soon_appointment_details_instructions)));
            if (surgeryDetails.hasInstructions()) {
                if (surgeryDetails.getInstructionsHtml() != null) {
                    items.add(DetailItem.instructionItem(surgeryDetails.getInstructionsHtml(), true));
                } else if (surgeryDetails.getInstructionsPlainText() != null) {
                    items.add(DetailItem.instructionItem(surgeryDetails.getInstructionsPlainText(), false));
                }
            }
        }
    }

    /**
     * Builds a new list each time and always starts it with the header, so at least one row exists
     * after the first build. Example: appointment details with two procedures, one provider and no
     * instructions or notes give six rows: header, section, two procedures, section, provider.
     */
    private void rebuildItems() {
        items = new ArrayList<>();
        items.add(DetailItem.headerItem());
        if (appointmentDetails != null) {
            addAppointmentItems();
        } else if (surgeryDetails != null) {
            addSurgeryItems();
        }
        notifyDataSetChanged();
    }

    /**
     * Because rebuildItems checks appointment details first, setting these hides any surgery
     * details already set. Section titles come from context, so context has to be non-null once
     * the details have any sections.
     */
    void setAppointmentDetails(InpatientEventDetails details) {
        appointmentDetails = details;
        rebuildItems();
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Switch on header type - 0 means header, 1 means section header
        if (viewType == 0) {
            View v = inflater.inflate(R.layout.event_details_header_view_holder, parent, false);
            return new EventDetailsViewHolder(v);
        } else if (viewType == 1) {
            View v = inflater.inflate(R.layout.event_details_section_header, parent, false);
            return new MedicationSectionHeaderViewHolder(v);
        } else if (viewType == 2 || viewType == 3) {
            // Types 2 and 3 share the procedure layout and holder; for type 3, onBindViewHolder
            // only sets the name text.
            View v = inflater.inflate(R.layout.event_details_appointment_procedure, parent, false);
            return new ProcedureViewHolder(v);
        } else if (viewType == 4) {
            // content of the view will be filled in onBindViewHolder
            View v = inflater.inflate(R.layout.event_details_appointment_provider, parent, false);
            return new ProviderViewHolder(v);
        } else if (viewType == 5) {
            View v = inflater.inflate(R.layout.event_details_appointment_instructions_view_holder, parent, false);
            return new InstructionsViewHolder(v);
        }
        // Any type that DetailItem does not produce ends here.
        throw new IllegalArgumentException("Invalid Viewtype");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The theme is looked up again on every bind and stays null when there is no organization
        // context or no organization; only section headers receive it.
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        IPETheme theme = null;
        if (organizationContext != null) {
            IPEOrganization ipeOrganization = organizationContext.getOrganization();
            if (ipeOrganization != null) {
                theme = ipeOrganization.getTheme();
            }

        }
        // RecyclerView reuses holders across positions, so the background is reset to white on
        // each bind.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.wp_White));
        int type = items.get(position).type;
        if (type == 0) {
            ((EventDetailsViewHolder) holder).bind(event);
        } else if (type == 1) {
            ((MedicationSectionHeaderViewHolder) holder).bindHeaderText(items.get(position).headerText, theme);
        } else if (type == 2) {
            ProcedureViewHolder viewHolder = (ProcedureViewHolder) holder;
            Procedure procedure = items.get(position).procedure;
            // Inline education is bound before the procedure itself, and only for procedures that
            // enable it.
            if (procedure.isEducationEnabled()) {
                viewHolder.bindInlineEducation(procedure, componentHost, encounterContext, fragment);
            }
            viewHolder.bindProcedure(procedure);
        } else if (type == 3) {
            ProcedureViewHolder viewHolder = (ProcedureViewHolder) holder;
            viewHolder.setProcedureText(items.get(position).procedureName);
        } else if (type == 4) {
            ((ProviderViewHolder) holder).bind(items.get(position).provider, encounterContext, actionHandler);
        } else if (type == 5) {
            InstructionsViewHolder instructionsHolder = ((InstructionsViewHolder) holder);
            DetailItem detailItem = items.get(position);
            // The highlighted field holds HTML and is rendered with the encounter context;
            // otherwise plain text is shown, and an item with neither leaves the holder unchanged.
            if (detailItem.highlightedInstructionText != null) {
                instructionsHolder.setHtmlInstructions(detailItem.highlightedInstructionText, encounterContext);
            } else if (detailItem.instructionText != null) {
                instructionsHolder.setPlainText(detailItem.instructionText);
            }
        } else {
            throw new IllegalArgumentException("Invalid Viewtype");
        }
    }

    @Override
    public int getItemViewType(int position) {
        // -1 is returned only when there is no list, and then getItemCount is zero, so no position
        // is requested.
        if (items != null) {
            return items.get(position).type;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    /**
     * Surgery details are shown only while appointmentDetails is null.
     */
    void setSurgeryDetails(AppointmentDetails details) {
        surgeryDetails = details;
        rebuildItems();
        notifyDataSetChanged();
    }

    /**
     * One row of the list: type selects the view type, only the fields for that type are set, and
     * the others stay null.
     */
    private static class DetailItem {
        String headerText;
        String procedureName;
        String instructionText;
        String highlightedInstructionText;
        Procedure procedure;
        InpatientProvider provider;
        int type;

        static DetailItem headerItem() {
            DetailItem headerItem = new DetailItem();
            headerItem.type = 0;
            return headerItem;
        }

        static DetailItem procedureNameItem(String procedure) {
            DetailItem procedureItem = new DetailItem();
            procedureItem.type = 3;
            procedureItem.procedureName = procedure;
            return procedureItem;
        }

        static DetailItem sectionItem(String header) {
            DetailItem sectionItem = new DetailItem();
            sectionItem.type = 1;
            sectionItem.headerText = header;
            return sectionItem;
        }

        static DetailItem procedureItem(Procedure procedure) {
            DetailItem procedureItem = new DetailItem();
            procedureItem.type = 2;
            procedureItem.procedure = procedure;
            return procedureItem;
        }

        static DetailItem providerItem(InpatientProvider provider) {
            DetailItem providerItem = new DetailItem();
            providerItem.type = 4;
            providerItem.provider = provider;
            return providerItem;
        }

        /**
         * The highlight flag decides which field receives the text: true stores HTML, which
         * onBindViewHolder checks first, and false stores plain text.
         */
        static DetailItem instructionItem(String html, boolean highlight) {
            DetailItem instructionItem = new DetailItem();
            instructionItem.type = 5;

            if (highlight) {
                instructionItem.highlightedInstructionText = html;
            } else {
                instructionItem.instructionText = html;
            }
            return instructionItem;
        }
    }
}
