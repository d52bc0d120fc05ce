/*
 * Receives the outcome of a request for one test result detail on behalf of
 * TestResultDetailActivity. On success it writes the detail into the activity's fields, draws the
 * screen only if nothing is shown yet, and refreshes patient alerts; on failure it refreshes
 * alerts and then shows the error.
 */
package epic.mychart.android.library.testresults;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.Session;

/**
 * Hands a loaded test detail to the activity
 */

class TestResultDetailCallback implements ResponseListener<TestResultDetail> {
    final TestResultDetailActivity activity;

    TestResultDetailCallback(TestResultDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(TestResultDetail response) {
        activity.testResultDetail = response;
        activity.hasOverrideDetails = true;
        // When the data is displayed already, displayData is not called here.
        if (!activity.isDataDisplayed()) {
            activity.displayData();
        }
        // Patient alerts are refreshed on success as well as on error.
        AlertManager.getInstance().refreshPatient(activity, Session.getCurrentPatientAccess());
    }

    @Override
    public void onError(ServerResponse response) {
        AlertManager.getInstance().refreshPatient(activity, Session.getCurrentPatientAccess());
        activity.showErrorResult(response, true);
    }
}
