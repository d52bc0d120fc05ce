/*
 * A get-ready item that fills in its title, message and button only for unconfirmed appointments
 * and reports the button press to a confirmation listener. performAction does nothing until bind
 * and setListener have both supplied values.
 */
package epic.mychart.android.library.appointments.viewmodels;

import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.CustomStrings;

/**
 * The get-ready item asking the patient to confirm an unconfirmed appointment.
 */
public class AppointmentConfirmationViewModel extends BaseConfirmationViewModel implements AppointmentItem {
    @Nullable private Appointment appointment;
    @Nullable private ConfirmationListener listener;

    public interface ConfirmationListener {
        /**
         * Called when the confirm button is pressed.
         *
         * @param appointment The appointment to confirm.
         */
        void onConfirmationRequested(Appointment appointment);
    }

    @Override
    public void setListener(Object listener) {
        // Any other object leaves the earlier listener in place.
        if (listener instanceof ConfirmationListener) {
            this.listener = (ConfirmationListener) listener;
        }
    }

    @Override
    public void bind(AppointmentContext context) {
        // The appointment is stored before the status check, so performAction still reports a
        // confirmed appointment whose item was left empty.
        appointment = context.appointment;
        // Clearing and resetting first means that rebinding from an unconfirmed appointment to a
        // confirmed one leaves no old title, message or button behind.
        clearItems();
        resetItems();
        if (appointment.getConfirmStatus() != Appointment.ConfirmStatus.Unconfirmed) {
            return;
        }
        setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_not_confirmed_detail_title));
        setMessage(new TextSource.ResolvedTextSource(CustomStrings.StringType.AppointmentConfirmDetails));
        setButton(new UnreadIndicatorModel(
                new TextSource.ResourceTextSource(R.string.wp_future_appointment_confirm_button_title),
                R.drawable.wp_icon_confirm));
    }

    /**
     * Called when the confirm button is pressed.
     */
    public void performAction() {
        if (appointment != null && listener != null) {
            listener.onConfirmationRequested(appointment);
        }
    }
}
