/*
 * Binds one flowsheet reading into a list row: date and time from the reading's instant, the first
 * value colored by its abnormal flag, and, for paired readings, a slash with a second value and an
 * optional metadata label. The background color marks whether the row is editable. bind stores the
 * flowsheet, row, reading and listener, and a tap on the row root later hands those stored values
 * to the listener.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.MyChartDateUtil;

class FlowsheetRowDetailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View rowRoot;
    private TextView dateView;
    private TextView timeView;
    private TextView readingView;
    private TextView slashView;
    private TextView secondReadingView;
    private TextView metadataView;

    private Flowsheet flowsheet;
    private FlowsheetRowWithReadings row;
    private FlowsheetReading reading;
    private OnReadingClickListener readingClickListener;

    /**
     * The row root, not the whole item view, carries this holder as its click listener, so a tap
     * before the first bind reaches onClick with a null listener and does nothing.
     */
    public FlowsheetRowDetailViewHolder(View view) {
        super(view);
        rowRoot = view.findViewById(R.id.wp_flowsheet_row_detail_root);
        dateView = (TextView) view.findViewById(R.id.wp_flowsheet_row_date);
        timeView = (TextView) view.findViewById(R.id.wp_flowsheet_row_time);
        readingView = (TextView) view.findViewById(R.id.wp_flowsheet_row_detail_reading);
        slashView = (TextView) view.findViewById(R.id.wp_flowsheet_row_detail_slash);
        secondReadingView = (TextView) view.findViewById(R.id.wp_flowsheet_row_detail_reading2);
        metadataView = (TextView) view.findViewById(R.id.wp_flowsheet_row_detail_metadata);

        rowRoot.setOnClickListener(this);
    }

    private Context getItemContext() {
        return dateView.getContext();
    }

    /**
     * Holders are recycled, so every optional view is set to shown or hidden on each call;
     * otherwise a single reading could keep the slash or metadata of an earlier paired one.
     */
    void bind(final Flowsheet flowsheet, FlowsheetRowWithReadings row, FlowsheetReading reading, OnReadingClickListener listener) {
        this.flowsheet = flowsheet;
        this.row = row;
        this.reading = reading;
        this.readingClickListener = listener;

        dateView.setText(MyChartDateUtil.formatDateStyle(getItemContext(), reading.getInstantTaken(), MyChartDateUtil.DateFormatType.DAY_IN_WEEK_AND_MONTH));
        timeView.setText(MyChartDateUtil.formatDateStyle(getItemContext(), reading.getInstantTaken(), MyChartDateUtil.DateFormatType.TIME));

        readingView.setTextColor(TrackMyHealthUtils.getReadingColor(getItemContext(), reading.isAbnormal()));
        readingView.setText(reading.formatValue(true, row.getSortIndex()));
        boolean hasEditableReading = reading.isEditable();

        if (reading instanceof FlowsheetTwoReadings) {
            slashView.setVisibility(View.VISIBLE);
            secondReadingView.setVisibility(View.VISIBLE);

            secondReadingView.setTextColor(TrackMyHealthUtils.getReadingColor(getItemContext(), ((FlowsheetTwoReadings) reading).isDisplayed()));
            secondReadingView.setText(((FlowsheetTwoReadings) reading).formatSecondValue(true, row.getSortIndex()));

            // For a pair, the row counts as editable if the first reading is editable or, failing
            // that, if the pair's isValid returns true.
            if (!hasEditableReading) {
                //If the first reading is not editable, use the second reading's state
                hasEditableReading = ((FlowsheetTwoReadings)reading).isValid();
            }
        }
        else {
            slashView.setVisibility(View.GONE);
            secondReadingView.setVisibility(View.GONE);
        }

        String additionalLabel = reading.getMetadataLabel(getItemContext());
        // A null label hides the metadata line; a non-null one, even empty, shows it.
        if (additionalLabel != null) {
            metadataView.setText(additionalLabel);
            metadataView.setVisibility(View.VISIBLE);
        } else {
            metadataView.setVisibility(View.GONE);
        }

        if (hasEditableReading) {
            rowRoot.setBackgroundResource(R.color.wp_tmh_row_editable);
        }
        else rowRoot.setBackgroundResource(R.color.wp_tmh_row_noneditable);
    }

    @Override
    public void onClick(View v) {
        // The listener may be null if bind received none, so taps are then ignored.
        if (readingClickListener != null) {
            readingClickListener.onReadingClicked(flowsheet, row, reading);
        }
    }

    /**
     * Receives the values captured by the latest bind, letting the owner act on the tapped
     * reading.
     */
    interface OnReadingClickListener {
        void onReadingClicked(Flowsheet flowsheet, FlowsheetRowWithReadings row, FlowsheetReading reading);
    }
}
