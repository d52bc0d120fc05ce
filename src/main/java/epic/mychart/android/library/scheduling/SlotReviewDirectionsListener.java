package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Listener for the Directions button. Forwards the click to the activity.
 */
class SlotReviewDirectionsListener implements View.OnClickListener {
    final SlotReviewActivity activity;

    SlotReviewDirectionsListener(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view through unchanged to the activity.
        activity.directionsPressed(v);
    }
}
