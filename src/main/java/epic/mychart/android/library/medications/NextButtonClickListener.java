/*
 * Forwards each click on the view it is attached to to the refill list activity's
 * onNextButtonClick, passing the clicked view along.
 */
package epic.mychart.android.library.medications;

import android.view.View;

class NextButtonClickListener implements View.OnClickListener {
    final MedRefillListActivity activity;

    NextButtonClickListener(MedRefillListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onNextButtonClick(v);
    }
}
