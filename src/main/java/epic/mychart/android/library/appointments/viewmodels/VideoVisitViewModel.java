/*
 * Drives the video-visit button of an appointment: its title, whether it can be pressed, and
 * whether it shows, all as observables. updateVideoButton sends telemedicine appointments through
 * a check on external organizations and telehealth. Other appointments go through a check of video
 * support and of the device's camera and microphone. Each path either hides the button or sets its
 * title, state and visibility together.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.utilities.MyChartFileUtil;

public class VideoVisitViewModel
{
	public enum VideoButtonState
	{
		AVAILABLE,
		UNAVAILABLE
	}

	private final PEChangeObservable<TextSource> buttonTitle = new PEChangeObservable<>(null);
	private final PEChangeObservable<VideoButtonState> buttonState = new PEChangeObservable<>(null);
	private final PEChangeObservable<Boolean> buttonVisible = new PEChangeObservable<>(false);

	private boolean isVideoVisitSupported(Appointment appointment)
	{
		return AppointmentDisplayUtils.canStartVideoVisit(appointment);
	}

	/**
	 * Update the video button using the given appointment.
	 *
	 * @param context     The context used to check the device hardware.
	 * @param appointment The appointment with which to update the button.
	 */
	public void updateVideoButton(Context context, Appointment appointment)
	{
		// A telemedicine visit takes the telemedicine path, which skips the hardware check.
		if (appointment.isTelemedicine())
		{
			updateForTelemedicine(appointment);
		}
		else
		{
			updateForHardware(context, appointment);
		}
	}

	public PEChangeObservable<Boolean> getButtonVisible()
	{
		return buttonVisible;
	}

	/**
	 * Changes only the title; state and visibility keep their current values.
	 */
	void showStartVideoButton()
	{
		getButtonTitle().setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointment_start_video_button_title));
	}

	void showTestVideoButton()
	{
		getButtonTitle().setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointment_test_video_button_title));
	}

	/**
	 * Only visibility changes, so the title and state keep their last values for a later show.
	 */
	public void hideVideoButton()
	{
		buttonVisible.setValue(false);
	}

	private void updateForHardware(Context context, Appointment appointment)
	{
		// Unsupported appointments hide the button before the hardware check runs.
		if (!isVideoVisitSupported(appointment))
		{
			buttonVisible.setValue(false);
			return;
		}

		// Set default
		int stringId = 0;
		VideoButtonState state = VideoButtonState.UNAVAILABLE;

		// A missing camera or microphone keeps the state UNAVAILABLE with a title naming what is
		// missing, yet the button is still shown.
		switch (MyChartFileUtil.checkHardware(context))
		{
			case NO_CAMERA_OR_MICROPHONE:
				stringId = R.string.wp_future_appointment_video_button_title_no_mike_no_camera;
				break;
			case NO_CAMERA:
				stringId = R.string.wp_future_appointment_video_button_title_no_camera;
				break;
			case NO_MICROPHONE:
				stringId = R.string.wp_future_appointment_video_button_title_no_mike;
				break;
			case ALL_HARDWARE_PRESENT:
				// With all hardware present, a startable visit gives an enabled start button, a
				// visit outside its join window gives an enabled test button, and any other reason
				// gives a start title that can't be pressed.
				if (appointment.isVideoStartable())
				{
					stringId = R.string.wp_future_appointment_start_video_button_title;
					state = VideoButtonState.AVAILABLE;
				}
				else if (appointment.getCannotJoinReason() == InitVideoResponse.CannotJoinReason.OUTSIDE_WINDOW)
				{
					stringId = R.string.wp_future_appointment_test_video_button_title;
					state = VideoButtonState.AVAILABLE;
				}
				else
				{
					stringId = R.string.wp_future_appointment_start_video_button_title;
					state = VideoButtonState.UNAVAILABLE;
				}
				break;
			default:
				break;
		}

		getButtonTitle().setValue(new TextSource.ResourceTextSource(stringId));
		getButtonState().setValue(state);
		buttonVisible.setValue(true);
	}

	public PEChangeObservable<TextSource> getButtonTitle()
	{
		return buttonTitle;
	}

	private void updateForTelemedicine(Appointment appointment)
	{
		// A non-external appointment always passes; an external one needs telehealth enabled.
		if (!isTelemedicineAvailable(appointment))
		{
			buttonVisible.setValue(false);
			return;
		}

		getButtonTitle().setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointment_start_video_button_title));
		// For example, a telemedicine visit that can't be started yet shows the start title in the
		// UNAVAILABLE state.
		getButtonState().setValue(appointment.isVideoStartable() ? VideoButtonState.AVAILABLE : VideoButtonState.UNAVAILABLE);
		buttonVisible.setValue(true);
	}

	public PEChangeObservable<VideoButtonState> getButtonState()
	{
		return buttonState;
	}

	/**
	 * Get whether telemedicine is available for the appointment.
	 *
	 * @param appointment The appointment that may have telemedicine available.
	 * @return Whether telemedicine is available for the appointment.
	 */
	private boolean isTelemedicineAvailable(Appointment appointment)
	{
		return !appointment.isOrgExternal() || TelemedicineApi.isTelehealthEnabled();
	}
}
