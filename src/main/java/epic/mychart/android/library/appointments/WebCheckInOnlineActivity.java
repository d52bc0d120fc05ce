package epic.mychart.android.library.appointments;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.location.ArrivalMonitor;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/**
 * Check-In online activity for web.
 */
public class WebCheckInOnlineActivity extends JavaScriptWebViewActivity {

    /**
     * This method creates an Intent with WebCheckInOnlineActivity
     * attached to it. It also attaches extras to the intent.
     *
     * @param context An Android context.
     * @param appointmentCSN The appointment CSN.
     * @param orgInfo The organization info object.
     * @param isInpatient True if the appointment is inpatient; false otherwise.
     * @param isCsnEncrypted Indication if the CSN is encrypted or not.
     * @param isEVisitFlow Indication if the $evisit flow should be used.
     * @return The Intent.
     */
    public static Intent createIntent(Context context, String appointmentCSN,
                                      OrganizationInfo orgInfo, Boolean isInpatient,
                                      Boolean isCsnEncrypted, Boolean isEVisitFlow) {
        // isCsnEncrypted is unboxed in the check below, so it must not be null.
        Intent intent = new Intent(context, WebCheckInOnlineActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptcsnkey", appointmentCSN);
        intent.putExtra("epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptorgkey", orgInfo);
        // The key spelled "isInpateint" must match the read in setupFromIntent.
        intent.putExtra("isInpateint", isInpatient);
        intent.putExtra("isEVisit", isEVisitFlow);

        if(isCsnEncrypted){
            intent.putExtra("IsEncrypted", "1");
        }

        return intent;
    }

    @Override
    protected int getSessionType() {
        // Geofence launches carry their own patient index. Without one, it falls back to the local
        // user index.
        if (getIntent() != null && getIntent().getBooleanExtra("geofence#arrivalkey", false)){
            return getIntent().getIntExtra("geofence#patientIndexKey", Session.getLocalUserIndex());
        }
        return super.getSessionType();
    }

    /**
     * Returns javascript that also indicates whether the check-in has been finished.
     *
     */
    @Override
    protected String getContinueLaterCheckScript() {
        // The script is joined with ||, so it is also truthy when any element with class
        // echeckincomplete exists.
        return super.getContinueLaterCheckScript() + "||document.getElementsByClassName('echeckincomplete').length";
    }

    /**
     * Sets the specific criteria needed for WebCheckInOnlineActivity.
     *
     * @param intent The intent passed into this Activity.
     */
    @Override
    protected void setupFromIntent(Intent intent) {
        String appointmentCSN = null;
        OrganizationInfo orgInfo = null;
        boolean isEVisit = false;
        boolean isInpateint = false;
        boolean isGeofenceWorkflow = false;
        boolean isCsnEncrypted = false;

        // If the query parameters are present, grab all the things we want from them.  Otherwise, the values will have
        //  just been set to null as defaults.
        if (intent != null && intent.hasExtra("queryparameters")) {
            // On the query parameter path, a csn marks the CSN as encrypted by default. An
            // explicit isCsnEncrypted value, parsed as a boolean after the loop, overrides that
            // regardless of parameter order. h2g_org_id builds an external org info. isEVisit,
            // isInpateint and the geofence flag stay false here.
            List<Parameter> params = intent.getParcelableArrayListExtra("queryparameters");

            String encryptedCsn = null;
            for (Parameter param : params) {
                if (param.getName().equalsIgnoreCase("csn")) {
                    appointmentCSN = param.getValue();
                    isCsnEncrypted = true;
                }
                if (param.getName().equalsIgnoreCase("isCsnEncrypted")) {
                    encryptedCsn = param.getValue();
                }
                if (param.getName().equalsIgnoreCase("h2g_org_id")){
                    String orgId = param.getValue();

                    orgInfo = new OrganizationInfo(orgId, null, true);
                }
            }
            if (encryptedCsn != null) {
                isCsnEncrypted = Boolean.parseBoolean(encryptedCsn);
            }
        } else if (intent != null) {
            // Otherwise start the session up normally.
            isEVisit = intent.getBooleanExtra("isEVisit", false);
            isInpateint = intent.getBooleanExtra("isInpateint", false);
            appointmentCSN = intent.getStringExtra("epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptcsnkey");
            orgInfo = intent.getParcelableExtra("epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptorgkey");
            isGeofenceWorkflow = intent.getBooleanExtra("geofence#arrivalkey", false);
            // Only the presence of the extra counts, not its value.
            isCsnEncrypted = intent.hasExtra("IsEncrypted");
        }

        selectedTabIndex = 2;
        if (isEVisit) {
            title = CustomStrings.getString(this, CustomStrings.StringType.EVisitTitle);
        } else if (isInpateint) {
            title = CustomStrings.getString(this, CustomStrings.StringType.ECheckInForInpatient);
        } else {
            title = CustomStrings.getString(this, CustomStrings.StringType.ECheckIn);
        }
        loadingContainer = findViewById(R.id.Loading_Container);

        // Missing org info defaults to a non-external organization.
        organizationInfo = orgInfo == null ? new OrganizationInfo(false) : orgInfo;

        if(StringUtils.isNullOrEmpty(appointmentCSN)){
            showServerError();
        } else { // If the appointment CSN isn't blank then add it to the query parameters.
            List<Parameter> params = new ArrayList<>();
            params.add(new Parameter("csn", appointmentCSN));

            if(isCsnEncrypted){
                params.add(new Parameter("IsEncrypted", "1"));
            }

            if (!isGeofenceWorkflow) {
                startSession("Echeckin", params, true, organizationInfo.isExternal(), organizationInfo.getOrganizationId());
            } else {
                // The geofence path passes the patient index instead of the organization;
                // getSessionType reads the same index.
                int patientIndex = intent.getIntExtra("geofence#patientIndexKey", Session.getLocalUserIndex());
                startSession("Echeckin", params, true, patientIndex);
            }
        }
    }

    /**
     * Handles a workflow url.
     *
     * @param url The url that has been posted.
     */
    @Override
    protected void handleWorkflowUrl(String url) {
        Uri uri = Uri.parse(url);

        String isEVisit = uri.getQueryParameter("isEVisit");
        // Only an exact "1" selects the eVisit flow; a missing parameter means regular check-in.
        boolean isEVisitWorkflow = (isEVisit != null && isEVisit.equals("1"));

        if(isEVisitWorkflow) {
            // Opens the appointment for the csn taken from the posted url, then ends this
            // workflow.
            startActivity(FutureAppointmentFragment.createIntent(this, uri.getQueryParameter("csn"), true, null, null, false));
            finishWithResult(true);
            logoutAndFinish();
        }
        // Regular echeckin workflow.
        else {
            finishWithResult(true);
            super.handleWorkflowUrl(url);
        }
    }

    /**
     * Sets the screen title.
     */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    public void onBackPressed() {
        if (pageLoaded) {
            // getAndSet ignores repeated presses until the flag is reset. Before the page loads,
            // back simply finishes.
            if (!backPressHandled.getAndSet(true)) {
                backPressedFlag = true;
                checkPopupPresent();
            }
        } else {
            finish();
        }
    }

    @Override
    protected String getCancelWorkflowCheckScript() {
        // Returns 1 if any visible cancelworkflow button is not display none. It returns 0
        // otherwise, or if the script throws, for example when jQuery is absent.
        return "(function(){" +
                "try{" +
                "var n=0;" +
                "$('.button.cancelworkflow').filter(':visible').each(function(){" +
                "if($(this).css('display')!=='none'){" +
                "n=1;" +
                "return;" +
                "}" +
                "});" +
                "return n;" +
                "}catch(err){" +
                "return 0;" +
                "}" +
                "})()";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs whenever the activity is destroyed: patient alerts are refreshed and the refresh
        // intent is passed on.
        AlertManager.getInstance().refreshPatient(this, Session.getPatientAccess(getSessionType()));
        // Let listeners know that the list of appointments needs to be refreshed.
        Intent refreshTriggeredIntent = new Intent("epic.mychart.android.library.AppointmentListFragment.Broadcast_Refresh_Future_Appointments");
        LocalBroadcastManager.getInstance(this).sendBroadcast(refreshTriggeredIntent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            // Cleared only when finishing, so a pause that later resumes keeps the arrival in
            // progress.
            ArrivalMonitor.setInProgress(false);
        }
    }

    @Override
    protected boolean shouldUseDownloadListener() {
        return true;
    }

    /**
     * Returns null for a missing context or an empty CSN. No org info is attached, so
     * setupFromIntent uses the non-external default.
     */
    public static Intent createGeofenceIntent(Context context, String appointmentCSN, int patientId) {

        if (context == null || StringUtils.isNullOrEmpty(appointmentCSN)) {
            return null;
        }
        Intent intent = new Intent(context, WebCheckInOnlineActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments.WebCheckInOnlineActivity#apptcsnkey", appointmentCSN);
        intent.putExtra("geofence#patientIndexKey", patientId);
        intent.putExtra("geofence#arrivalkey", true);
        return intent;
    }

}
