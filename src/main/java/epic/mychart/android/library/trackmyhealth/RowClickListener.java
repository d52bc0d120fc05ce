/*
 * Handles a click on an add-readings row. For a day-entry flowsheet whose row has no stored
 * reading time, it stores the row and its three text views on the fragment and opens a time picker
 * starting at the row's reading date. Otherwise it opens the fragment's custom list dialog with
 * the second and third text views.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;
import android.widget.TextView;

import epic.mychart.android.library.R;

/* package */ class RowClickListener implements View.OnClickListener {
    final AddFlowsheetReadingsFragment owner;
    final FlowsheetRowWithReadings row;
    final TextView firstTextView;
    final TextView secondTextView;
    final TextView thirdTextView;

    /* package */ RowClickListener(AddFlowsheetReadingsFragment owner,
                                   FlowsheetRowWithReadings row, TextView firstTextView,
                                   TextView secondTextView, TextView thirdTextView) {
        this.owner = owner;
        this.row = row;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }

    @Override
    public void onClick(View v) {
        // readingTimes is keyed by the row's units value; a row that already has a time skips the
        // time picker.
        if (owner.flowsheet.isDayEntry() && !owner.readingTimes.containsKey(row.getUnits())) {
            owner.timeView = firstTextView;
            owner.readingLabel = secondTextView;
            owner.readingValueView = thirdTextView;
            owner.currentRow = row;
            // These fields are set before the picker opens, because the picker call receives only
            // dates, the value and a message.
            owner.awaitingTimeFocus = true;
            owner.showTimePickerDialog(
                    owner.selectedDate,
                    TrackMyHealthUtils.getReadingDate(owner.flowsheet, row.getUnits()),
                    row.getFormattedValue(),
                    owner.getString(R.string.wp_flowsheet_select_time_message));
        } else {
            owner.showCustomListDialog(
                    secondTextView,
                    thirdTextView,
                    row.getRow());
        }
    }
}
