/*
 * Opens the patient estimates web page in "patientestimates" mode, or in the mode given by an
 * "estimate_mode_key" extra. Any query parameters passed in are encoded before use. The patient's
 * alerts are refreshed at startup and every time the activity stops.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.List;

public class WebPatientEstimatesActivity extends JavaScriptWebViewActivity {
    @Override
    protected void setupFromIntent(Intent intent) {
        this.sessionType = 1;
        this.title = SpringboardFeature.PATIENT_ESTIMATES.getName(this);
        this.loadingContainer = findViewById(R.id.Loading_Container);
        List<Parameter> queryParams = null;
        if (intent.hasExtra("queryparameters")) {
            queryParams = intent.getParcelableArrayListExtra("queryparameters");
            // Values are re-encoded in place, so startSession receives the encoded parameter
            // values.
            for (Parameter p : queryParams) {
                p.setValue(p.encodedValue());
            }
        }
        String mode = intent.hasExtra("estimate_mode_key") ? intent.getStringExtra("estimate_mode_key") : "patientestimates";
        startSession(mode, queryParams, true);
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(this.title);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs after the superclass onStop on every stop, not only when finishing, unlike the
        // financial assistance screen.
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
    }
}
