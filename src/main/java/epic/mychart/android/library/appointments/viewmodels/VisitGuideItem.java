/*
 * Holds the Visit Guide card for an appointment. The static hasVisitGuide check decides
 * eligibility, bind fills the title, message and button, and taps are passed to the listener
 * through notifyGuideTapped.
 */
package epic.mychart.android.library.appointments.viewmodels;

import com.brivitra.patientengagement.core.utilities.ListUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.datasource.UnreadIndicatorModel;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.Session;

public class VisitGuideItem extends BaseConfirmationViewModel implements AppointmentItem {

    /**
     * Set only through setListener. It stays null until an object of the right type arrives.
     */
    private VisitGuideItem.VisitGuideItemListener listener;

    /**
     * Eligibility is tested in order, stopping at the first rule that rejects the appointment.
     */
    public static boolean hasVisitGuide(AppointmentContext context) {
        Appointment appointment = context.appointment;
        // A past or upcoming admission is excluded only when it has no procedures. One with
        // procedures goes on to the checks below.
        if (appointment.isInPastOrUpcomingAdmission()
                && appointment.getProcedureCount() == 0) {
            return false;
        }

        // Restricted appointments and appointments from external organizations never get a guide.
        if (appointment.isRestricted() || appointment.isOrgExternal()) {
            return false;
        }

        // Needs the patient feature, the secondary feature flag, and a guide on the appointment
        // itself or on any of its component appointments.
        return Session.currentPatientHasFeature("PATIENTVISITGUIDE")
                && Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.VISIT_GUIDE)
                && (ListUtil.anyMatch(context.appointment.getComponentAppointments(), new VisitGuideEligiblePredicate()) || appointment.hasPvg());
    }

    ////////////////////////////////////////////////////////////////////////////
    // BEGIN AppointmentItem
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void setListener(Object listener) {
        // Non-matching objects and null are ignored, keeping any earlier listener.
        if (listener instanceof VisitGuideItem.VisitGuideItemListener) {
            this.listener = (VisitGuideItem.VisitGuideItemListener) listener;
        }
    }

    public void notifyGuideTapped() {
        // Reads the field once, so the check and the call see the same listener. With no listener,
        // a tap does nothing.
        VisitGuideItemListener localListener = listener;
        if (localListener != null) {
            localListener.onVisitGuideTapped();
        }
    }

    /**
     * Loads the Visit Guide item. If this item is not eligible for visit guide,
     * then no items will be loaded.
     */
    @Override
    public void bind(AppointmentContext context) {
        // When the appointment is not eligible, nothing is reset, so content set by an earlier
        // bind stays as it was.
        if (!hasVisitGuide(context)) {
            return;
        }

        // Runs before the content is set, so the title, message and button below are the final
        // state.
        clearItems();
        resetItems();

        setTitle(new TextSource.ResourceTextSource(R.string.wp_future_appointment_visit_guide_detail_title));
        setMessage(new TextSource.ResourceTextSource(R.string.wp_future_appointment_visit_guide_detail_message));
        setButton(new UnreadIndicatorModel(new TextSource.ResourceTextSource(R.string.wp_future_appointment_view_visit_guide_button_title), R.drawable.wp_icon_appointments_pvg));
    }

    /**
     * The tap handler given through setListener.
     */
    public interface VisitGuideItemListener {
        /**
         * Called to handle when the Visit Guide has been tapped by the user.
         */
        void onVisitGuideTapped();
    }
}
