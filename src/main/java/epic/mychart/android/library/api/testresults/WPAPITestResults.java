package epic.mychart.android.library.api.testresults;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.ContextProvider;
import epic.mychart.android.library.api.shared.IWPPerson;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.WPAPIActivity;
import epic.mychart.android.library.api.springboard.WPAPIHomepage;
import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * This class provides functionality for test results
 */
public final class WPAPITestResults {
    //static class
    private WPAPITestResults() {}

    /**
     * Checks if test result details functionality is accessible and returns whether it can or can't be accessed, and
     * if it can't, gives the reason why it can't be accessed
     *
     * @return ACCESS_ALLOWED if test result details activity be accessed, or an error code explaining why it could not be accessed otherwise
     */
    public static WPAccessResult accessResultForTestResultDetails() {
        // Checks run in a fixed order, so a caller failing several of them sees only the first:
        // authentication, then server support, then security.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        // Only a fully authenticated user reaches this check; limited authentication already
        // returned NOT_AUTHENTICATED above.
        if (!SpringboardFeature.TEST_RESULTS_DETAIL.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.TEST_RESULTS_DETAIL.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Checks if list of test results is accessible and returns whether it can or can't be accessed, and
     * if it can't, gives the reason why it can't be accessed
     *
     * @return ACCESS_ALLOWED if test results list activity be accessed, or an error code explaining why it could not be accessed otherwise
     */
    public static WPAccessResult accessResultForTestResultsList() {
        // Same order of checks as the detail variant, but against the list item, so the two
        // features can be allowed or denied independently.
        if (WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.TEST_RESULTS_LIST.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        if (!SpringboardFeature.TEST_RESULTS_LIST.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Returns the name to be used for capturing interactions for this feature
     */
    public static String getMyChartNowFeatureName() {
        // The list item's descriptor is reused as the feature name, so detail and list
        // interactions are reported under one name.
        return SpringboardFeature.TEST_RESULTS_LIST.getActivityDescriptor();
    }

    /**
     * Returns a new intent for the TestResultDetails activity
     *
     * @param context the context for the intent
     * @param orderId the orderId to fetch details for
     * @return an intent for the test results details activity, or null if there is a reason the activity cannot be shown
     * @see #accessResultForTestResultDetails()
     */
    public static Intent makeTestResultDetailsIntent(Context context, String orderId) {
        // A blank or null order id yields null before any session or access lookup is made.
        if (StringUtils.isBlank(orderId)) {
            return null;
        }
        // When the homepage is accessible, the detail screen is opened through the homepage
        // activity path for the current person, and the detail access checks below are skipped.
        if (WPAPIHomepage.accessResultForHomepage() == WPAccessResult.ACCESS_ALLOWED) {
            IWPPerson person = Session.getCurrentPatient();
            return IntentFactory.makeIntentForActivity(WPAPIActivity.TestResultDetails(orderId), person, context);
        }
        // Fallback path without the homepage: the detail-specific checks must pass or the caller
        // gets null.
        if (accessResultForTestResultDetails() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // This path uses the selected patient, while the homepage path uses the current person.
        return TestResultDetailActivity.createIntent(context, Session.getPatient(), orderId);
    }

    /**
     * Returns a new intent for the TestResultsList activity
     *
     * @param context the context for the intent
     * @return an intent for the test results list activity, or null if there is a reason the activity cannot be shown
     * @see #accessResultForTestResultsList()
     */
    public static Intent makeTestResultsListIntent(Context context) {
        // Returns null rather than an intent whenever access is anything but allowed, so callers
        // must check for null.
        if (accessResultForTestResultsList() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        // The patient context is looked up from the current organization, user and patient; the
        // springboard item builds the intent from it.
        return SpringboardFeature.TEST_RESULTS_LIST.getComponentIntent(context, ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()));
    }
}
