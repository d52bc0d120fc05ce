/*
 * Alert for a scheduling ticket, built from a DummyAlert through BaseAlert. It is suppressed
 * unless mobile-optimized web is on and the alert's patient has the "TKTSCHED" feature but not
 * "MOBSCHED", and isDisplayable always returns false. Launch opens WebSchedulingActivity, through
 * its factory method when the session has the 2017 ticket scheduling flag and as a bare explicit
 * intent otherwise. The text is fixed, with a proxy variant that names the patient.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPSchedulingTicketAlert;
import epic.mychart.android.library.appointments.WebSchedulingActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebAppHelper;

/**
 * Defines the behavior of Scheduling Ticket alerts.
 */
public class SchedulingTicketAlert extends BaseAlert implements IWPSchedulingTicketAlert {

    public SchedulingTicketAlert(DummyAlert dummyAlert) {
        super(dummyAlert);
    }

    /**
     * All three checks must hold; the feature codes are looked up for this alert's patient id
     * rather than for the session user.
     */
    private boolean isSchedulingAvailable() {
        boolean isWebWorks = WebAppHelper.isMobileOptimizedWeb();
        // Only ticket scheduling, without mobile scheduling
        return isWebWorks && !Session.patientAtHasFeature("MOBSCHED", getPatientId()) && Session.patientAtHasFeature("TKTSCHED", getPatientId());
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // With the flag set the activity's own factory builds the intent; without it the intent
        // names the class and carries no extras.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.TICKET_SCHEDULING)) {
            return WebSchedulingActivity.createIntent(context);
        } else {
            return new Intent(context, WebSchedulingActivity.class);
        }
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.SCHEDULE_APPOINTMENT.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public String getDisplayString(Context context) {
        String displayString = "";

        if (AuthState.isProxy(getPatient())) {
            displayString = context.getString(R.string.wp_alert_schedulingticket_pt, getPatient().getNickname());
        }
        else {
            displayString = context.getString(R.string.wp_alert_schedulingticket);
        }

        return displayString;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        // Inverts isSchedulingAvailable, so the alert is hidden whenever any one of its checks
        // fails.
        return !isSchedulingAvailable();
    }

    @Override
    public boolean isDisplayable() {
        return false;
    }
}
