package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Listener for the Directions button. Forwards the click to the activity.
 */
class SlotReviewDirectionsListenerAlt implements View.OnClickListener {
    final SlotReviewActivity activity;

    SlotReviewDirectionsListenerAlt(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same forwarding as the other directions listener, so either button can use this one.
        activity.directionsPressed(v);
    }
}
