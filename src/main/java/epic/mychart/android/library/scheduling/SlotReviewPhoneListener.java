package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Listener for the Phone button. Forwards the click to the activity.
 */
class SlotReviewPhoneListener implements View.OnClickListener {
    final SlotReviewActivity activity;

    SlotReviewPhoneListener(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view through unchanged to the activity.
        activity.phonePressed(v);
    }
}
