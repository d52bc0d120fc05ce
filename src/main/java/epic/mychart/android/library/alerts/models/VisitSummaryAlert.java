/*
 * Models an aggregate visit summary alert, reading the visit key into visitDat, the visit type, a
 * formatted visit date and the provider name from the parsed alert. getLaunchIntent opens the
 * after-visit summary for a single visit and otherwise falls back to the appointments list.
 * getDisplayString switches between single-visit and multiple-visit strings, each with a proxy
 * variant. The alert is never suppressed, so it is hidden only at a count of zero.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo.AlertInfoField;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPVisitSummaryAlert;
import epic.mychart.android.library.appointments.AppointmentAfterVisitSummaryActivity;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * A class for aggregate visit summary alerts.
 *
 */
public class VisitSummaryAlert extends BaseAlert implements IWPVisitSummaryAlert {
    private String visitDat;
    private String visitType;
    private String providerName;
    private FormattedAlertDate visitDate;

    public VisitSummaryAlert(Context context, DummyAlert parsedAlert) {
        super(parsedAlert);
        visitDat = parsedAlert.getAlertInfo().getValue(AlertInfoField.KEY);
        visitType = parsedAlert.getAlertInfo().getValue(AlertInfoField.VISIT_TYPE);
        // The true option is passed through to FormattedAlertDate; the resulting date may be null,
        // and getDisplayString turns a null date into empty text for a single visit.
        visitDate = FormattedAlertDate.forAlertWithOptions(context, parsedAlert, true);
        providerName = parsedAlert.getAlertInfo().getProviderName();
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        // The summary screen opens only for exactly one visit with a non-empty key; for example, a
        // count of 1 with an empty key falls through to the appointments list.
        if(getCount() == 1 && !TextHelper.isNullOrEmpty(getVisitDAT())) {
            intent = AppointmentAfterVisitSummaryActivity.createIntentWithOrgId(context, getVisitDAT(), getPatientId());
        }

        // Fall back to the general appointments intent when no specific intent was created
        if (intent == null && AppointmentIntents.canOpenAppointments(getPatientId())) {
            intent = AppointmentIntents.getAppointmentsIntent(context);
        }

        // The result is null when neither screen is available for this patient.
        return  intent;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public String getDisplayString(Context context) {
        // Only a count of exactly 1 uses the single-visit strings; counts of 0, 2 or more take the
        // multiple branch, with the count formatted as text.
        if(getCount() == 1) {
            if (getVisitDate() == null) {
                return "";
            }
            if(AuthState.isProxy(getPatient())) {
                if (StringUtils.isBlank(getProviderName())) {
                    // The date object itself is passed as a format argument, so its string
                    // conversion is what appears in the text.
                    return context.getString(R.string.wp_alert_visitsummary_pt_no_provider, getPatient().getNickname(), getVisitDate());
                } else {
                    return context.getString(R.string.wp_alert_visitsummary_pt, getPatient().getNickname(), getProviderName(), getVisitDate());
                }
            } else {
                if (StringUtils.isBlank(getProviderName())) {
                    return context.getString(R.string.wp_alert_visitsummary_no_provider, getVisitDate());
                } else {
                    return context.getString(R.string.wp_alert_visitsummary, getProviderName(), getVisitDate());
                }
            }
        } else {
            if (AuthState.isProxy(getPatient())) {
                // The count is passed through String.valueOf, so these strings receive it as text
                // rather than as a number, and no plural form is chosen.
                return context.getString(R.string.wp_alert_visitsummary_pt_multiple, getPatient().getNickname(), String.valueOf(getCount()));
            } else {
                return context.getString(R.string.wp_alert_visitsummary_multiple, String.valueOf(getCount()));
            }
        }
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public String getVisitDAT() {
        return visitDat;
    }

    @Override
    public IWPFormattedDate getVisitDate() {
        return visitDate;
    }

    @Override
    public String getVisitType() {
        return visitType;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }
}
