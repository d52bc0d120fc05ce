/*
 * Shows the arrival view model's text value in the arrival view's title label, passing the
 * resolved string through AuthState.setText.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/*package*/ class ArrivalAccessionObserver implements IPEChangeEventListener<UpcomingAppointmentArrivalView, TextSource> {
    final UpcomingAppointmentArrivalView arrivalView;

    ArrivalAccessionObserver(UpcomingAppointmentArrivalView arrivalView) {
        this.arrivalView = arrivalView;
    }

    @Override
    public void onChanged(@NonNull UpcomingAppointmentArrivalView obj, @Nullable TextSource oldValue, @Nullable TextSource newValue) {
        String msg = null;
        if (newValue != null) {
            // The string is resolved with the observed view's context. A null value produces null
            // text, so a cleared value clears the label.
            msg = newValue.getString(obj.getContext());
        }
        AuthState.setText(obj.titleLabel, msg);
    }
}
