/*
 * Web view screen that runs the appointment details workflow for one appointment's additional
 * check-in steps. createIntent stores the CSN and organization in extras. setupFromIntent reads
 * them back and starts the ApptDetails session with the CSN as its only parameter. Any posted
 * workflow URL finishes with a success result, and pressing back logs out.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view activity that shows the appointment details workflow for additional check-in steps.
 */
public class WebPostCheckInOnlineActivity extends JavaScriptWebViewActivity {

    public static Intent createIntent(Context context,
                                      String appointmentCSN,
                                      OrganizationInfo orgInfo) {
        // Returns null without a context or with a null or empty CSN, so callers must handle that
        // before starting the activity.
        if (context == null || StringUtils.isNullOrEmpty(appointmentCSN)) {
            return null;
        }
        Intent intent = new Intent(context, WebPostCheckInOnlineActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptcsnkey", appointmentCSN);
        intent.putExtra("epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptorgkey", orgInfo);
        return intent;
    }

    /**
     * Set the specific criteria needed for the activity.
     *
     * @param intent The intent passed into this Activity.
     */
    @Override
    protected void setupFromIntent(Intent intent) {
        selectedTabIndex = 0;
        title = getString(R.string.wp_futureappointment_additionalstep_title);
        loadingContainer = findViewById(R.id.Loading_Container);

        final String appointmentCSN = intent.getStringExtra("epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptcsnkey");
        organizationInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebPostCheckInOnlineActivity#apptorgkey");
        // A missing organization falls back to new OrganizationInfo(false), so the session call
        // below can read isExternal and the organization ID.
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo(false);
        }

        if (StringUtils.isNullOrEmpty(appointmentCSN)) {
            // Without a CSN there is nothing to load, so a short server error toast is shown and
            // the screen closes instead of starting a session.
            Toast.makeText(this, R.string.wp_generic_servererror, Toast.LENGTH_SHORT).show();
            finish();
        } else {
            // Start and go.
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("csn", appointmentCSN));
            startSession(
                    "ApptDetails",
                    params,
                    true,
                    organizationInfo.isExternal(),
                    organizationInfo.getOrganizationId());
        }
    }

    @Override
    protected void handleWorkflowUrl(String url) {
        // The URL is not inspected; any posted workflow URL closes the screen with a success
        // result.
        finishWithResult(true);
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        // Back never steps through web history here; it calls the parent's logout directly.
        super.logout();
    }
}
