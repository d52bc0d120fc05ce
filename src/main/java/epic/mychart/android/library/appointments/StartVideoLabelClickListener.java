/*
 * Forwards a tap to the stored fragment's video visit controller. The controller is read at tap
 * time, so whichever controller the fragment holds when the tap arrives is the one that starts.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

/**
 * A tap on the start-video label starts the video flow, as a tap on the button does.
 */
class StartVideoLabelClickListener implements View.OnClickListener {
    final FutureAppointmentFragment owner;
    final FutureAppointmentFragment fragment;

    StartVideoLabelClickListener(FutureAppointmentFragment owner, FutureAppointmentFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.videoVisitController.startVideoFlow();
    }
}
