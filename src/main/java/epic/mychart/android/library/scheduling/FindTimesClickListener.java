package epic.mychart.android.library.scheduling;

import android.view.View;

/**
 * Event listener for the find times button.
 */
class FindTimesClickListener implements View.OnClickListener {
    final ScheduleStartActivity activity;

    FindTimesClickListener(ScheduleStartActivity activity) {
        this.activity = activity;
    }

    /**
     * Called when the button is clicked, forwards the click to the activity.
     *
     * @param v View that was clicked
     */
    @Override
    public void onClick(View v) {
        // Forwards the click to the activity.
        activity.onFindAvailableTimes(v);
    }
}
