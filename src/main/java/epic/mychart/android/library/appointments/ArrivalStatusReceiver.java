/*
 * Broadcast receiver tied to one FutureAppointmentFragment; it reloads that fragment's view model
 * on any intent it receives.
 */
package epic.mychart.android.library.appointments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the shown appointment when its arrival status changed, so the arrival section is current.
 */
class ArrivalStatusReceiver extends BroadcastReceiver {
    final FutureAppointmentFragment fragment;

    ArrivalStatusReceiver(FutureAppointmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Skips the reload when the view model is not yet set or the fragment is detached and has
        // no context.
        if (fragment.viewModel != null && fragment.getContext() != null) {
            fragment.viewModel.reload(fragment.getContext());
        }
    }
}
