package epic.mychart.android.library.community;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.Toast;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.CommunityUtils;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;
import java.util.List;

/***
 * Activity used to host the community webpages for linking and updating linked accounts.
 */
public class WebCommunityManageMyAccountsActivity extends JavaScriptWebViewActivity {
    private boolean workflowCompleted = false;
    private boolean showCloseToast = false;
    protected String communityUpdateContext = "";

    /**
     * Registered in onCreate and unregistered in onDestroy; these two must stay paired.
     */
    private final BroadcastReceiver refreshReceiver = new ManageAccountsRefreshReceiver(this);

    @Override
    protected void showIntroduction() {
        Intent intent = CommunityOnboardingActivity.createIntent(this, R.string.wp_community_onboarding_title_generic, 0);
        startActivity(intent);
    }

    @Override
    protected int getSessionType() {
        // Organizations with the home page feature use the parent's session type. Without it, an
        // active user gets -1 and anyone else gets 0.
        OrganizationContext context = ContextProvider.getInstance().getOrganizationContext();
        if ((context != null) && (context.getOrganization() != null) &&
            context.getOrganization().supportsFeature(SupportedFeature.HOME_PAGE)) {
            return super.getSessionType();
        } else if (Session.isUserActive()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    protected void handleWorkflowUrl(String url) {
        // Every workflow URL finishes the activity with a true result after the parent handles it.
        super.handleWorkflowUrl(url);

        finishWithResult(true);
    }

    /** Sets the activity title. */
    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    /**
     * Checks if the current page is a valid page.
     */
    @Override
    protected boolean isValidPage(String urlString) {
        return CommunityUtils.isSuccessfulUrl(urlString);
    }

    /** Checks if the URL is the logout page, once the workflow has completed. */
    @Override
    protected boolean isLogoutUrl(String url) {
        // Logout is only detected after onWorkflowCompleteAndClose has set workflowCompleted.
        return workflowCompleted && super.isLogoutUrl(url);
    }

    /**
     * Initializes the community link/manage account web view activity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("epic.mychart.android.library.utilities.COMMUNITY_REFRESH_BANNER_NEED_UPDATE");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Unregisters the refresh receiver and calls activity onDestroy.
     */
    @Override
    protected void onDestroy(){
        // Unregisters before super.onDestroy, matching the registration in onCreate.
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    /**
     * Returns whether the current organization supports the home page feature.
     * @return boolean
     */
    @Override
    protected boolean shouldShowBanner() {
        // Mirrors the home page check in getSessionType; a null organization context or
        // organization means no banner.
        return ContextProvider.getInstance().getOrganizationContext() != null &&
               ContextProvider.getInstance().getOrganizationContext().getOrganization() != null &&
               ContextProvider.getInstance().getOrganizationContext().getOrganization().supportsFeature(SupportedFeature.HOME_PAGE);
    }

    /**
     * Creates an intent for the manage accounts page.
     * @param context The context to use for creating the intent.
     * @return The intent.
     */
    public static Intent createIntent(Context context){
        return new Intent(context,WebCommunityManageMyAccountsActivity.class);
    }

    /** Initializes the loading screen and loads the intro page. */
    @Override
    protected void setupFromIntent(Intent intent){
        // Session mode 3 is used only when the patient lacks the NewCommunityConnectionAlert
        // feature; otherwise the inherited mode is kept.
        if (!Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.NewCommunityConnectionAlert)){
            sessionType = 3;
        }

        showCloseToast = intent.getBooleanExtra("showToastWhenClose",false);

        title = getString(R.string.wp_community_link_my_accounts_title);
        loadingContainer = findViewById((R.id.Loading_Container));

        boolean linkOrg = intent.getBooleanExtra("linkOrg", false);
        // A missing extra falls back to the MANAGEMYACCOUNT context, which is later used to build
        // the update URL.
        communityUpdateContext = intent.getStringExtra("communityUpdateContextURL");
        if(communityUpdateContext == null) {
            communityUpdateContext = IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT.getValue();
        }

        List<Parameter> parameters = new ArrayList<>();
        // Always sent. The "tab=linked" parameter is added only for intents made by
        // createLinkOrgIntent.
        parameters.add(new Parameter("showDXROrgInMO", "1"));

        if(linkOrg) {
            parameters.add(new Parameter("tab", "linked"));
        }

        startSession("communitymanage", parameters, true, getSessionType());
    }

   public static Intent createLinkOrgIntent(Context context, IH2GManageMyAccountComponentAPI.CommunityUpdateContext contextUpdateData) {
       Intent linkOrgIntent = new Intent(context, WebCommunityManageMyAccountsActivity.class);
       linkOrgIntent.putExtra("linkOrg", true);
       linkOrgIntent.putExtra("communityUpdateContextURL", contextUpdateData.getValue());
       return linkOrgIntent;
   }

    public static Intent createIntentWithToast(Context context,boolean showToast){
        Intent intent = createIntent(context);
        intent.putExtra("showToastWhenClose",showToast);
        return intent;
    }

    /**
     * Called when the page inside the WebView wants to load a different URL than currently displayed.
     * This gives us the chance to block outgoing URLs if needed.
     */
    @Override
    protected boolean shouldOverrideUrl(WebView webview, String url){
        // Session URLs are consumed here and never reach the workflow or logout checks.
        if (handleSessionUrl(url))
        {
            return true;
        }

        if(Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.H2GPP_ASYN_LOADING)) {
            final Uri uri = Uri.parse(url);
            String linkedFhirOrgId = uri.getQueryParameter("linkedFhirOrgId");
            // A linked organization id in the URL marks that organization as updating, starts a
            // refresh, and resets the manager's update context to "-1" for the next request.
            if (!StringUtils.isBlank(linkedFhirOrgId)) {
                String updateUrl = CommunityUtils.buildUrl(communityUpdateContext,
                                                           Session.getAccountId(),
                                                           Session.getWebServer().getUrl());
                CommunityUtils.setUpdatingPref(this, true, linkedFhirOrgId, updateUrl);

                CommunityOrganizationManager.refreshOrganizations(this);
                CommunityOrganizationManager.getInstance().setUpdateContext("-1");
            }
        }

        hasNavigated = true;
        // The navigation after logout closes the activity.
        if(sessionEnded){
            finish();
        }
        else {
            sessionEnded = isLogoutUrl(url);
            handleWorkflowUrl(url);
        }

        //Return false to allow the web view to load the url
        return false;
    }

    /** Logs the user out when onWorkflowCompleteAndClose is called */
    @Override
    protected void onWorkflowCompleteAndClose(Uri uri){
        //Inform the Community to refresh if it is open
        CommunityUtils.broadcastConnectionUpdate(this);
        CommunityUtils.activateCommunity(this);

        logout();
        // Set after logout so the following logout navigation ends the session.
        workflowCompleted = true;

        if(showCloseToast){
            Toast.makeText(this, this.getString(R.string.wp_community_onboarding_go_to_link_my_accounts), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Create the alertdialog when receiving an ssl error.
     */
    @Override
    protected void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(this);
        alert.setTitle(R.string.wp_community_untrusted_ssl_certificate_title);
        alert.setMessage(R.string.wp_community_untrusted_ssl_certificate_body_text);
        alert.setPositiveButton(R.string.wp_generic_close, new ManageAccountsSslCancelListener(this, handler));
        alert.create().show();
    }

    @Override
    protected boolean handleSessionUrl(String url) {
        return false;
    }
}
