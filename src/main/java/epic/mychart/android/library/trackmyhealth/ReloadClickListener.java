/*
 * On each click, starts the row detail fragment's add-readings flow through launchAddReadings,
 * whichever view was clicked.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

/* package */ class ReloadClickListener implements View.OnClickListener {
    final FlowsheetRowDetailFragment owner;

    /* package */ ReloadClickListener(FlowsheetRowDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.launchAddReadings();
    }
}
