/*
 * Models a waitlist-offer alert that opens the appointments list. The constructor reads the visit
 * type and key from the wrapped alert's info fields. getDisplayString picks one of four strings
 * from two yes/no tests: whether a visit type is present and whether the patient is viewed by
 * proxy. A launch intent exists only when the patient may open appointments, and isDisplayable
 * reports false.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPFastPassOfferAlert;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

public class FastPassOfferAlert extends BaseAlert implements IWPFastPassOfferAlert
{
    /**
     * Visit type from the NAME info field. It may be null or empty, and either case switches the
     * display text to the generic wording.
     */
    private String visitType;
    private String alertKey;

    public FastPassOfferAlert(DummyAlert alert)
    {
        super(alert);

        visitType = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NAME);
        alertKey = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        Intent intent = null;
        // Stays null when appointments cannot be opened for this patient, so callers must handle a
        // missing intent.
        if (AppointmentIntents.canOpenAppointments(getPatientId())) {
            intent = AppointmentIntents.getAppointmentsIntent(context);
        }
        return intent;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public String getAppointmentType()
    {
        return visitType;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // Example: visit type "Follow-up" for a proxy patient fills the proxy string with the
        // patient's nickname and "Follow-up". An empty visit type falls through to the generic
        // forms below.
        if (!TextHelper.isNullOrEmpty(visitType)) {
            if (AuthState.isProxy(getPatient())) {
                return context.getResources().getString(R.string.wp_alert_autowaitlist_pt_visittype, getPatient().getNickname(), visitType);
            } else {
                return context.getResources().getString(R.string.wp_alert_autowaitlist_visittype, visitType);
            }
        }
        if (AuthState.isProxy(getPatient())) {
            return context.getResources().getString(R.string.wp_alert_autowaitlist_pt, getPatient().getNickname());
        }
        return context.getResources().getString(R.string.wp_alert_autowaitlist);
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return false;
    }
}
