/*
 * Opens a time picker for a row's reading on the selected date. The fragment's timeView and
 * currentRow are first pointed at this row. The picker starts at the row's stored reading time, or
 * at the flowsheet's reading date for that row's units when no time is stored.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;

import java.util.Date;

/* package */ class TimeSelectClickListener implements View.OnClickListener {
    final AddFlowsheetReadingsFragment owner;
    final TextView valueView;
    final FlowsheetRowWithReadings row;

    /* package */ TimeSelectClickListener(AddFlowsheetReadingsFragment owner, TextView valueView,
                                          FlowsheetRowWithReadings row) {
        this.owner = owner;
        this.valueView = valueView;
        this.row = row;
    }

    @Override
    public void onClick(View v) {
        // bring up time picker
        owner.timeView = valueView;
        owner.currentRow = row;
        Date currentTime = owner.readingTimes.get(row.getUnits());
        // A row with no entry in readingTimes falls back to the default reading date.
        if (currentTime == null) {
            currentTime = TrackMyHealthUtils.getReadingDate(owner.flowsheet, row.getUnits());
        }
        owner.showTimePickerDialog(
                owner.selectedDate, currentTime, row.getFormattedValue(),
                owner.getString(R.string.wp_flowsheet_select_time_message));
    }
}
