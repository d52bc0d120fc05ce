/*
 * Chooses the banner text for a telemedicine appointment and publishes it on bannerObservable.
 * shouldShowBanner filters out past or upcoming-admission appointments and those whose video is
 * unavailable. bind then maps the appointment's cannot-join reason to one of the banner texts and
 * uses the default message for any other reason.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.mvvmObserver.PEChangeObservable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;

public class VideoVisitBannerViewModel implements AppointmentCardViewModel {
    public final PEChangeObservable<TextSource> bannerObservable = new PEChangeObservable<>(null);

    /**
     * The checks run in order, and only a telemedicine appointment that passes both exclusions
     * returns true.
     */
    public static boolean shouldShowBanner(AppointmentContext state) {
        Appointment appointment = state.appointment;
        if (appointment.isInPastOrUpcomingAdmission()) {
            return false;
        }

        if (appointment.isVideoUnavailable()) {
            return false;
        }

        return appointment.isTelemedicine();
    }

    void showCannotJoinBanner() {
        this.bannerObservable.setValue(new TextSource.StringProviderSource(new CannotJoinMessage(this)));
    }

    void showDefaultBanner() {
        this.bannerObservable.setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointments_video_visit_banner_message));
    }

    void showNotAllowedBanner() {
        this.bannerObservable.setValue(new TextSource.StringProviderSource(new NotAllowedToJoinMessage(this)));
    }

    void showConferenceFullBanner() {
        this.bannerObservable.setValue(new TextSource.ResourceTextSource(R.string.wp_future_appointments_video_visit_conference_full_message));
    }

    @Override
    public void setListener(Object o) {
        // No listener functionality required
    }

    @Override
    public void bind(AppointmentContext state) {
        // When no banner should show, the observable keeps whatever value it held before.
        if (!shouldShowBanner(state)) {
            return;
        }

        Appointment appointment = state.appointment;

        // A switch on a null reason throws NullPointerException, so getCannotJoinReason must
        // return a value here.
        switch (appointment.getCannotJoinReason()) {
            case ECHECK_IN_INCOMPLETE:
                // Unlike the other banners, the eCheck-in message also receives the appointment.
                this.bannerObservable.setValue(new TextSource.StringProviderSource(new ECheckInIncompleteMessage(this, appointment)));
                break;
            case CONFERENCE_FULL:
                showConferenceFullBanner();
                break;
            case HAS_DENY_JOINING_VISIT_SECURITY_POINT:
                showNotAllowedBanner();
                break;
            case RULE_PREVENTING_JOINING_VIDEO_VISIT:
                showCannotJoinBanner();
                break;
            default:
                showDefaultBanner();
                break;
        }
    }
}
