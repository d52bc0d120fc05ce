/*
 * Forwards a click on the view it is attached to into the owning detail fragment's
 * launchAddReadings method.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final FlowsheetDetailFragment owner;

    ActionClickListener(FlowsheetDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.launchAddReadings();
    }
}
