/*
 * Sets the arrival view's status icon from the observed integer, which is used as a drawable
 * resource id.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/*package*/ class ArrivalIconObserver implements IPEChangeEventListener<UpcomingAppointmentArrivalView, Integer> {
    final UpcomingAppointmentArrivalView arrivalView;

    ArrivalIconObserver(UpcomingAppointmentArrivalView arrivalView) {
        this.arrivalView = arrivalView;
    }

    @Override
    public void onChanged(@NonNull UpcomingAppointmentArrivalView obj, @Nullable Integer oldValue, @Nullable Integer newValue) {
        // A null value leaves the icon that was last shown, so the icon is never cleared here.
        if (newValue != null) {
            arrivalView.statusIcon.setImageResource(newValue);
        }
    }
}
