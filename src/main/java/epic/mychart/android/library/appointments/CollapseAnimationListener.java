/*
 * Drives the collapse animation of the activity's linked-appointments container by writing each
 * animated value into its layout height, then hides the container once the value reaches zero.
 */
package epic.mychart.android.library.appointments;

import android.animation.ValueAnimator;
import android.view.View;

class CollapseAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final CancelAppointmentActivity activity;    CollapseAnimationListener(CancelAppointmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int height = (int) animation.getAnimatedValue();
        activity.linkedAppointmentsContainer.getLayoutParams().height = height;
        // Changing the layout params alone does not re-measure the view, so a layout pass is
        // requested on every frame.
        activity.linkedAppointmentsContainer.requestLayout();

        // Set it to gone after its animation to height 0 has completed
        if (height == 0) {
            activity.linkedAppointmentsContainer.setVisibility(View.GONE);
        }
    }
}
