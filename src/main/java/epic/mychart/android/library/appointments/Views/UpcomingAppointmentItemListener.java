/*
 * Shows the arrival group of an UpcomingAppointmentItemView and binds its arrival view to the
 * banner view model when one is given. It hides the group when the model is null.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.ArrivalBannerViewModel;

/**
 * Handles setting the view model for a UpcomingAppointmentItemView's UpcomingAppointmentArrivalView when the ViewModel changes
 */
/* package */ class UpcomingAppointmentItemListener implements IPEChangeEventListener<UpcomingAppointmentItemView, ArrivalBannerViewModel>
{
    @NonNull
    final UpcomingAppointmentItemView view;

    UpcomingAppointmentItemListener(@NonNull UpcomingAppointmentItemView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable UpcomingAppointmentItemView view, @Nullable ArrivalBannerViewModel oldValue, @Nullable ArrivalBannerViewModel newValue)
    {
        // This updates the view stored at construction, not the callback's view argument.
        if (newValue != null)
        {
            this.view.arrivalGroup.setVisibility(View.VISIBLE);
            this.view.arrivalView.setViewModel(newValue);
        }
        else
        {
            // On null the arrival view keeps its last model; only the group's visibility changes.
            this.view.arrivalGroup.setVisibility(View.GONE);
        }
    }
}
