/*
 * Builds the cancellation-request prompt for an appointment card. bind fills the observable prompt
 * only for confirmed appointments that are neither in the past nor upcoming admissions, and
 * otherwise leaves it unchanged.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

public class AppointmentCancellationViewModel implements AppointmentCardViewModel {
	public final PEChangeObservable<TextSource> cancellationPrompt = new PEChangeObservable<>(null);

	/**
	 * Both conditions must hold; for example, a confirmed past appointment gets no prompt.
	 */
	public static boolean shouldShowCancellationPrompt(AppointmentContext state) {
		Appointment appointment = state.appointment;
		return !appointment.isInPastOrUpcomingAdmission()
				&& appointment.isConfirmStatusConfirmed();
	}

	@Override
	public void bind(AppointmentContext state) {
		if (!shouldShowCancellationPrompt(state)) {
			return;
		}
		cancellationPrompt.setValue(new TextSource.ResourceTextSource(R.string.wp_appointment_cancellation_request_prompt));
	}

	@Override
	public void setListener(Object boundObject) {

	}
}
