/*
 * Feeds a RecyclerView with a row's readings, where section header entries sit in the same list as
 * the readings. getItemViewType marks headers as type 2 and all other entries as type 1, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder either sets the header's title
 * or binds the reading with a ReadingSelectCallback. That callback opens the add-readings screen
 * for the tapped reading.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.SectionHeaderViewHolder;

import java.util.List;

/* package */ class FlowsheetReadingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Flowsheet flowsheet;
    private List<FlowsheetReading> readings;
    /**
     * Supplies the Context for header text and starts the add-readings activity for a result.
     */
    Fragment fragment;

    private FlowsheetRowWithReadings row;

    public FlowsheetReadingsAdapter(Fragment fragment,
                                    Flowsheet flowsheet, FlowsheetRowWithReadings row,
                                    List<FlowsheetReading> readings) {
        this.fragment = fragment;
        this.flowsheet = flowsheet;
        this.row = row;
        this.readings = readings;
    }

    @Override
    public int getItemViewType(int position) {
        // Headers are FlowsheetReadingSectionHeader instances stored in the readings list itself,
        // so every position counts headers too.
        return (readings.get(position) instanceof FlowsheetReadingSectionHeader)
                ? Section : FlowsheetReading;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case Section:
                v = inflater.inflate(R.layout.wp_section_header_view_holder, parent, false);
                return new SectionHeaderViewHolder(v);
            case FlowsheetReading:
                v = inflater.inflate(R.layout.wp_tmh_flowsheet_row_detail_cell, parent, false);
                return new FlowsheetRowDetailViewHolder(v);
            // Any other view type yields null; getItemViewType only returns the two constants.
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FlowsheetReading reading = readings.get(position);
        // A new ReadingSelectCallback holding this adapter is created on every bind of a reading.
        if (reading instanceof FlowsheetReadingSectionHeader) {
            ((SectionHeaderViewHolder) holder).setHeaderTextWithContextPadding(
                    ((FlowsheetReadingSectionHeader)reading).getSectionTitle(fragment.getContext()),
                    fragment.getContext());
        } else {
            ((FlowsheetRowDetailViewHolder) holder).bind(flowsheet, row, reading,
                    new ReadingSelectCallback(this));
        }
    }

    @Override
    public int getItemCount() {
        return readings.size();
    }

    /** view type of a section header */
    final static int Section = 2;

    /** view type of a FlowsheetReading */
    final static int FlowsheetReading = 1;
}
