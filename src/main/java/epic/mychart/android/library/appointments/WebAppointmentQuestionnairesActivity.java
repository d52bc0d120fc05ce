/*
 * Web view screen that runs an appointment's questionnaires workflow. createIntent packs the CSN
 * and organization into extras, and setupFromIntent reads them back, picks the workflow name from
 * session permissions and starts the web session. A posted workflow URL ends the screen with a
 * success result, and back steps through web history before logging out.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Web view activity for the appointment questionnaires workflow.
 */
public class WebAppointmentQuestionnairesActivity extends JavaScriptWebViewActivity {

    /**
     * Returns null when there is no context or the CSN is null or empty, so callers must check the
     * result before starting the activity. orgInfo may be null.
     */
    public static Intent createIntent(Context context, String csn, OrganizationInfo orgInfo) {
        if (context == null || StringUtils.isNullOrEmpty(csn)) {
            return null;
        }

        Intent intent = new Intent(context, WebAppointmentQuestionnairesActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptcsnkey", csn);
        intent.putExtra("epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptorgkey", orgInfo);

        return intent;
    }

    /**
     * Goes back in the web view if possible; otherwise logs out.
     */
    @Override
    protected void logoutAndFinish() {
        if (webView.canGoBack()) {
            webView.goBack();
            // Resets backPressHandled to false so that a later back press is processed again.
            backPressHandled.set(false);
        } else {
            logout();
        }
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        selectedTabIndex = 2;
        title = SpringboardFeature.QUESTIONNAIRES.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);

        organizationInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptorgkey");
        // A missing organization falls back to a default OrganizationInfo, so the isExternal and
        // getOrganizationId calls below never see null.
        if (organizationInfo == null) {
            organizationInfo = new OrganizationInfo();
        }

        String apptCSN = intent.getStringExtra("epic.mychart.android.library.appointments.WebAppointmentQuestionnairesActivity#apptcsnkey");

        if (StringUtils.isNullOrEmpty(apptCSN)) {
            showServerError();
        } else {
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("csn", apptCSN));
            // This default name is kept when the direct-URL permission is missing or the
            // organization is external.
            String workflow = "AppointmentQuestionnaires";

            if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_DIRECT_URL) // Has direct url permissions
                    && !organizationInfo.isExternal()) {

                // Check for GeneralQuestionnaires patient access
                if (Session.patientHasFeature("GENERALQUESTIONNAIRE",
                        Session.getPatientAccess(getSessionType()))) {
                    // Chosen when the patient has questionnaire access; otherwise appthistques is
                    // used.
                    workflow = "apptquestionnaire";
                } else {
                    workflow = "appthistques";
                }
            }
            // Besides the csn parameter, the session gets whether the organization is external and
            // its organization ID.
            startSession(workflow, params, true, organizationInfo.isExternal(), organizationInfo.getOrganizationId());
        }
    }

    /**
     * Handles a posted workflow url.
     *
     * @param url The url that has been posted.
     */
    @Override
    protected void handleWorkflowUrl(String url) {
        // The URL's contents are not inspected; any posted workflow URL ends the screen with a
        // success result.
        finishWithResult(true);
    }

    @Override
    protected void goBackOrExit() {
        // Back navigation goes to the popup check instead of leaving directly.
        checkPopupPresent();
    }

    /**
     * Sets the screen title.
     */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }
}
