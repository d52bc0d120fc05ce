/*
 * Handles the server response to a test detail load made for TestResultDetailActivity. Blank
 * response text shows an organization error built from the stored info and name. Otherwise the
 * text is parsed as a TestDetail XML element, tagged with the organization when one was given,
 * stored on the activity and displayed if needed, after which patient alerts are refreshed. When
 * the extras carry an encounter context, the MyChartNow component is then asked to open its
 * encounter screen on top of the activity.
 */
package epic.mychart.android.library.testresults;

import android.os.Bundle;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the test detail from the response text and hands it to the activity
 */

class TestResultDetailLoadCallback implements ResponseListener<OrganizationFilter> {
    /**
     * Organization the detail came from; when null, the parsed detail is left without an
     * organization.
     */
    final OrganizationInfo info;
    final String name;
    final TestResultDetailActivity activity;
    /**
     * Extras Bundle given at construction, read only after a successful parse to look for an
     * encounter context.
     */
    final Bundle extras;

    TestResultDetailLoadCallback(TestResultDetailActivity activity, OrganizationInfo info, String name, Bundle extras) {
        this.activity = activity;
        this.info = info;
        this.name = name;
        this.extras = extras;
    }

    @Override
    public void onResponse(OrganizationFilter response) {
        // A blank response shows the organization error
        if(StringUtils.isBlank(response.getText())) {
            activity.showOrganizationError(info, name);
        } else {
            // The whole response text is parsed with TestDetail as the root element and replaces
            // any detail the activity already held.
            activity.testResultDetail = XmlUtils.parseObject(response.getText(), "TestDetail", TestResultDetail.class);
            if(info != null) {
                activity.testResultDetail.setOrganization(info);
            }
            activity.hasOverrideDetails = true;
            // When the data is displayed already, displayData is not called here.
            if (!activity.isDataDisplayed()) {
                activity.displayData();
            }
            AlertManager.getInstance().refreshPatient(activity, Session.getCurrentPatientAccess());

            EncounterContext encounterContext = extras.getParcelable("encounterContext");
            if (encounterContext != null) {
                //open up the encounter activity!
                IMyChartNowComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);

                if(api != null) {
                    api.showEncounterActivity(activity, encounterContext, "WB_RESULTS");

                }
            }
        }
    }

    @Override
    public void onError(ServerResponse response) {
        // Alerts are refreshed before the error is shown, the same order TestResultDetailCallback
        // uses.
        AlertManager.getInstance().refreshPatient(activity, Session.getCurrentPatientAccess());
        activity.showErrorResult(response, true);
    }
}
