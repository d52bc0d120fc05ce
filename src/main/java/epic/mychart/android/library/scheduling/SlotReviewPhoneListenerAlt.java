package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Listener for the Phone button. Forwards the click to the activity.
 */
class SlotReviewPhoneListenerAlt implements View.OnClickListener {
    final SlotReviewActivity activity;

    SlotReviewPhoneListenerAlt(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Same forwarding as the other phone listener, so either button can use this one.
        activity.phonePressed(v);
    }
}
