/*
 * Models an upcoming-appointments alert, reading from the parsed alert a formatted appointment
 * date, the appointment key, the provider name and a flag for user-initiated arrival.
 * getLaunchIntent prefers a single-appointment screen and falls back to the appointments list.
 * getDisplayString chooses among arrival, generic, today and dated templates based on the count,
 * the date, the provider name and whether the patient is a proxy. isDisplayable returns false,
 * unlike every other alert type here, and isSuppressed never hides it.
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
import epic.mychart.android.library.api.alerts.IWPUpcomingAppointmentsAlert;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * An extension of the BaseAlert class designed specifically for an upcoming appointments alert.
 *
 */
public class UpcomingAppointmentsAlert extends BaseAlert implements IWPUpcomingAppointmentsAlert {
    private FormattedAlertDate appointmentDate;
    private String appointmentId;
    private String providerName;
    private boolean arrivalAllowed;

    public UpcomingAppointmentsAlert(Context context, DummyAlert parsedAlert) {
        super(parsedAlert);
        // getDisplayString treats a null date as a separate case, so this field may be null.
        appointmentDate = FormattedAlertDate.forAlert(context, parsedAlert);
        String name = parsedAlert.getAlertInfo().getProviderName();

        providerName = name;
        appointmentId = parsedAlert.getAlertInfo().getValue(AlertInfoField.KEY);

        // Arrival counts as allowed whenever TextHelper finds the info value non-empty; the text
        // of the value is not compared.
        arrivalAllowed = !TextHelper.isNullOrEmpty(parsedAlert.getAlertInfo().getValue(AlertInfoField.IS_USER_INITIATED_ARRIVAL_ALLOWED));
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        Intent intent = null;

        // A specific appointment screen is tried only when exactly one appointment is counted and
        // the review type is allowed for this patient; with a count of 2 this step is skipped.
        if(getCount() == 1 && FutureAppointmentFragment.isReviewTypeAllowed(getPatientId())) {
            intent = FutureAppointmentFragment.createIntent(context, getAppointmentId(), false, null, null, false);
        }

        // Fall back to the general appointments intent when no specific intent was created
        if(intent == null && AppointmentIntents.canOpenAppointments(getPatientId())) {
            intent = AppointmentIntents.getAppointmentsIntent(context);
        }

        // The result is null when neither the detail screen nor the appointments list is available
        // to this patient.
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
        // The arrival message is checked before the null-date check below, so it is only used
        // when getAppointmentDate() is non-null.
        if(isUserInitiatedArrivalAllowed() && getAppointmentDate() != null){
            // The arrival text uses only the formatted time, not the date, and ignores the count.
            return context.getString(R.string.wp_appointment_arrival_is_user_initiated_arrival_allowed_alert, getAppointmentDate().getFormattedTime());
        }

        // A count of -1 is handled like a missing date and falls back to the generic template,
        // which has no date or provider.
        int count = getCount();
        if (getAppointmentDate() == null || count == -1) {
            if(AuthState.isProxy(getPatient())) {
                // The generic templates receive only the count for the plural form, plus the
                // nickname for a proxy, so neither the date nor the provider appears.
                return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_2010,
                        count, getPatient().getNickname());
            } else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_2010,
                        count);
            }
        } else {
            if(AuthState.isProxy(getPatient())) {
                // A blank provider name selects a no-provider template, and a date that is today
                // drops the formatted date from the text.
                if (StringUtils.isBlank(getProviderName())) {
                    if (getAppointmentDate().isToday()) {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_today_no_provider,
                                count, getPatient().getNickname());
                    } else {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_no_provider,
                                count, getPatient().getNickname(), getAppointmentDate().getFormattedDate());
                    }
                } else {
                    if (getAppointmentDate().isToday()) {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt_today,
                                count, getPatient().getNickname(), getProviderName());
                    } else {
                        // For example, a proxy alert with a count of 1, a named provider and a
                        // date other than today uses this dated template with the nickname, the
                        // formatted date and the provider name, in that order.
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_pt,
                                count, getPatient().getNickname(), getAppointmentDate().getFormattedDate(), getProviderName());
                    }
                }
            } else {
                // The non-proxy branch mirrors the proxy branch but leaves out the nickname
                // argument.
                if (StringUtils.isBlank(getProviderName())) {
                    if (getAppointmentDate().isToday()) {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_today_no_provider,
                                count);
                    } else {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_no_provider,
                                count, getAppointmentDate().getFormattedDate());
                    }
                } else {
                    if (getAppointmentDate().isToday()) {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment_today,
                                count, getProviderName());
                    } else {
                        return context.getResources().getQuantityString(R.plurals.wp_alert_upcomingappointment,
                                count, getAppointmentDate().getFormattedDate(), getProviderName());
                    }
                }
            }
        }
    }

    @Override
    public IWPFormattedDate getAppointmentDate() {
        return appointmentDate;
    }

    @Override
    public String getAppointmentId() {
        return appointmentId;
    }

    @Override
    public String getProviderName() {
        return providerName;
    }

    @Override
    public boolean isDisplayable() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    /**
     * @return whether or not the patient is allowed to use user initiated arrival
     */
    @Override
    public boolean isUserInitiatedArrivalAllowed() {
        return arrivalAllowed;
    }

    @Override
    protected boolean isSuppressed() {
        // With no suppression, BaseAlert.isHidden hides this alert only when the count is zero.
        return false;
    }
}
