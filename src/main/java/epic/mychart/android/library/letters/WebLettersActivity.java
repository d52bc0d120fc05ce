package epic.mychart.android.library.letters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * A JavaScriptWebViewActivity that displays patient letters in a webview.
 */
public class WebLettersActivity  extends JavaScriptWebViewActivity {
    /**
     * The current URL of the webview.
     */
    private String currentUrl = "";

    /**
     * Creates the intent object to the Letters activity. If the user does not have the security point
     * stored in the session, simply return null.
     *
     * @param currentActivity the current activity at application-time
     * @param alert the alert whose patient is checked for the letters security point
     * @return an Intent object that will take a user to the linked activity
     */
    public static Intent createIntent(Context currentActivity, BaseAlert alert) {
        // Null is returned when no patient has the letters feature, so callers must check for null
        // before starting the activity.
        int patientId = alert.getPatientId();
        boolean hasSecurityPoint = Session.anyPatientAtHasFeature(SpringboardFeature.LETTERS.getSecurityPointStrings(), patientId);
        if (!hasSecurityPoint) {
            return null;
        }

        return new Intent(currentActivity, WebLettersActivity.class);
    }

    /**
     * Is the current webview URL for the letter detail page?
     * This url looks like Inside.asp?mode=letters&id=[id]
     */
    private boolean isLetterDetailUrl() {
        // Reads currentUrl rather than a parameter, so it only reflects the page set by the last
        // onPageLoaded call.
        Uri uri = Uri.parse(currentUrl);
        String fileName = uri.getLastPathSegment();
        String mode = uri.getQueryParameter("mode");
        String id = uri.getQueryParameter("id");
        // The file name, mode and id checks ignore case; an id parameter that is present but empty
        // counts as no id.
        return "inside.asp".equalsIgnoreCase(fileName) &&
                "letters".equalsIgnoreCase(mode) &&
                !TextHelper.isNullOrEmpty(id);
    }

    /**
     * Is the current webview URL for the letter list page?
     * This url looks like Inside.asp?mode=letters without an id
     */
    private boolean isLetterListUrl() {
        // This is the exact complement of isLetterDetailUrl for the id check, so a letters URL
        // matches exactly one of the two.
        Uri uri = Uri.parse(currentUrl);
        String fileName = uri.getLastPathSegment();
        String mode = uri.getQueryParameter("mode");
        String id = uri.getQueryParameter("id");
        return "inside.asp".equalsIgnoreCase(fileName) &&
                "letters".equalsIgnoreCase(mode) &&
                TextHelper.isNullOrEmpty(id);
    }

    /**
     * Allows back navigation when the web view has history, then refreshes the options menu.
     */
    @Override
    protected void checkContinueLaterState() {
        // Back is allowed only while the web view has history to go back through.
        allowBack = webView.canGoBack();
        refreshOptionsMenu();
    }

    @Override
    protected void onPageLoaded(WebView view, String url) {
        // currentUrl must be set before the URL checks, because they read the field rather than
        // the url argument.
        currentUrl = url;
        if(isLetterDetailUrl()) {
            // Refresh patient alerts when a letter detail page is loaded.
            // Don't do this for the letter list.
            AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
        }
        // The alert refresh runs before the base class handles the load.
        super.onPageLoaded(view, url);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        this.title = SpringboardFeature.LETTERS.getName(this);
        this.loadingContainer = findViewById(R.id.Loading_Container);
        // The session type must be set before startSession runs.
        this.sessionType = 1;
        startSession("Letters", null, true);
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(title);
    }

    @Override
    protected boolean isValidPage(String url) {
        // The checks use currentUrl, the last loaded page, not the url being validated; any page
        // off the letters pages is accepted.
        if(isLetterListUrl()|| isLetterDetailUrl()){
            // On one of the letters web pages, use the default page validation.
            return super.isValidPage(url);
        }

        return true;
    }

    @Override
    public void onBackPressed() {
        // Handle back button to go back in the webview if possible.
        if (webView != null && webView.canGoBack()) {
            // Back steps through web history first; the activity closes only when no history is
            // left.
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
