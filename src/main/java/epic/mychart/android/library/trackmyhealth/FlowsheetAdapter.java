/*
 * Feeds a RecyclerView from one list in which section headers sit among the flowsheets. Each
 * position's view type depends on whether the item is a FlowsheetSectionHeader, and
 * onCreateViewHolder inflates the header layout or the flowsheet cell for that type.
 * onBindViewHolder repeats the same test to choose its cast, so the two tests must stay in step.
 * The list is read on every call.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

import java.util.List;

/**
 * Lists flowsheets with the section headers mixed into the same list.
 */
/* package */ class FlowsheetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<Flowsheet> flowsheets;
    private final FlowsheetViewHolder.FlowsheetClickListener listener;

    /**
     * The list reference is kept as given, so after changing the list the caller has to notify the
     * adapter.
     */
    FlowsheetAdapter(List<Flowsheet> flowsheets, FlowsheetViewHolder.FlowsheetClickListener listener) {
        this.flowsheets = flowsheets;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Section is 2 and FlowsheetItem is 1. RecyclerView only compares the numbers, so they
        // just need to differ.
        return (flowsheets.get(position) instanceof FlowsheetSectionHeader) ? Section : FlowsheetItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == Section) {
            View v = inflater.inflate(R.layout.wp_section_header_view_holder, parent, false);
            return new SectionHeaderViewHolder(v);
        }
        View v = inflater.inflate(R.layout.wp_tmh_flowsheet_cell, parent, false);
        return new FlowsheetViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Flowsheet flowsheet = flowsheets.get(position);
        // Must test the same way as getItemViewType, or a holder would be cast to the wrong class
        // and throw ClassCastException.
        if (flowsheet instanceof FlowsheetSectionHeader) {
            ((SectionHeaderViewHolder) holder).setHeaderText(flowsheet.getName());
        } else {
            ((FlowsheetViewHolder) holder).bind(flowsheet, listener);
        }
    }

    @Override
    public int getItemCount() {
        return flowsheets.size();
    }

    /** view type of a section header */
    final static int Section = 2;
    /** view type of a flowsheet */
    final static int FlowsheetItem = 1;
}
