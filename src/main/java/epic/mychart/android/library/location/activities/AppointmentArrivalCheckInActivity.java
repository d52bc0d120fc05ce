/*
 * Hosts the appointment check-in prompt. The intent built by createIntent carries a patient
 * context and check-in data. The base class onCreate hands that intent to applyIntent, uses the
 * patient context for branding and shows the prompt fragment built from both values. If either
 * value is missing the activity finishes, and on destroy it resets two ArrivalMonitor flags.
 */
package epic.mychart.android.library.location.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.location.arrival.CheckInPromptFragment;
import epic.mychart.android.library.location.models.CheckInData;

public class AppointmentArrivalCheckInActivity extends AppointmentArrivalActivity {
    private PatientContext patientContext;
    private CheckInData checkInData;

    /**
     * Returns the intent to start this activity.
     *
     * @param context Any valid context
     * @param patientContext The patient context to use in this activity
     * @param checkInData The check in data to use in this activity
     * @return The requested intent
     */
    public static Intent createIntent(Context context, PatientContext patientContext, CheckInData checkInData) {
        Intent intent = new Intent(context, AppointmentArrivalCheckInActivity.class);
        // The extra keys written here must match the ones read back in applyIntent.
        intent.putExtra("patientContext", patientContext);
        intent.putExtra("checkInData", checkInData);
        return intent;
    }

    @Override
    public void applyIntent(Intent intent) {
        if (intent.hasExtra("patientContext")) {
            patientContext = intent.getParcelableExtra("patientContext");
        }
        if (intent.hasExtra("checkInData")) {
            checkInData = intent.getParcelableExtra("checkInData");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The check comes after super.onCreate because that call runs applyIntent. If the intent
        // itself is null, applyIntent never runs, both fields stay null and the activity finishes.
        super.onCreate(savedInstanceState);
        if (patientContext == null || checkInData == null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // These flag updates run on every destroy, whether it comes from the finish above, from a
        // back exit or from a configuration change.
        ArrivalMonitor.setUpdateInProgress(false);
        ArrivalMonitor.setInProgress(true);
    }

    @Override
    public Fragment applyTheme() {
        return CheckInPromptFragment.newInstance(patientContext, checkInData);
    }

    @Override
    public UserContext getUserContext() {
        return patientContext;
    }

    @Override
    public void handleBackExit() {
        // nothing to finalize
    }
}
