/*
 * Shows the session's terms and conditions in a WebView with accept and decline buttons, and
 * reports the outcome to the login flow. On create it picks an alert for the proxy-disclaimer or
 * updated-terms state. loadData clears the account's saved default person and sends a response
 * through LoginHelper.respondToTerms with TermsConditionsLoadCallback. Loaded terms survive
 * recreation through createHostState and restoreRetainedData. finishWithResult broadcasts the
 * result locally, sets the activity result and closes.
 */
package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.webkit.WebView;
import android.widget.Button;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.PreLoginMyChartActivity;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.general.PatientAccessNames;
import epic.mychart.android.library.general.TermsAcceptanceState;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.idletimeout.SessionTimer;

import java.util.List;
import java.util.regex.Matcher;

public class TermsConditionsActivity extends PreLoginMyChartActivity
{
    /**
     * When true, isDataLoaded reports loaded even before any terms arrive.
     */
    boolean requireAcceptance;
    TermsConditions termsConditions;
    boolean releaseOnDestroy = true;
    private boolean termsLoaded;
    /**
     * Alert string resource for the current terms state, or 0 for none; set in onCreate and read
     * by loadData.
     */
    private int alertMessageId;

    @Override
    protected void restoreData(Bundle data)
    {

    }

    private void submitTerms( boolean acceptTerms ) {
        LoginHelper.respondToTerms( acceptTerms,
                new TermsConditionsLoadCallback( this ) );
    }

    private int getAlertMessageId()
    {
        // Every state other than PROXYDISCLAIMERONLY and UPDATEDTERMS maps to 0, meaning no alert.
        final TermsAcceptanceState state = Session.getTermsConditions();
        switch(state)
        {
            case PROXYDISCLAIMERONLY:
                return R.string.wp_login_proxydisclaimeralert;

            case UPDATEDTERMS:
                return R.string.wp_login_updatedtermsconditionsalert;

            default:
                return 0;
        }
    }

    @Override
    protected void displayData()
    {
        // Each % not followed by two hex digits is escaped, so "100% sure" becomes "100%25 sure"
        // and "%A" becomes "%25A", while "%2F" is left as is. The result is wrapped in HTML and
        // loaded with no base URL.
        String terms = termsConditions.getTermsText();

        // Look for % symbols were they are not followed by a Hex digit. Hex digits are 0-9, A-F and a-f
        terms = terms.replaceAll("%(?![0-9a-fA-F]{2})", "%25");


        // Put our terms text into the WebView
        final WebView termsText = (WebView)findViewById(R.id.TermsConditions_Text);
        // If the layout has no such WebView, nothing is shown.
        if ( termsText != null )
        {
            termsText.loadDataWithBaseURL(null, TextHelper.wrapInHtml(getApplicationContext(), terms), "text/html", "UTF-8", null );
        }
    }

    @Override
    protected void loadData()
    {
        // Clear the default person saved for the user's account
        ThisDeviceStore.saveDefaultPersonForCurrentUser(Session.getUser().getAccountId(), null);

        // Sends true only in the proxy-disclaimer-only state, because only then does
        // alertMessageId hold that alert's resource; any other value, including 0, sends false.
        submitTerms( alertMessageId == R.string.wp_login_proxydisclaimeralert );
    }

    @Override
    protected boolean isDataLoaded()
    {
        // Reports loaded once terms are loaded or acceptance is required.
        return termsLoaded || requireAcceptance;
    }

    @Override
    protected Object createHostState()
    {
        return termsConditions;
    }

    @Override
    protected void initialize()
    {
        // The accept and decline buttons each get a listener that holds this activity.
        Button button = ((Button)findViewById(R.id.TermsConditions_Accept));
        button.setOnClickListener(new TermsAcceptClickListener(this));

        button = ((Button)findViewById(R.id.TermsConditions_Decline));
        button.setOnClickListener(new TermsDeclineClickListener(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wp_terms_conditions);

        if ( !isFinishing() )
        {
            // The alert ID is computed whenever the activity is not finishing, even after
            // recreation, because loadData needs it; the alert itself appears only when
            // handleSavedInstanceState returns false.
            alertMessageId = getAlertMessageId();
            if ( !AuthState.handleSavedInstanceState(savedInstanceState, this) )
            {
                // Show an alert if we need to accept updated terms/conditions or the proxy disclaimer
                if (alertMessageId != 0) {
                    showErrorMessage(alertMessageId);
                }
            }
        }
    }

    @Override
    protected void saveState(Bundle data)
    {
        //Nothing to do here yet...
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // Clean up the timers when this activity is destroyed
        if ( releaseOnDestroy )
        {
            IdleTimerManager.stop();
            SessionTimer.cancelTimer();
        }
    }

    String insertPatientNames(String formatString)
    {
        String nameList;
        final List<PatientAccess> patientNames = Session.getPatientAccessList();

        // Builds bolded names. With self access, [Self, Ann, Bo] gives "<b>Ann</b> and <b>Bo</b>".
        // Without it, the result is "<b>Self</b>", the primary list separator, "<b>Ann</b>", the
        // localized " and ", then "<b>Bo</b>". With self access and one entry, the result is
        // empty.
        final StringBuilder sb = new StringBuilder();
        final int length = patientNames.size();
        for (int idx=0; idx < length; idx++)
        {
            // Separate entries from one another
            if ( sb.length() > 0 )
            {
                // put "and" before the final element
                if ( idx == length - 1 )
                {
                    // last item!
                    String andString = " " + getString(R.string.wp_general_and) + " ";
                    sb.append(andString);
                }
                else
                {
                    sb.append(CustomStrings.getString(this, CustomStrings.StringType.ListSeparatorPrimary));
                }
            }

            // Exclude self from list
            if ((idx == 0 && !Session.getUser().hasSelfAccess()) || idx > 0) {
                // Append the name or message for this patient wrapped in <b></b> for HTML output
                final PatientAccess name = patientNames.get(idx);
                // Only index 0 can be skipped, and only when the user has self access; later
                // entries are always listed.
                sb.append("<b>");
                sb.append(describeAccess(name));
                sb.append("</b>");
            }
        }
        nameList = sb.toString();

        // \Q..\E treats the placeholder literally; names are quoted as the replacement, so a $ or
        // backslash in them is taken literally.
        final String regSearch = "\\Q@MYCHART@PATIENTLIST@\\E";
        return formatString.replaceAll(regSearch, Matcher.quoteReplacement(nameList));
    }

    private String describeAccess(PatientAccess patientAccess)
    {
        // Patients with service areas are described by their refusal message instead of their
        // name. Both are HTML-escaped because they go inside HTML markup.
        if (patientAccess.hasServiceAreas())
        {
            return Html.escapeHtml(PatientAccessNames.getRefusalMessage(this, patientAccess, false));
        }
        return Html.escapeHtml(PatientAccessNames.getDisplayName(patientAccess));
    }

    @Override
    protected boolean restoreRetainedData(Object hostState)
    {
        // A null host state leaves termsLoaded as it was, so the method returns false unless terms
        // were already restored.
        if ( hostState != null )
        {
            termsConditions = (TermsConditions)hostState;
            termsLoaded = true;
        }
        return termsLoaded;
    }

    @Override
    protected boolean isDataDisplayed()
    {
        return false;
    }

    void finishWithResult( boolean displayMain,
                                   LoginHelper.AuthError error)
    {
        final LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        // On success a plain intent is used; otherwise LoginHelper builds one carrying the error.
        // The same intent serves as both the broadcast and the result data.
        final Intent intent = displayMain ? new Intent() : LoginHelper.createErrorIntent(error);
        intent.setAction("termsConditionsFinished");
        intent.putExtra("termsConditionsWorkflowComplete", displayMain);

        broadcastManager.sendBroadcast(intent);
        dismissProgress();

        if ( displayMain )
        {
            // Result code 10000 marks a completed workflow; a failure returns RESULT_CANCELED with
            // the error intent.
            setResult(10000, intent);
        }
        else
        {
            setResult(Activity.RESULT_CANCELED, intent);
        }
        finish();
    }
}
