/*
 * Hosts the symptom checker web page and sends some of its navigation to native screens.
 * setupFromIntent builds the session parameters, forwards a treeid or title from the intent's
 * query parameters, and then starts the session. shouldOverrideUri takes over appointment,
 * e-check-in and message links, and when a treeid was given it closes the activity on a return to
 * the start page. Back presses first ask the page whether a popup is showing, through
 * WebViewListener, and logout runs the page's close script before CloseScriptCallback calls
 * superLogout.
 */
package epic.mychart.android.library.symptomchecker;

import android.content.Intent;
import android.net.Uri;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.messages.MessagesActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.telemedicine.TelemedicineApi;
import epic.mychart.android.library.utilities.WebUtils;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SymptomCheckerWebViewActivity extends JavaScriptWebViewActivity {
    /**
     * Set only when the intent supplies a treeid, and turns on the closing rules in
     * shouldOverrideUri.
     */
    private boolean treeIdProvided = false;

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        sessionType = 1;

        // Default title.
        title = SpringboardFeature.SYMPTOMCHECKER.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);

        List<Parameter> args = new ArrayList<>();
        // The telehealth flag is sent as the text true or false.
        args.add(new Parameter("isXorgFeatureAvailable", Boolean.toString(TelemedicineApi.isTelehealthEnabled())));
        if (getIntent() != null && getIntent().hasExtra("queryparameters")) {
            List<Parameter> params = getIntent().getParcelableArrayListExtra("queryparameters");
            if (params != null) {
                for (Parameter param : params) {
                    // Names match ignoring case: a treeid is forwarded to the session, a title
                    // replaces the default, and any other parameter is dropped.
                    if ("treeid".equalsIgnoreCase(param.getName())) {
                        args.add(new Parameter("treeid", param.getValue()));
                        treeIdProvided = true;
                    } else if ("title".equalsIgnoreCase(param.getName())) {
                        title = param.getValue();
                    }
                }
            }
        }

        startSession("symptomchecker", args, true);
    }

    @Override
    protected boolean shouldOverrideUri(Uri url) {
        String urlString = url.toString();
        String lowerUrl = urlString.toLowerCase();
        // The csn is read from the original URL, so its case is kept even though the matching
        // below works on a lowercased copy.
        String csn = url.getQueryParameter("csn");

        if (openProviderBio(lowerUrl)) {
            return true;
        }

        // Removing providerbio=true from the lowercased URL makes the contains checks below ignore
        // case.
        urlString = WebUtils.removeQueryParameter(Uri.parse(lowerUrl), "providerbio", "true").toString();
        if (urlString.contains("visitslist")) {
            Intent intent = AppointmentIntents.getAppointmentsIntent(this);
            startActivity(intent);
            return true;
        } else if (urlString.contains("visitdetails")) {
            Intent intent = FutureAppointmentFragment.createIntent(this, csn, true, null, null, false);
            startActivity(intent);
            return true;
        } else if (urlString.contains("echeckin")) {
            Intent intent = WPAPIAppointments.makeECheckInIntent(this, csn, true);
            startActivity(intent);
            return true;
        } else if (treeIdProvided) {
            if ("symptomchecker".equalsIgnoreCase(url.getLastPathSegment())) {
                //With a tree id, navigating to the symptom checker page closes the activity.
                logout();
                return true;
            } else if ("inside.asp".equalsIgnoreCase(url.getLastPathSegment()) && url.getQueryParameter("mode") == null) {
                //With a tree id, navigating to inside.asp without a mode closes the activity.
                logout();
                return true;
            }
        }

        Set<String> parameterList = url.getQueryParameterNames();
        // For example, ?mode=Messages&emid=42 opens message 42 in the native messages screen,
        // since the mode check ignores case.
        if (parameterList.contains("mode") && "messages".equals(url.getQueryParameter("mode").toLowerCase()) && parameterList.contains("emid") && url.getQueryParameter("emid") != null) {
            //Open the message in the native messages screen
            Intent intent = MessagesActivity.createIntent(this, url.getQueryParameter("emid"), true);
            startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * Closing waits for the page: CloseScriptCallback calls superLogout once the script returns,
     * and the treeid rules in shouldOverrideUri also close through this path.
     */
    @Override
    public void logout() {
        //Let the page run its close handler before closing
        webView.evaluateJavascript("$$WPSelfTriageUtil.OnMobileClose()", new CloseScriptCallback(this));
    }

    @Override
    protected void goBackOrExit() {
        // Back presses check for a popup before any history navigation.
        checkPopupPresent();
    }

    @Override
    protected void checkPopupPresent() {
        // The listener is installed before the script runs, so the popup count reported to the
        // bridge reaches this activity's WebViewListener.
        jsBridge.setElementListener(new WebViewListener(this));
        String javaScript = "javascript:(function(){Android.findElement(document.getElementsByClassName('Popup').length);})()";
        evaluateScript(javaScript);
    }

    // Runs the inherited close behaviour once the page script has finished.
    void superLogout() {
        // Calling super.logout here rather than logout keeps CloseScriptCallback from starting the
        // close script again.
        super.logout();
    }
}
