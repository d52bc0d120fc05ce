/*
 * Drives the expand animation of the activity's linked-appointments container. Each animated value
 * is written into the container's layout height, and the container is made visible on every frame.
 */
package epic.mychart.android.library.appointments;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class ExpandAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final CancelAppointmentActivity activity;    final int toAnimatedVal;

    ExpandAnimationListener(CancelAppointmentActivity activity, int toAnimatedVal) {
        this.activity = activity;
        this.toAnimatedVal = toAnimatedVal;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        activity.linkedAppointmentsContainer.getLayoutParams().height = height;
        activity.linkedAppointmentsContainer.setVisibility(View.VISIBLE);
        activity.linkedAppointmentsContainer.requestLayout();

        // Set the height back to wrap content when the final value is reached.
        if (height == toAnimatedVal) {
            // For example, after animating from 0 to 240 the fixed height of 240 is replaced with
            // WRAP_CONTENT, so later content changes can resize the container. This only happens
            // if a frame reports exactly toAnimatedVal.
            activity.linkedAppointmentsContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
    }
}
