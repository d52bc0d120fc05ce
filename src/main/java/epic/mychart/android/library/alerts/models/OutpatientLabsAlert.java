/*
 * Wraps an outpatient lab result alert, pulling the lab name, a formatted date and a lab id out of
 * the alert info at construction. Those fields drive the message, which names the lab and date
 * when both are present. They also drive the launch path: a single alert opens that lab's detail
 * screen, and otherwise the test results component is asked for a list fragment. When neither path
 * yields an intent, getLaunchIntent shows an unavailable dialog itself and returns null. The alert
 * is never suppressed, not displayable and not critical.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.ComponentAccessResult;
import com.brivitra.patientengagement.core.component.ITestResultsComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPOutpatientLabsAlert;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.dialogs.DialogUtils;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.testresults.TestResultDetailActivity;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * Implementation of the Outpatient Labs alert.
 *
 */
public class OutpatientLabsAlert extends BaseAlert implements IWPOutpatientLabsAlert {

    private String labName;
    private FormattedAlertDate labDate;
    private String labId;

    public OutpatientLabsAlert(Context context, DummyAlert alert) {
        super(alert);
        labName = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.NAME);
        labDate = FormattedAlertDate.forAlertWithOptions(context, alert, true);
        String key = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.KEY);
        if (!TextHelper.isNullOrEmpty(key)) {
            // The key holds caret-separated parts, and only the first becomes the lab id; for
            // example, "42^7" gives labId "42". A key made only of carets splits to an empty
            // array, so the length check leaves labId null, as does a null or empty key.
            String[] info = key.split("\\^");
            if (info.length > 0) {
                labId = info[0];
            }
        }
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // If there is only one alert, we can use it to go right to the specific lab.
        Intent intent = null;
        // Only a count of exactly 1 tries the detail screen. If that call returns null, control
        // falls through to the list path below.
        if (getCount() == 1) {
            intent = TestResultDetailActivity.createIntent(context, getPatientId(), getLabId());
        }
        if (intent == null) {
            // The component lookup can return null, and the patient context can be null or denied
            // access; each of these leaves intent null.
            ITestResultsComponentAPI api =
                    ComponentAPIProvider.getInstance().getApi(
                            ComponentAPIKey.TestResults, ITestResultsComponentAPI.class);
            if (api != null) {
                PatientContext patientContext = ContextProvider.getInstance().getPatientContext(
                        Session.getWebServer(), Session.getUser(), getPatient());
                if (patientContext != null &&
                        api.getTestResultsAccess(patientContext) == ComponentAccessResult.ACCESS_ALLOWED) {
                    // The springboard feature's name becomes the fragment's title.
                    String testResultsTitle = SpringboardFeature.TEST_RESULTS_LIST.getName(context);
                    intent = ComponentActivity.createIntent(context,
                            api.getTestResultsFragment(patientContext, testResultsTitle));
                }
            }
            if (intent == null){
                // The dialog is shown from within this getter, so asking for the intent when no
                // destination is available also puts a dialog on screen, besides returning null.
                DialogUtils.showAlert(context,
                        context.getString(R.string.wp_messagebody_unavailable_alert_title),
                        context.getString(R.string.wp_deeplink_notsupported));
            }
        }
        return intent;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.TEST_RESULTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_testresults;
    }

    @Override
    public String getDisplayString(Context context) {
        int count = getCount();

        // A blank name or a null date drops to the older plurals that carry only the count.
        // Whether the patient is a proxy decides whether the nickname is prepended; for example, a
        // proxy viewing 2 labs gets nickname, name, date and 2.
        if (!StringUtils.isBlank(getLabName()) && getLabDate() != null) {
            if(AuthState.isProxy(getPatient())) {
                return context.getResources().getQuantityString(R.plurals.wp_alert_labs_pt, count, getPatient().getNickname(), getLabName(), getLabDate(), count);
            }
            else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_labs, count, getLabName(), getLabDate(), count);
            }
        } else {         // Lab name or date is missing
            if(AuthState.isProxy(getPatient())) {
                return context.getResources().getQuantityString(R.plurals.wp_alert_labs_pt_2010, count, getPatient().getNickname(), count);
            }
            else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_labs_2010, count, count);
            }
        }
    }

    @Override
    public IWPFormattedDate getLabDate() {
        return labDate;
    }

    @Override
    public String getLabId() {
        return labId;
    }

    @Override
    public String getLabName() {
        return labName;
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }

    @Override
    public boolean isDisplayable() {
        return false;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
