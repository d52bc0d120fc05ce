/*
 * Shows or hides the arrival action button from the observed boolean, and attaches the click
 * handler that performs the arrival action.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/*package*/ class ArrivalVisibilityObserver implements IPEChangeEventListener<UpcomingAppointmentArrivalView, Boolean> {
    final UpcomingAppointmentArrivalView arrivalView;

    ArrivalVisibilityObserver(UpcomingAppointmentArrivalView arrivalView) {
        this.arrivalView = arrivalView;
    }

    @Override
    public void onChanged(@NonNull UpcomingAppointmentArrivalView obj, @Nullable Boolean oldValue, @Nullable Boolean newValue) {
        // Null is treated the same as false, so the button stays hidden until the flag is
        // explicitly true.
        if (newValue == null || !newValue) {
            arrivalView.actionButton.setVisibility(View.GONE);
        } else {
            arrivalView.actionButton.setVisibility(View.VISIBLE);
            // A new listener is attached each time the button is shown. It reads
            // arrivalView.viewModel when clicked and does nothing if that is null.
            arrivalView.actionButton.setOnClickListener(new ArrivalClickListener(this));
        }
    }
}
