/*
 * A click starts the video visit flow through the fragment's video visit controller; the clicked
 * view itself is not used.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
    final FutureAppointmentFragment outerFragment;    final FutureAppointmentFragment fragment;

    RefreshClickListener(FutureAppointmentFragment outerFragment, FutureAppointmentFragment fragment) {
        this.outerFragment = outerFragment;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.videoVisitController.startVideoFlow();
    }
}
