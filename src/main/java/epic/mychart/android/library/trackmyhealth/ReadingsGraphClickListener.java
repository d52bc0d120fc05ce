/*
 * Passes a click on a row's graph to the detail fragment's onRowClicked. It sends the row readings
 * and the display state captured when this listener was created, not the state at click time.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

class ReadingsGraphClickListener implements View.OnClickListener {

    final FlowsheetDetailFragment owner;
    final FlowsheetRowWithReadings readings;
    final DisplayState state;

    ReadingsGraphClickListener(
            FlowsheetDetailFragment owner,
            FlowsheetRowWithReadings readings,
            DisplayState state
    ) {
        this.owner = owner;
        this.readings = readings;
        this.state = state;
    }

    @Override
    public void onClick(View v) {
        owner.onRowClicked(readings, state);
    }
}
