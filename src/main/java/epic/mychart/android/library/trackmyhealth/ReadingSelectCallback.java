/*
 * Opens the add-readings screen for the date of a tapped reading, loaded with all of the
 * flowsheet's readings for that date. A reading opens read-only when it is not editable, except
 * that an uneditable two-value reading stays editable when it is valid.
 */
package epic.mychart.android.library.trackmyhealth;

import android.content.Intent;

import java.util.HashMap;

class ReadingSelectCallback implements FlowsheetRowDetailViewHolder.OnReadingClickListener {
    final FlowsheetReadingsAdapter adapter;

    ReadingSelectCallback(FlowsheetReadingsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReadingClicked(Flowsheet flowsheet, FlowsheetRowWithReadings row, FlowsheetReading reading) {
        boolean readOnly = !reading.isEditable();
        if (readOnly && reading instanceof FlowsheetTwoReadings) {
            readOnly = !((FlowsheetTwoReadings)reading).isValid();
        }
        // Readings are looked up by the tapped reading's instant, so the screen shows every
        // reading taken on that date.
        HashMap<String, FlowsheetReading> readings =
                TrackMyHealthUtils.getReadingsForDate(flowsheet, reading.getInstantTaken());
        Intent intent = AddFlowsheetReadingsActivity.createIntent(
                adapter.fragment.getContext(), adapter.flowsheet, reading.getInstantTaken(),
                readings, readOnly);
        // The hosting fragment must match this request code to handle the result.
        adapter.fragment.startActivityForResult(intent, FlowsheetDetailFragment.ADD_READING_REQUEST_CODE);
    }
}
