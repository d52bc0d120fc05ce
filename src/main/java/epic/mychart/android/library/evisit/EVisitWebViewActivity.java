/*
 * Hosts the eVisit workflow in a JavaScript web view and adds eVisit behaviour on top of its base
 * activity. Back presses step through page history first and then check for a popup. The
 * previous-step check registers a boolean listener on the bridge before running the script that
 * reports to it. Workflow URLs are parsed for completion flags and navigation targets. Completing
 * a workflow finishes with a result and logs out, and logout first runs the page's before-unload
 * handler.
 */
package epic.mychart.android.library.evisit;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.appointments.AppointmentIntents;
import epic.mychart.android.library.appointments.WebCheckInOnlineActivity;
import epic.mychart.android.library.appointments.FutureAppointmentFragment;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.WebViewInterface;

public class EVisitWebViewActivity extends JavaScriptWebViewActivity {

    @Override
    public void logout() {
        // Trigger the page's before-unload handler first, then log out once it has run.
        webView.evaluateJavascript("$$WP.EVisit.EVisitWorkflowController.triggerBeforeUnload()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                // The base logout is called from inside the callback, so it runs only after the
                // script's result comes back, whatever that value is.
                EVisitWebViewActivity.super.logout();
            }
        });
    }

    @Override
    protected void goBackOrExit() {
        if(webView.canGoBack()) {
            webView.goBack();
            backPressHandled.set(false);
        } else {
            // At the start of page history, control goes to checkPopupPresent rather than closing
            // the screen.
            checkPopupPresent();
        }
    }

    @Override
    public void checkPreviousStepVisible() {
        // The script below reports whether a visible "previous step" button exists;
        // if so it is clicked, otherwise the cancel-workflow check runs.
        jsBridge.setElementListener(new WebViewInterface.BooleanListener() {
            @Override
            public void onTrue() {
                // Returning false from the jQuery each stops the loop after the first click, so at
                // most one button is pressed. A script error calls Android.closeWindow.
                evaluateScript("javascript:(function(){try{$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')==='none'){return;}$(this).click();return false;});}catch(err){Android.closeWindow();}})()");
            }

            @Override
            public void onFalse() {
                // Only when the user is allowed to log out
                if(Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.LOGOUT)) {
                    checkCancelWorkflowPresent();
                }
            }
        });

        // n becomes 1 if any visible previous-step button is not display none, and 0 otherwise. An
        // error also yields 0.
        evaluateScript("javascript:(function(){Android.findElement((function(){try{var n=0;$('.button.previousstep').filter(':visible').each(function(){if($(this).css('display')!=='none'){n=1;return;}});return n;}catch(err){return 0;}})());})()");
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        sessionType = 1;
        title = SpringboardFeature.EVISIT.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);

        //Start an eVisit session
        startSession("evisit", null, true);

        // Refreshes alerts for the patient whose access is current in the session.
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
    }

    @Override
    protected void handleWorkflowUrl(String url) {
        Uri urlValue = Uri.parse(url);
        boolean isSubmitAll = false;
        String status = urlValue.getQueryParameter("status");
        // The comparison is case-sensitive, so "Finished" does not count as submitted.
        if (status != null && status.equals("finished")) {
            isSubmitAll = true;
        }
        boolean isCompleteAndClose = false;
        String obj = urlValue.getQueryParameter("moworkflow");
        if (obj != null && obj.equals("completeandclose")) {
            isCompleteAndClose = true;
        }
        if (isSubmitAll) {
            Toast.makeText(EVisitWebViewActivity.this, R.string.wp_evisit_submitted, Toast.LENGTH_SHORT).show();
        }

        if (isSubmitAll || isCompleteAndClose) {
            //Set the finish result for the launching activity, and clean up and reset
            finishWithResult(true);
            cleanUpWorkflow();
        }

        // The whole URL is lowercased and matched as a substring, so a path such as /eCheckIn
        // matches, and so does a query value that merely contains these words.
        boolean isCheckin = urlValue.toString().toLowerCase().contains("echeckin");
        boolean mustShowVisitList = urlValue.toString().toLowerCase().contains("visitslist");
        boolean mustShowFutureAppointDetail = urlValue.toString().toLowerCase().contains("visitdetails");
        // This is null when the URL has no csn parameter, and it is passed on as is.
        String AppointID = urlValue.getQueryParameter("csn");

        if (!isCheckin && !mustShowFutureAppointDetail && !mustShowVisitList) {
            return;
        }
        // When several match, check-in wins over the visit list, and the visit list wins over
        // visit details.
        if (isCheckin) {
            startActivity(WebCheckInOnlineActivity.createIntent(EVisitWebViewActivity.this, AppointID, new OrganizationInfo(false), null, true, true));
        } else if (mustShowVisitList) {
            startActivity(AppointmentIntents.getAppointmentsIntent(EVisitWebViewActivity.this));
        } else if (mustShowFutureAppointDetail) {
            Intent args = FutureAppointmentFragment.createIntent(this, AppointID, true, null, null, false);
            startActivity(args);
        }
        // If the URL was also a completion URL, the finish and logout steps run a second time
        // here.
        finishWithResult(true);
        cleanUpWorkflow();
    }

    /**
     * Ends the eVisit web session and closes the screen, as the base class does when a workflow
     * completes and closes.
     */
    private void cleanUpWorkflow() {
        logout();
    }

    @Override
    protected void initLoadingContainer() {
        // title was set in setupFromIntent from the eVisit feature name.
        setTitle(title);
    }

}
