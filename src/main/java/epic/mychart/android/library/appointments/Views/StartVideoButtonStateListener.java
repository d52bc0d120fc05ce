/*
 * Changes the start-video button's background whenever the video button state changes. AVAILABLE
 * uses the green selector drawable and UNAVAILABLE uses the disabled drawable. A null state, or
 * any other value, leaves the background as it is.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.viewmodels.VideoVisitViewModel;

class StartVideoButtonStateListener implements IPEChangeEventListener<StartVideoButton, VideoVisitViewModel.VideoButtonState>
{
    final StartVideoButton button;

    StartVideoButtonStateListener(StartVideoButton button)
    {
        this.button = button;
    }

    @Override
    public void onChanged(StartVideoButton observable, VideoVisitViewModel.VideoButtonState oldValue, VideoVisitViewModel.VideoButtonState newValue)
    {
        if (newValue == null) {
            return;
        }

        switch (newValue) {
            case AVAILABLE:
                // The drawable is loaded through the stored button's context but applied to the
                // observable.
                observable.setBackground(button.getContext().getDrawable(R.drawable.wp_button_flat_green_selector));
                break;
            case UNAVAILABLE:
                observable.setBackground(button.getContext().getDrawable(R.drawable.wp_button_flat_disabled));
                break;
        }
    }
}
