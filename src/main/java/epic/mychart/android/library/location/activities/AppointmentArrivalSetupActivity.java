/*
 * Opens the appointment arrival setup flow, optionally tied to one eligible appointment and a
 * patient index. createIntentForAppointment checks device access before it builds the intent, and
 * applyIntent reads the extras back. The base onCreate then shows a permissions fragment if
 * location tracking is already enabled, or an onboarding fragment if not. Pressing back on an
 * empty back stack counts as declining the reminder, while respondToReminder(true) starts arrival
 * monitoring for the stored appointment.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.utilities.ToastUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.geolocation.WPAPIAppointmentLocationManager;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.arrival.AppointmentArrivalOnboardingFragment;
import epic.mychart.android.library.location.arrival.AppointmentArrivalPermissionsFragment;
import epic.mychart.android.library.location.listeners.ReminderResponseListener;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;

/**
 * The activity that launches the appointment arrival setup flow, optionally for
 * a single eligible appointment.
 */
public class AppointmentArrivalSetupActivity extends AppointmentArrivalActivity
        implements ReminderResponseListener {

    private UserContext userContext;
    private Appointment eligibleAppointment;
    private int eligibleAppointmentPatientIndex;

    public static Intent createIntent(Context context, UserContext userContext) {
        // Passing null and -1 leaves out both appointment extras, so respondToReminder does
        // nothing in a flow started this way.
        return createIntentForAppointment(context, userContext, null, -1);
    }

    @Override
    public void applyIntent(Intent intent) {
        userContext = intent.getParcelableExtra("userContext");

        Appointment eligibleAppointment = intent.getParcelableExtra("eligibleAppointment");
        if (eligibleAppointment != null) {
            this.eligibleAppointment = eligibleAppointment;
        }

        // The -1 default marks a missing extra. In that case the field keeps its prior value,
        // which is 0 on a new instance.
        int patientIndex = intent.getIntExtra("eligibleAppointmentPatientIndex", -1);
        if (patientIndex > -1) {
            this.eligibleAppointmentPatientIndex = patientIndex;
        }
    }

    @Override
    public UserContext getUserContext() {
        return userContext;
    }

    @Override
    public Fragment applyTheme() {
        if (AppointmentArrivalUtils.isLocationTrackingEnabled()) {
            return AppointmentArrivalPermissionsFragment.newInstance(userContext);
        }
        return AppointmentArrivalOnboardingFragment.newInstance(userContext);
    }

    @Override
    public void handleBackExit() {
        respondToReminder(false);
    }

    @Override
    public void respondToReminder(boolean didRespond) {
        if (eligibleAppointment == null) {
            return;
        }
        // Accepting passes the application context rather than this activity to start arrival.
        // Declining ends the pending update and shows a toast.
        if (didRespond) {
            ArrivalMonitor.startArrivalForAppointment(getApplicationContext(), eligibleAppointment, eligibleAppointmentPatientIndex);
        }
        else {
            ArrivalMonitor.finishUpdate(this, null);
            ToastUtil.makeText(this, R.string.wp_appointment_arrival_decline_reminder, 1).show();
        }
    }

    public static Intent createIntentForAppointment(Context context, UserContext userContext, Appointment eligibleAppointment, int patientIndex) {
        // Check if arrival is available on the device
        WPAccessResult result = WPAPIAppointmentLocationManager.accessResultForAppointmentMonitoring(context);
        // Apart from full access, only a disabled feature setting or a missing app permission
        // still yields an intent. Callers must handle a null return for every other result.
        if (result != WPAccessResult.ACCESS_ALLOWED && result != WPAccessResult.FEATURE_SETTING_DISABLED
                && result != WPAccessResult.MISSING_APP_PERMISSION) {
            return null;
        }

        Intent intent = new Intent(context, AppointmentArrivalSetupActivity.class);
        intent.putExtra("userContext", userContext);
        if (eligibleAppointment != null) {
            intent.putExtra("eligibleAppointment", eligibleAppointment);
        }
        if (patientIndex > -1) {
            intent.putExtra("eligibleAppointmentPatientIndex", patientIndex);
        }
        return intent;
    }
}
