package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/**
 * The change listener that handles setting the action button text for an appointment arrival view.
 */
/* package */ class UpcomingArrivalDescriptionListener implements IPEChangeEventListener<UpcomingAppointmentArrivalView, TextSource>
{
    /**
     * The view whose action button text is set; fixed for the life of the listener.
     */
    @NonNull
    /* package */ final UpcomingAppointmentArrivalView view;

    /**
     * Return a new instance of the listener.
     * @param view The view to configure.
     */
    UpcomingArrivalDescriptionListener(@NonNull UpcomingAppointmentArrivalView view)
    {
        super();
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable UpcomingAppointmentArrivalView view, @Nullable TextSource oldValue, @Nullable TextSource newValue)
    {
        if (newValue != null)
        {
            // Reads the text through the view passed to the callback for its context, but writes
            // to the stored view. A null new value leaves the previous button text in place.
            this.view.actionButton.setText(newValue.getString(view.getContext()));
        }
    }
}
