/*
 * Routes click events from a view to the MedRefillActivity it was built with, so each listener is
 * tied to one activity.
 */
package epic.mychart.android.library.medications;

import android.view.View;

class RefillRequestClickListener implements View.OnClickListener {
    final MedRefillActivity activity;

    RefillRequestClickListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The refill request gets the tapped view.
        activity.refillRequest(v);
    }
}
