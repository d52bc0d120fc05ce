/*
 * Supplies, on demand, the video-visit banner text asking the patient to finish eCheck-in, with
 * the appointment's eCheck-in title filled into the string resource.
 */
package epic.mychart.android.library.appointments.viewmodels;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.customobjects.TextSource;

/**
 * Asks the patient to finish eCheck-in before joining; the eCheck-in title is read at display time.
 */
class ECheckInIncompleteMessage implements TextSource.StringProviderSource.StringProvider {
    final VideoVisitBannerViewModel viewModel;
    final Appointment appointment;

    ECheckInIncompleteMessage(VideoVisitBannerViewModel viewModel, Appointment appointment) {
        this.viewModel = viewModel;
        this.appointment = appointment;
    }

    @Override
    public String provide(Context context) {
        // The title is looked up each time provide runs, with the context it is given, so the text
        // follows whatever resources that context holds.
        return context.getString(R.string.wp_future_appointments_video_visit_echeckin_incomplete_message,
                AppointmentDisplayUtils.getECheckInTitle(context, appointment));
    }
}
