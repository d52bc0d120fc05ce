package epic.mychart.android.library.scheduling;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener for the keyboard. Whenever they type a key, updates the state of the schedule
 * button.
 */
class SlotReviewKeyListener implements View.OnKeyListener {
    final SlotReviewActivity activity;

    SlotReviewKeyListener(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs on every key event, both down and up, so the button tracks the text after each
        // stroke.
        activity.setScheduleEnabled(activity.canSchedule());
        // Returning false leaves the event unconsumed, so the field still receives and applies the
        // typed key.
        return false;
    }
}
