/*
 * Models an inpatient lab-result alert tied to an encounter. The constructor reads the lab name, a
 * date formatted with its time, the encounter id, the number of alerts for that encounter, and a
 * lab id cut from the key. getLaunchIntent opens a single result when the inherited count is one.
 * Otherwise it opens a result list scoped to the encounter or, failing that, to the patient, and
 * shows an error dialog when neither is allowed. getDisplayString needs both name and date and
 * returns an empty string without them.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.BedsideContext;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPInpatientLabsAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

public class InpatientLabsAlert extends BaseAlert implements IWPInpatientLabsAlert
{
    private String labName;
    private FormattedAlertDate labDate;
    private final String encounterCsn;
    /**
     * Parsed with a default of 0, which getEncounterCount returns unchanged.
     */
    private final int encounterAlertCount;
    /**
     * First segment of the caret-separated key. It stays null when the key is null or empty.
     */
    private String labId;

    public InpatientLabsAlert(Context context, DummyAlert alert)
    {
        super(alert);

        // Tells FormattedAlertDate to include the time of day, not just the date.
        boolean includeTime = true;

        labName = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NAME);
        labDate = FormattedAlertDate.forAlertWithOptions(context, alert, includeTime);

        encounterCsn = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NOW_ENCOUNTER_CSN);
        encounterAlertCount = TextHelper.parseIntOrDefault(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NUMBER_OF_ENCOUNTER_ALERTS), 0);

        String labKey = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);
        if (!TextHelper.isNullOrEmpty(labKey)) {
            // The caret is escaped because split takes a regular expression. Example: "789^2"
            // gives ["789", "2"] and labId "789". A key of just "^" splits to an empty array,
            // which the length check guards.
            String[] labKeyArray = labKey.split("\\^");
            if (labKeyArray.length > 0) {
                labId = labKeyArray[0];
            }
        }
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        // A count of one opens that result directly, using the bedside context looked up by
        // encounter id and the lab id parsed in the constructor.
        if (getCount() == 1){
            //Launch Single Inpatient Result
            BedsideContext bedsideContext = ContextProvider.getInstance().getBedsideContextByEncounterId(Session.getWebServer(), Session.getUser(), getPatient(), encounterCsn);
            return TestResultDetailActivity.createIntentForEncounter(context, getPatientId(), getLabId(), bedsideContext);
        } else {
            //Launch Result List
            ITestResultsComponentAPI testResultsComponentAPI = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);

            Intent intent = null;
            // When the test-results API is missing, intent stays null and the dialog below is
            // shown.
            if (testResultsComponentAPI != null) {
                BedsideContext bedsideContext = ContextProvider.getInstance().getBedsideContextByEncounterId(Session.getWebServer(), Session.getUser(), getPatient(), encounterCsn);
                PatientContext patientContext = ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), getPatient());
                // Encounter-level access is tried first so the list is limited to this encounter.
                // Patient-wide results are the fallback when only that access is allowed.
                if (testResultsComponentAPI.getPatientTestResultsAccess(bedsideContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                    intent = ComponentActivity.createIntent(context, testResultsComponentAPI.getEncounterTestResultsFragment(bedsideContext, SpringboardFeature.TEST_RESULTS_LIST.getName(context)));
                } else if (testResultsComponentAPI.getTestResultsAccess(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                    intent = ComponentActivity.createIntent(context, testResultsComponentAPI.getTestResultsFragment(patientContext, SpringboardFeature.TEST_RESULTS_LIST.getName(context)));
                }
            }
            // Shows the "not supported" dialog as a side effect before returning null, so the
            // caller gets no intent and the user has already been told why.
            if (intent == null) {
                DialogUtils.showAlert(context, context.getString(R.string.wp_messagebody_unavailable_alert_title), context.getString(R.string.wp_deeplink_notsupported));
            }
            return intent;
        }
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.TEST_RESULTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.branding_springboard_testresults;
    }

    @Override
    public String getDisplayString(Context context)
    {
        int count = getCount();

        // Example: name "CBC", a date, count 2 and no proxy gives the plural form of
        // wp_alert_inpatientlabs with "CBC", the date and 2. A missing name or date yields an
        // empty string.
        if (!TextHelper.isNullOrEmpty(getLabName()) && getLabDate() != null) {
            if (AuthState.isProxy(getPatient())) {
                return context.getResources()
                              .getQuantityString(R.plurals.wp_alert_inpatientlabs_pt, count, getPatient().getNickname(), getLabName(), getLabDate(),
                                                 count);
            }
            return context.getResources().getQuantityString(R.plurals.wp_alert_inpatientlabs, count, getLabName(), getLabDate(), count);
        }
        return "";
    }

    @Override
    public IWPFormattedDate getLabDate()
    {
        return labDate;
    }

    @Override
    public String getLabId()
    {
        return labId;
    }

    @Override
    public String getLabName()
    {
        return labName;
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }

    @Override
    public int getEncounterCount()
    {
        return encounterAlertCount;
    }
}
