/*
 * RecyclerView adapter for the details of one task. It starts with only the event's header row
 * and, once setDetails supplies a TaskEvent, switches to rows built from that task. getItemCount
 * and getItemViewType must agree on which rows exist and in what order: frequency, comments,
 * status. onCreateViewHolder maps each view type to a layout and holder, and onBindViewHolder
 * picks the bind call by holder class, feeding it the event, the details, the encounter context,
 * the theme or the provider listener.
 */
package com.brivitra.patientengagement.happeningsoon.inpatient.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.happeningsoon.R;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.EventSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.callbacks.ProviderSelectionListener;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InpatientEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.TaskEvent;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.TaskHeaderViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.TaskLabelViewHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.views.TaskStatusViewHolder;
import com.brivitra.patientengagement.happeningsoon.views.EventDetailsViewHolder;

/**
 * Lists the rows of one task event's details. Before details arrive it shows a single header row;
 * afterwards it shows only the optional frequency, comments and status rows.
 */
class TaskDetailsAdapter extends RecyclerView.Adapter {

    /**
     * Held for the status rows' bind and for EventSelectionListener holders.
     */
    private EncounterContext encounterContext;
    /**
     * Used to build the frequency text, which decides whether the frequency row exists.
     */
    private Context context;
    /**
     * The event given at construction; the header and frequency holders bind to it.
     */
    private InpatientEvent event;
    /**
     * Null until setDetails is called; while it is null the adapter shows only the header row.
     */
    private TaskEvent details;
    /**
     * Passed only to status rows.
     */
    private ProviderSelectionListener listener;

    /**
     * Details are not taken here, so the adapter starts in its header-only state until setDetails
     * is called.
     */
    TaskDetailsAdapter(EncounterContext encounterContext,
                       Context context,
                       InpatientEvent event,
                       ProviderSelectionListener listener) {
        this.encounterContext = encounterContext;
        this.context = context;
        this.event = event;
        this.listener = listener;
    }

    /**
     * Replaces the task details and redraws every row, because the row count and the row types
     * both depend on which fields are present.
     */
    void setDetails(TaskEvent details) {
        this.details = details;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false takes layout parameters from the parent
        // and leaves attaching the row to the RecyclerView.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // View types 0 to 3 must match the values returned by getItemViewType. Any other value,
        // including the -1 that getItemViewType can return, throws here.
        if(viewType == 0) {

            View view = inflater.inflate(R.layout.event_details_header_view_holder, parent, false);
            return new EventDetailsViewHolder(view);
        } else if(viewType == 1) {

            View view = inflater.inflate(R.layout.event_details_task_description, parent, false);
            return new TaskLabelViewHolder(view);
        } else if(viewType == 2) {

            View view = inflater.inflate(R.layout.event_details_task_status, parent, false);
            return new TaskStatusViewHolder(view);
        } else if(viewType == 3) {

            View view = inflater.inflate(R.layout.event_details_task_frequency, parent, false);
            return new TaskHeaderViewHolder(view);
        } else {
            throw new IllegalArgumentException("Invalid Viewtype");
        }
    }

    @Override
    public int getItemViewType(int position) {

        // With no details yet, the only row is the header, type 0.
        if(null ==  details) {
            return 0;
        } else {
            // index is the last row taken so far: -1 with no frequency row, 0 with one.
            int index = StringUtils.isBlank(details.getFrequencyText(context)) ? -1 : 0;

            // Frequency takes row 0 when its text is not blank.
            if(!StringUtils.isBlank(details.getFrequencyText(context)) && position == index) {
                return 3;
            } else {
                if(!StringUtils.isBlank(details.getComments())) {
                    // Comments take the row after the frequency row, or row 0 when there is no
                    // frequency. With frequency and comments both present, rows 0 and 1 are
                    // frequency and comments, and the status row falls at index + 1 = 2.
                    if(index + 1 == position) {
                        return 1;
                    } else {
                        // With comments present but not at this position, index steps past the
                        // comments row, so the status check below looks one row further.
                        index++;
                    }
                }

                // A complete task shows a status row even when getStatus() is null.
                if(details.getComplete()) {
                    // Example: no frequency, no comments and a complete task leave index at -1, so
                    // position 0 is the status row, type 2.
                    if(index + 1 == position) {
                        return 2;
                    }
                } else {
                    // An incomplete task shows a status row only when it has a status. Any other
                    // position gets -1, which onCreateViewHolder rejects.
                    if(null != details.getStatus() && index + 1 == position) {
                        return 2;
                    } else {
                        return -1;
                    }
                }
            }

            // Reached only for a complete task at a position other than its status row.
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row gets a white background, because the fragment's root view is painted with the
        // banner color.
        holder.itemView.setBackgroundColor(holder.itemView.getResources().getColor(R.color.wp_White));

        // The header holder takes only the event, so it also binds before details arrive.
        if(holder instanceof EventDetailsViewHolder) {
            ((EventDetailsViewHolder) holder).bind(event);
        }
        // This is checked separately from the other instanceof checks, so a holder type that also
        // implements EventSelectionListener is bound both ways.
        if(holder instanceof EventSelectionListener) {
            ((EventSelectionListener) holder).onEventSelected(details, encounterContext);
        }

        // The frequency layout uses TaskHeaderViewHolder, view type 3, which gets the event, the
        // details and the organization theme.
        if(holder instanceof TaskHeaderViewHolder) {
            IPETheme theme = null;
            // The theme stays null when there is no organization context or organization, and the
            // header holder is then bound with a null theme.
            if( ContextProvider.getInstance().getOrganizationContext() != null &&
                ContextProvider.getInstance().getOrganizationContext().getOrganization() != null) {
                theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
            }

            ((TaskHeaderViewHolder) holder).bind(event, details, theme);
        }

        // This holder only comes from view type 2, which getItemViewType returns only while
        // details is set.
        if(holder instanceof TaskStatusViewHolder) {
            ((TaskStatusViewHolder) holder).bind(details, encounterContext, listener);
        }
    }

    @Override
    public int getItemCount() {
        // The single row before details arrive matches type 0 in getItemViewType.
        if(null == details) {
            return 1;
        } else {
            int count = 1;

            // count starts at 1 for the frequency row and drops to 0 when there is no frequency.
            // For example, blank frequency, some comments and a complete task gives 0 + 1 + 1 = 2.
            if(StringUtils.isBlank(details.getFrequencyText(context))) {
                count = 0;
            }
            // Comments add a row whenever they are not blank, matching the comments branch in
            // getItemViewType.
            if(!StringUtils.isBlank(details.getComments())) {
                count++;
            }

            // This mirrors the status rule in getItemViewType: a complete task, or one with a
            // non-null status, gets a row.
            if(details.getComplete() || null != details.getStatus()) {
                count++;
            }

            return count;
        }
    }
}
