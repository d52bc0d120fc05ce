package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Listener for the Schedule button. Forwards the click to the activity.
 */
class SlotReviewScheduleListener implements View.OnClickListener {
    final SlotReviewActivity activity;

    SlotReviewScheduleListener(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Passes the clicked view through unchanged to the activity.
        activity.schedulePressed(v);
    }
}
