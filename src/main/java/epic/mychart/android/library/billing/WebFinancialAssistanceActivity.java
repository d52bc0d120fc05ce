/*
 * Opens the financial assistance web page. Access is gated by the same billing security points as
 * the account summary. The patient's alerts are refreshed when the page starts and again when the
 * activity is finishing.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.Collections;
import java.util.Set;

public class WebFinancialAssistanceActivity extends JavaScriptWebViewActivity {
    public static Intent createIntent(Context context, int controllerId) {
        Set<String> requiredSecurityPoints = Collections.unmodifiableSet(SpringboardFeature.BILLING_ACCOUNTS_LIST.getSecurityPointStrings());
        // Returns null instead of an intent when no patient at controllerId has the feature, so
        // callers must check for null.
        if (!Session.anyPatientAtHasFeature(requiredSecurityPoints, controllerId)) {
            return null;
        }
        return new Intent(context, WebFinancialAssistanceActivity.class);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        this.sessionType = 1;
        this.title = getString(R.string.wp_fa_title);
        this.loadingContainer = findViewById(R.id.Loading_Container);
        startSession("financialassistance", null, true);
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(this.title);
    }

    @Override
    protected void onPause() {
        // The refresh runs only when the activity is closing for good, not on every pause such as
        // a switch to another app.
        if (isFinishing()) {
            AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
        }
        super.onPause();
    }
}
