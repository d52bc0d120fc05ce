/*
 * Keeps the schedule button in step with the comments field. The text itself is ignored: after
 * each edit, the activity's canSchedule result is passed to setScheduleEnabled.
 */
package epic.mychart.android.library.scheduling;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the comments field. Whenever its text changes, updates the state of the schedule
 * button.
 */
class CommentTextWatcher implements TextWatcher {
    /**
     * Held for the watcher's lifetime; every edit calls back into this activity.
     */
    final SlotReviewActivity activity;

    CommentTextWatcher(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setScheduleEnabled(activity.canSchedule());
    }
}
