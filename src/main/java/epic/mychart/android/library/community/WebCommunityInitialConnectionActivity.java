package epic.mychart.android.library.community;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/** Activity for launching a webpage that allows a user to link a datasource with MyChart. */
public class WebCommunityInitialConnectionActivity extends JavaScriptWebViewActivity {
    //Set once the workflow has completed; only then is the logout URL detected
    private boolean workflowCompleted = false;

    /**
     * Get the session type
     * @return The session type
     */
    @Override
    protected int getSessionType() {
        // An active user gets -1; otherwise the local user index is used as the session type.
        if(Session.isUserActive()){
            return -1;
        }
        else{
            return Session.getLocalUserIndex();
        }
    }

    /**
     * Called when the page inside the WebView wants to load a different URL than currently displayed.
     * This gives us the chance to block outgoing URLs if needed.
     */
    @Override
    protected boolean shouldOverrideUrl (WebView webview, String url){
        // Once the logout page has been seen, the next navigation closes the activity instead of
        // loading it.
        hasNavigated = true;
        if(sessionEnded){
            finish();
        }
        else {
            // isLogoutUrl only matches after onWorkflowCompleteAndClose has set workflowCompleted, so
            // earlier logout-like URLs do not end the session.
            sessionEnded = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }
        //Return false to allow the web view to load the url
        return false;
    }

    /**
     * Initialize community view
     */
    @Override
    protected void setupFromIntent(Intent intent) {
        // Session mode 0; the manage and update activities use 3 and 1.
        sessionType = 0;
        title = " "; //Set this to a space so that it is not null, but keeps the title of this page hidden until the initial call completes.
        loadingContainer = findViewById((R.id.Loading_Container));
        startSession("communityinitial", null, true, getSessionType());
    }

    /**
     * Sets the activity title.
     */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    protected boolean handleSessionUrl(String url) {
        return false;
    }

    /**
     * Checks if the current page is a valid page.
     */
    @Override
    protected boolean isValidPage(String urlString) {
        return CommunityUtils.isSuccessfulUrl(urlString);
    }

    /**
     * Checks if the URL is the logout page, once the workflow has completed.
     */
    @Override
    protected boolean isLogoutUrl(String url) {
        return workflowCompleted && super.isLogoutUrl(url);
    }

    /**
     * Handles workflow completion: shows the onboarding screen or a toast, then logs out.
     */
    @Override
    protected void onWorkflowCompleteAndClose(Uri uri) {
        super.onWorkflowCompleteAndClose(uri);

        // Only the exact value "true" opens the onboarding screen; any other value, or a missing
        // one, shows a toast.
        String nextStep = uri.getQueryParameter("nextstep");
        if(!TextHelper.isNullOrEmpty(nextStep) && nextStep.equals("true")) {
            Intent intent = CommunityOnboardingActivity.createIntent(this,
                                                                     R.string.wp_community_onboarding_title_connection_update,
                                                                     R.string.wp_community_onboarding_go_to_link_my_accounts);
            // Community is activated before the onboarding screen starts. Unlike displayData,
            // no permission check is made here.
            CommunityUtils.activateCommunity(this);
            startActivity(intent);
        }
        else {
            Toast.makeText(this, this.getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();
        }

        //Inform the Community to refresh if it is open
        CommunityUtils.broadcastConnectionUpdate(this);
        // workflowCompleted is set after logout, so the logout navigation that follows is what
        // isLogoutUrl recognises.
        logout();
        workflowCompleted = true;
    }

    /**
     * Create the alertdialog when receiving an ssl error.
     */
    @Override
    protected void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        alert.setTitle(R.string.wp_community_untrusted_ssl_certificate_title);
        alert.setMessage(R.string.wp_community_untrusted_ssl_certificate_body_text);
        // The only button closes the dialog through the listener, which is given the handler so it
        // can settle the SSL error.
        alert.setPositiveButton(R.string.wp_generic_close, new InitialConnectionSslCancelListener(this, handler));
        alert.create().show();
    }

    @Override
    protected boolean shouldShowBanner() {
        return false;
    }
}
