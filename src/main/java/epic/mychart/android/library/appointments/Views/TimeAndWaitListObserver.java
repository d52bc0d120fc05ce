/*
 * Shows the time view with the observed appointment actions view model, or hides it when there is
 * none.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.AppointmentActionsViewModel;

/*package*/ class TimeAndWaitListObserver implements IPEChangeEventListener<TimeAndWaitListView, AppointmentActionsViewModel> {
    final TimeAndWaitListView listView;

    TimeAndWaitListObserver(TimeAndWaitListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged(@NonNull TimeAndWaitListView obj, @Nullable AppointmentActionsViewModel oldValue, @Nullable AppointmentActionsViewModel newValue) {
        if (newValue == null) {
            // A null model only hides the view; the view model it last received is not cleared.
            obj.timeView.setVisibility(View.GONE);
        } else {
            obj.timeView.setVisibility(View.VISIBLE);
            // Shown before the model is set, so the view is visible for every non-null model,
            // including repeats of the same one.
            obj.timeView.setViewModel(newValue);
        }
    }
}
