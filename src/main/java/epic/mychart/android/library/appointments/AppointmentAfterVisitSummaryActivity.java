/*
 * Shows the after visit summary for one past appointment. onCreate collects the appointment id,
 * CSN, org id and submode from query parameters, intent extras or saved state, and finishes the
 * activity if it gets neither an id nor a CSN. loadData asks AppointmentService for the details
 * through AfterVisitSummaryCallback. displayData then shows an embedded PdfFragment for a single
 * PDF, or a PastAppointmentDetailFragment for several PDFs or none, or hands off to
 * AppointmentAvsWebViewActivity. The intent factories, saveState and restoreData all use the same
 * two bundle keys, for the appointment id and the organization.
 */
package epic.mychart.android.library.appointments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Services.AppointmentService;
import epic.mychart.android.library.appointments.display.AppointmentDisplayUtils;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AesCrypto;
import epic.mychart.android.library.utilities.AppInfo;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Activity for showing the appointment after visit summary
 */

public class AppointmentAfterVisitSummaryActivity extends TitledMyChartActivity implements PastAppointmentDetailFragment.OnAvsPdfSelectedListener {


    /**
     * Query parameter names are compared to this key ignoring case, and a match fills csn.
     */
    private static String csnQueryKey = "csn";
    /**
     * A query parameter with this name, ignoring case, fills appointmentId.
     */
    public static String datQueryKey = "dat";
    View rootView;
    View loadingView;

    TextView warningView;
    PastAppointmentDetailFragment avsListFragment;
    PdfFragment pdfFragment;

    /**
     * Nothing in this class assigns this field. displayData does nothing while it is null, and
     * onAvsPdfSelected reads its PDF list directly.
     */
    PastAppointment appointment;

    boolean isPending;
    /**
     * This is set only at the end of displayData, once an appointment is present.
     */
    boolean contentLoaded;

    /**
     * This comes from the "dat" parameter, the intent extra or saved state. It is passed to
     * loadPastAppointmentDetails and is recorded as the viewed AVS entry.
     */
    String appointmentId;

    /**
     * CSN from the query parameters only. loadData runs if either this or appointmentId is
     * non-null.
     */
    String csn;
    String orgId;
    /**
     * This is set only in onCreate's extra or saved-state branch and in restoreData. It is
     * forwarded to the service, the web view intent and the viewed-key logic.
     */
    OrganizationInfo organizationInfo;
    String submode;

    /**
     * Reports the data as displayed once content has loaded, so the base activity does not reload
     * it.
     */
    @Override
    protected boolean isDataDisplayed() {
        return contentLoaded;
    }

    /**
     * No retained object is produced, so restoreRetainedData has nothing to restore and reports
     * false.
     */
    @Override
    protected Object createHostState() {
        return null;
    }

    @Override
    protected boolean restoreRetainedData(Object state) {
        return false;
    }

    /**
     * Loaded data here follows isPending only, which nothing in this class sets, so it stays
     * false unless a subclass or callback changes it.
     */
    @Override
    protected boolean isDataLoaded() {
        return isPending;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.wp_apt_avs_activity;
    }

    @Override
    protected void saveState(Bundle outState) {

        if (appointment != null) {
            // The loaded appointment's CSN is saved under the same key that onCreate and
            // restoreData read back into appointmentId.
            outState.putString("epic.mychart.android.library.appointments$Appointment", appointment.getCsn());
            outState.putParcelable("epic.mychart.android.library.appointments$AppointmentOrg", appointment.getOrgInfo());
        } else {
            // Before an appointment has loaded, the launching intent's own values are saved again,
            // so a recreated activity can still find its appointment.
            outState.putString("epic.mychart.android.library.appointments$Appointment", getIntent().getStringExtra("epic.mychart.android.library.appointments$Appointment"));
            outState.putParcelable("epic.mychart.android.library.appointments$AppointmentOrg", getIntent().getParcelableExtra("epic.mychart.android.library.appointments$AppointmentOrg"));
        }
    }

    /**
     * After visit summary retrieved. Create a PdfFragment for viewing the PDF file or show a summary page to view details.
     */
    @Override
    protected void displayData() {

        if (appointment != null) {
            recordAvsViewed();
            loadingView.setVisibility(View.GONE);

            // A null or empty PDF list falls through to the detail or web-view branch below.
            if (appointment.getAvsPdfs() != null && appointment.getAvsPdfs().size() > 0) {
                // When one single PDF file, show embedded PDF. When multiple PDFs, show summary page to view details.
                if (appointment.getAvsPdfs().size() == 1) {
                    // The null check keeps a repeated displayData call from adding a second
                    // fragment to the container. The isDestroyed check keeps transactions off a
                    // torn-down activity.
                    if (pdfFragment == null && !isDestroyed()) {
                        pdfFragment = PdfFragment.newInstanceFromBytes(this, appointment.getAvsPdfs().get(0).getFileBlob(), null, true);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.avs_pdf_content, pdfFragment);
                        // commitAllowingStateLoss lets the add go through even if state was
                        // already saved when the result arrives. executePendingTransactions then
                        // applies it at once, not later.
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }

                    warningView.setText(CustomStrings.getString(this, CustomStrings.StringType.AvsPdfWarningHeader));
                    warningView.setVisibility(View.VISIBLE);
                    // The title becomes the PDF's file name, and the server-colored background set
                    // in initialize is cleared.
                    setTitle(appointment.getAvsPdfs().get(0).getFileName());
                    rootView.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    if (avsListFragment == null && !isDestroyed()) {
                        avsListFragment = PastAppointmentDetailFragment.newInstance(appointment);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.add(R.id.avs_pdf_content, avsListFragment);
                        transaction.commitAllowingStateLoss();
                        getSupportFragmentManager().executePendingTransactions();
                    }
                }
            } else {
                // When there are no AVS PDFs, go ahead and show details instead.
                if (appointment.hasMoavs() && Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_HAPPYTOGETHER)) {
                    // For HappyTogether records, show a web version of this summary.
                    startActivity(AppointmentAvsWebViewActivity.createAvsIntent(this, appointment.getFdiid(), organizationInfo, appointment.isPastAdmission(), appointment.isVisit(), submode));
                    finish();
                } else if (avsListFragment == null && !isDestroyed()) {
                    avsListFragment = PastAppointmentDetailFragment.newInstance(appointment);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.add(R.id.avs_pdf_content, avsListFragment);
                    transaction.commitAllowingStateLoss();
                    getSupportFragmentManager().executePendingTransactions();
                }
            }

            // Set even when this activity finished itself above, so isDataDisplayed reports true
            // afterwards.
            contentLoaded = true;
        }
    }

    @Override
    protected void loadData() {

        // If both identifiers are null, nothing is requested; onCreate has already called finish
        // in that case. orgId stays null unless an h2g_org_id parameter was present.
        if (appointmentId != null || csn != null) {
            AppointmentService.loadPastAppointmentDetails(appointmentId, csn, organizationInfo, orgId, new AfterVisitSummaryCallback(AppointmentAfterVisitSummaryActivity.this, appointmentId));
        }
    }

    /**
     * Restore data from previous states when activity is recreated.
     *
     * @param savedInstanceState
     */
    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // Only appointmentId and organizationInfo come back here. csn, orgId and submode are
        // filled again only from query parameters in onCreate.
        appointmentId = savedInstanceState.getString("epic.mychart.android.library.appointments$Appointment");
        organizationInfo = savedInstanceState.getParcelable("epic.mychart.android.library.appointments$AppointmentOrg");
    }


    @Override
    public void onAvsPdfSelected(int pos) {
        // pos indexes the appointment's PDF list directly. Each selection builds a new PdfFragment
        // and hosts it in a ComponentActivity.
        startActivity(ComponentActivity.createIntent(this, PdfFragment.newInstanceFromBytes(this, appointment.getAvsPdfs().get(pos).getFileBlob(), null, true)));
    }

    @Override
    protected void initialize() {
        // The root starts with the server color. displayData replaces it with transparent only
        // when a single PDF is embedded.
        setTitle(getResources().getString(R.string.wp_after_visit_summary));
        rootView = findViewById(R.id.wp_root);
        rootView.setBackgroundColor(Session.getServerColor9());
        loadingView = findViewById(R.id.wp_appointment_loading);
        warningView = (TextView) findViewById(R.id.wp_avs_warning_message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent() != null && getIntent().hasExtra("queryparameters")) {
            ArrayList<Parameter> queryParameters = getIntent().getParcelableArrayListExtra("queryparameters");
            // Each parameter is checked against all four names, so a later duplicate overwrites an
            // earlier value. For example, parameters CSN=7 then csn=9 leave csn as "9".
            for (Parameter param : queryParameters) {
                if (param.getName().equalsIgnoreCase(csnQueryKey)) {
                    csn = param.getValue();
                }
                if (param.getName().equalsIgnoreCase(datQueryKey)) {
                    appointmentId = param.getValue();
                }
                if (param.getName().equalsIgnoreCase("h2g_org_id")) {
                    orgId = param.getValue();
                }
                if (param.getName().equalsIgnoreCase("submode")) {
                    submode = param.getValue();
                }
            }
        }

        // Extras or saved state are read only when no "dat" parameter was given. On recreation the
        // saved bundle is preferred over the intent.
        if (appointmentId == null) {
            if (savedInstanceState == null) {
                appointmentId = getIntent().getStringExtra("epic.mychart.android.library.appointments$Appointment");
                organizationInfo = getIntent().getParcelableExtra("epic.mychart.android.library.appointments$AppointmentOrg");
            } else {
                appointmentId = savedInstanceState.getString("epic.mychart.android.library.appointments$Appointment");
                organizationInfo = savedInstanceState.getParcelable("epic.mychart.android.library.appointments$AppointmentOrg");
            }
        }
        // If this activity becomes visible without an appointment set, close it.
        if (appointmentId == null && csn == null) {
            finish();
        }
        // Clears any fragment the system restored into the container, so displayData always
        // adds a fresh one.
        removePdfFragment();
    }

    /**
     * Create intent for starting AppointmentAfterVisitSummaryActivity
     *
     * @param context
     * @param appointmentCsn The CSN of the appointment we're interested in.
     * @return
     */
    public static Intent createIntent(Context context, String appointmentCsn) {
        // A null orgId makes createIntentWithOrgId fall back to the local user index.
        return createIntentWithOrgId(context, appointmentCsn, null);
    }

    /**
     * Create intent for starting AppointmentAfterVisitSummaryActivity
     *
     * @param context
     * @param appointmentCsn The CSN of the appointment we're interested in.
     * @param orgId          The orgId if applicable.  Pass null if N/A
     * @return
     */
    public static Intent createIntentWithOrgId(Context context, String appointmentCsn, Integer orgId) {
        // Null is returned for a null context or when past appointments are not security-enabled
        // for that patient access, so callers must check the result.
        if (context == null) {
            return null;
        }
        if (orgId == null) {
            orgId = Session.getLocalUserIndex();
        }
        if (!SpringboardFeature.PAST_APPOINTMENT.isSecurityEnabled(Session.getPatientAccess(orgId))) {
            return null;
        }
        // The organization passed along is new and marked non-external by the string "false". No
        // organization id is set on it.
        OrganizationInfo orgInfo = new OrganizationInfo();
        orgInfo.setExternal(String.valueOf(false));

        Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
        intent.putExtra("epic.mychart.android.library.appointments$Appointment", appointmentCsn);
        intent.putExtra("epic.mychart.android.library.appointments$AppointmentOrg", orgInfo);
        return intent;
    }

    public static Intent createIntentIfAllowed(Context context, String appointmentCsn, OrganizationInfo org, boolean pastAppointmentAdmissionFlag) {
        if (context == null) {
            return null;
        }
        // && binds tighter than ||, so a null org still yields an intent when the visit feature is
        // enabled. For example, org null with the feature on gives an intent; an internal org with
        // the feature off gives null.
        if (org != null && org.isExternal() || AppointmentDisplayUtils.isVisitFeatureEnabled(pastAppointmentAdmissionFlag)) {
            Intent intent = new Intent(context, AppointmentAfterVisitSummaryActivity.class);
            intent.putExtra("epic.mychart.android.library.appointments$Appointment", appointmentCsn);
            intent.putExtra("epic.mychart.android.library.appointments$AppointmentOrg", org);
            return intent;
        }
        return null;
    }

    /**
     * Removes any fragment left in the PDF content container.
     */
    private void removePdfFragment() {
        // A plain commit is used here because onCreate runs before any state has been saved.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.avs_pdf_content);
        if (fragment != null && !isDestroyed()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            getSupportFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Marks the current appointment's After Visit Summary as viewed and refreshes the patient's alerts.
     */
    private void recordAvsViewed() {
        // The viewed set is kept only when RECENT_ENCOUNTER_ALERT is absent. Its key joins the web
        // server host, the account id and the current patient's account id, and is encrypted
        // before use.
        if (!Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.RECENT_ENCOUNTER_ALERT)) {
            String key = AesCrypto.encrypt(Session.getWebServer().getHost() + "-" + Session.getAccountId() +
                    "-" + Session.getCurrentPatientAccess().getAccountId() +
                    "-AVS_Alert_Viewed", AppInfo.encodedId);

            Set<String> currentSet = PreferenceStore.getStringSetValue(key);
            // The set is copied so the set returned by the store is never changed in place.
            Set<String> newSet = new HashSet<>(currentSet);

            String viewedApt = appointmentId;
            // For an external organization the entry gets its org id appended; for example, id 123
            // at org 45 is stored as "123-45". Re-viewing the same appointment adds nothing,
            // because the entry is a set element.
            if (organizationInfo != null && organizationInfo.isExternal()) {
                viewedApt += "-" + organizationInfo.getOrganizationId();
            }

            newSet.add(viewedApt);
            PreferenceStore.setSystemStringSet(key, newSet);
        }

        // Alerts are refreshed whether or not the viewed set was updated.
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
    }

    /**
     * Shows an alert that the current patient can't view the details of an appointment based on which type of user they are.
     * Will finish the appointment details activity if specified.
     *
     * @param finishActivity The activity can be finished by passing true to this argument.
     */
    void showDetailsUnavailableAlert(OrganizationInfo orgInfo, boolean finishActivity) {
        // The first branch applies to a proxy user at local user index 0 and uses the non-proxy
        // messages. Every other user gets the proxy messages, which include the current patient's
        // nickname when an organization name is present.
        if (Session.getUser().isProxy() && Session.getLocalUserIndex() == 0) {
            if (orgInfo == null || StringUtils.isBlank(orgInfo.getOrganizationName())) {
                showErrorDialog(R.string.wp_alert_title_details_not_available, R.string.wp_alert_message_appt_details_not_available, finishActivity);
            } else {
                showAlertDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org, orgInfo.getOrganizationName()), getBaseContext().getString(R.string.wp_alert_title_details_not_available), finishActivity);
            }
        } else {
            if (orgInfo == null || StringUtils.isBlank(orgInfo.getOrganizationName())) {
                showAlertDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_proxy), getBaseContext().getString(R.string.wp_alert_title_details_not_available), finishActivity);
            } else {
                showAlertDialog(getBaseContext().getString(R.string.wp_alert_message_appt_details_not_available_org_proxy, orgInfo.getOrganizationName(), Session.getCurrentPatientAccess().getNickname()), getBaseContext().getString(R.string.wp_alert_title_details_not_available), finishActivity);
            }
        }
    }
}
