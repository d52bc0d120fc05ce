/*
 * Shows one test result in detail. Static factories pack the result id, patient index, modified
 * instant and isDxr flag into an intent; onRestore reads them back, loadData requests the detail
 * through one of two server calls, and displayData turns the held detail into rows. The detail
 * survives restarts through the saved bundle when hasOverrideDetails is set, and through the
 * retained host state. The activity also acts as the component host for fragments opened from the
 * rows, starting drill-downs in their own screen, and as the section listener that scrolls to a
 * tapped header.
 */
package epic.mychart.android.library.testresults;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.component.ComponentHostDefaults;
import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.component.NavigationType;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customactivities.TitledMyChartActivity;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.testresults.detail.TestResultRow;
import epic.mychart.android.library.testresults.listeners.TestResultSectionListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlWriter;

import java.io.IOException;

/**
 * The detail screen of one test result. The detail is loaded from the server (the TestDetail
 * element of the reply) and shown as the rows that TestResultFormatter builds from it.
 */
public class TestResultDetailActivity extends TitledMyChartActivity implements IComponentHost, TestResultSectionListener {
    /**
     * These keys are written by makeIntent and read by onRestore, so both must change together;
     * STATE_DETAIL keys the detail in the saved-state bundle.
     */
    private static final String EXTRA_ID = "id";
    private static final String EXTRA_PATIENT_INDEX = "patientIndex";
    private static final String EXTRA_MODIFIED_INSTANT = "summaryModifiedInstant";
    private static final String EXTRA_IS_DXR = "isDxr";
    private static final String STATE_DETAIL = "testResultDetail";

    /**
     * The loaded detail; null until the reply arrives.
     */
    TestResultDetail testResultDetail;
    /**
     * Whether the detail came from the server in this screen (it is then kept across restarts).
     */
    boolean hasOverrideDetails;

    private String resultId;
    /**
     * Holds -1 only until onRestore overwrites it from the intent or with the local user index.
     */
    private int patientIndex = -1;
    private String modifiedInstant;
    private boolean isDxr;
    private OrganizationInfo fromOrganization;
    private PatientContext patientContext;

    //region Generating intents

    public static Intent makeIntent(Context context, int patientIndex, String id, String summaryModifiedInstant, boolean isDxr) {
        Intent intent = new Intent(context, TestResultDetailActivity.class);
        intent.putExtra(EXTRA_PATIENT_INDEX, patientIndex);
        intent.putExtra(EXTRA_ID, id);
        intent.putExtra(EXTRA_MODIFIED_INSTANT, summaryModifiedInstant);
        intent.putExtra(EXTRA_IS_DXR, isDxr);
        return intent;
    }

    /**
     * @return The intent for the given patient's result, or null when the patient may not see result details.
     */
    public static Intent createIntent(Context context, int patientIndex, String id) {
        // A patient without the LABDETAILS point gets null, so callers must handle a missing
        // intent; otherwise no modified instant is sent and isDxr is false.
        if (!Session.patientAtHasFeature("LABDETAILS", patientIndex)) {
            return null;
        }
        return makeIntent(context, patientIndex, id, null, false);
    }

    public static Intent createIntent(Context context, IWPPatient patient, String id) {
        // Resolves the patient to its session index before the same feature check.
        return createIntent(context, Session.getPatientIndex(patient), id);
    }

    public static Intent createIntentForEncounter(Context context, int patientIndex, String labId, BedsideContext bedsideContext) {
        Intent intent = createIntent(context, patientIndex, labId);
        if (intent != null) {
            // onRestore reads this as the patient context, taking priority over the session's; a
            // null intent from createIntent is returned unchanged.
            intent.putExtra("patientContext", bedsideContext);
        }
        return intent;
    }

    //endregion

    //region Restoring state

    @Override
    protected void onRestore(Bundle savedInstanceState) {
        super.onRestore(savedInstanceState);
        Intent intent = getIntent();
        resultId = intent.getStringExtra(EXTRA_ID);
        // Without the extra, the local user's index is used.
        patientIndex = intent.getIntExtra(EXTRA_PATIENT_INDEX, Session.getLocalUserIndex());
        modifiedInstant = intent.getStringExtra(EXTRA_MODIFIED_INSTANT);
        isDxr = intent.getBooleanExtra(EXTRA_IS_DXR, false);
        fromOrganization = intent.getParcelableExtra("fromOrganization");
        patientContext = intent.getParcelableExtra("patientContext");
        // Falls back to the session's patient context when no intent supplied one, which holds for
        // every intent not built by createIntentForEncounter.
        if (patientContext == null) {
            patientContext = Session.getPatientContext();
        }
    }

    @Override
    protected void restoreData(Bundle savedInstanceState) {
        // The detail is present only when saveState wrote it, which it does only with
        // hasOverrideDetails set, so the flag is derived from its presence.
        testResultDetail = savedInstanceState.getParcelable(STATE_DETAIL);
        hasOverrideDetails = testResultDetail != null;
    }

    @Override
    protected void saveState(Bundle outState) {
        // Saving only when the detail was held here keeps the flag and the bundle entry in step.
        if (hasOverrideDetails) {
            outState.putParcelable(STATE_DETAIL, testResultDetail);
        }
    }

    @Override
    protected Object createHostState() {
        // May be null; restoreRetainedData takes it back only when it is a TestResultDetail.
        return testResultDetail;
    }

    @Override
    protected boolean restoreRetainedData(Object hostState) {
        // A null or other object leaves the current detail as it was; the return value is whether
        // any detail is now held, so one restored earlier by restoreData still counts.
        if (hostState instanceof TestResultDetail) {
            testResultDetail = (TestResultDetail) hostState;
            hasOverrideDetails = true;
        }
        return testResultDetail != null;
    }

    @Override
    protected boolean isDataLoaded() {
        return testResultDetail != null;
    }

    @Override
    protected boolean isDataDisplayed() {
        return false;
    }

    //endregion

    //region Loading the detail

    @Override
    protected void initialize() {
        String title = getIntent().getStringExtra("activityTitle");
        // A blank or missing activityTitle extra gives the default title.
        setTitle(StringUtils.isBlank(title) ? getString(R.string.wp_test_results_activity_title) : title);
    }

    /**
     * No detail yet: it is requested. Multi-organization servers answer the 2017 request (with the
     * organization filter); others the older detail method.
     */
    @Override
    protected void loadData() {
        // The 2017 H2G_ENABLED flag picks the request: an XML request to testresults/GetTestDetail
        // answered as an OrganizationFilter, or the older testDetail call.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
            String name = getIntent().getStringExtra("testResultName");
            ServiceRequest<OrganizationFilter> request = new ServiceRequest<>(this,
                    new TestResultDetailLoadCallback(this, fromOrganization, name, getIntent().getExtras()));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            request.setResponseClass(OrganizationFilter.class);
            try {
                request.sendRequest("testresults/GetTestDetail", createDetailRequest(), patientIndex);
            } catch (IOException exception) {
                // An IOException from building the request XML or sending it is shown as an error
                // result.
                showErrorResult(new ServerResponse(exception), true);
            }
        } else {
            ServiceRequest<TestResultDetail> request = new ServiceRequest<>(this, new TestResultDetailCallback(this));
            // The result id is the older call's single argument, and the reply's TestDetail
            // element is parsed into TestResultDetail.
            request.requestObject("testDetail", new String[]{resultId}, TestResultDetail.class, "TestDetail", patientIndex);
        }
    }

    private String createDetailRequest() throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetTestDetailRequest");
        writer.writeElement("OrderID", resultId);
        // OrganizationID is null when the intent carried no fromOrganization extra.
        writer.writeElement("OrganizationID", fromOrganization == null ? null : fromOrganization.getOrganizationId());
        // IsExternal is "true" only when an organization is known and isExternal() is
        // Boolean.TRUE; a null or false answer both give "false".
        writer.writeElement("IsExternal", String.valueOf(fromOrganization != null && Boolean.TRUE.equals(fromOrganization.isExternal())));
        writer.writeElement("IsDxr", String.valueOf(isDxr));
        // SummaryModifiedInstant is null for intents built by createIntent, which pass none.
        writer.writeElement("SummaryModifiedInstant", modifiedInstant);
        writer.endTag("GetTestDetailRequest");
        writer.endDocument();
        return writer.toString();
    }

    /**
     * Shows the rows of the loaded detail.
     */
    @Override
    protected void displayData() {
        if (testResultDetail == null) {
            return;
        }
        LinearLayout container = findViewById(R.id.wp_testdetail_rows);
        // Clearing first means a repeated displayData call replaces the rows instead of appending
        // a second copy.
        container.removeAllViews();
        // The header offers inline education when the patient's organization is the server the
        // detail came from: it compares their Interconnect URLs.
        String org8Id = Session.getWebServer() != null ? Session.getWebServer().getUrl(UrlType.Interconnect) : null;
        // The activity is passed three times because it is the Context, the
        // TestResultSectionListener and the IComponentHost at once.
        for (TestResultRow row : TestResultFormatter.buildRows(testResultDetail, this, this, this, org8Id, patientContext)) {
            container.addView(row.getView(this));
        }
    }

    /**
     * The result of another organization could not be loaded: says so and closes the screen.
     */
    void showOrganizationError(OrganizationInfo info, String name) {
        // Generic wording replaces a missing organization or result name, e.g. a null info and a
        // blank name put both default strings into the message.
        String organization = info == null || StringUtils.isBlank(info.getOrganizationName()) ? getString(R.string.wp_testdetail_other_organization) : info.getOrganizationName();
        String result = StringUtils.isBlank(name) ? getString(R.string.wp_testdetail_this_result) : name;
        DialogUtils.showAlertDialog(this, getString(R.string.wp_testdetail_organization_error, result, organization))
                .setOnDismissListener(new TestResultDismissListener(this));
    }

    //endregion

    //region TestResultSectionListener

    @Override
    public void onSectionHeaderTapped(View header) {
        ScrollView scrollView = findViewById(R.id.wp_testdetail_scroll);
        // Takes the tapped header's parent as the section and scrolls to that section's top offset
        // within its own parent.
        View section = (View) header.getParent();
        scrollView.smoothScrollTo(0, section.getTop());
    }

    @Override
    public void onTextSelected(String text) {
        DialogUtils.showAlertDialog(this, text);
    }

    //endregion

    //region IComponentHost

    @Override
    public void navigateTo(Fragment fragment, NavigationType navType) {
        // A drill-down (the result's inline education) opens in a screen of its own.
        if (navType == NavigationType.DRILLDOWN) {
            // Only DRILLDOWN starts a screen; every other navigation type is ignored by this host.
            startActivity(ComponentActivity.createIntent(this, fragment));
        }
    }

    @Override
    public void navigateToWithSharedElements(Fragment fragment, NavigationType navType, Pair<View, String>[] sharedElements) {
        // Shared elements are dropped and the fragment opens as navigateTo would open it.
        navigateTo(fragment, navType);
    }

    @Override
    public boolean handleWebServiceError(WebServiceFailedException ex) {
        return false;
    }

    @Override
    public void setProgressVisible(boolean isVisible) {
    }

    @Override
    public void setTitleResource(int titleResId) {
        setTitle(titleResId);
    }

    @Override
    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    public boolean showWebServiceError(WebServiceFailedException ex) {
        return false;
    }

    @Override
    public boolean canGoBack() {
        // Back handling and overlay dismissal use the library defaults, with this activity as the
        // host.
        return ComponentHostDefaults.canGoBack(this);
    }

    @Override
    public void dismissOverlay() {
        ComponentHostDefaults.dismissOverlay(this);
    }

    //endregion

    @Override
    protected int getLayoutResId() {
        // The layout must contain wp_testdetail_rows and wp_testdetail_scroll, which displayData
        // and onSectionHeaderTapped look up.
        return R.layout.wp_tes_test_detail_activity;
    }
}
