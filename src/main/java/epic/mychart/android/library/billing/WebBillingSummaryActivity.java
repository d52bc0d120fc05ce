/*
 * Shows the web billing account summary and replaces certain in-page links with native screens.
 * Statement and account-detail links open RecentStatementActivity. The paperless link opens
 * PaperlessSignupActivity, and a successful sign-up reloads the page. createIntent returns null
 * unless some patient has the billing security points, so callers must handle a null intent. The
 * patient's alerts are refreshed on logout.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

import com.brivitra.patientengagement.core.session.SupportedFeature;
import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.webapp.Parameter;

import java.util.Collections;
import java.util.List;
import java.util.Set;

public class WebBillingSummaryActivity extends JavaScriptWebViewActivity {
    /**
     * The billing accounts feature's security points, computed once when the class loads and
     * reused by createIntent.
     */
    private static final Set<String> securityPointStrings = Collections.unmodifiableSet(SpringboardFeature.BILLING_ACCOUNTS_LIST.getSecurityPointStrings());

    @Override
    public void logout() {
        // Refreshes alerts for the current patient access before the base logout runs.
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
        super.logout();
    }

    @Override
    protected int getSessionType() {
        // If there is no web server, or it lacks the home page feature, the session type is -1 for
        // an active user and the local user index otherwise (e.g. 2); in every other case the
        // superclass decides.
        if (Session.getWebServer() == null || !Session.getWebServer().supportsFeature(SupportedFeature.HOME_PAGE)) {
            return Session.isUserActive() ? -1 : Session.getLocalUserIndex();
        }
        return super.getSessionType();
    }

    @Override
    protected boolean shouldOverrideUri(Uri url) {
        if (url.getQueryParameterNames().contains("mode") && url.getQueryParameter("mode") != null) {
            String modeString = url.getQueryParameter("mode").toLowerCase();
            switch (modeString) {
                case "hbstatementimage":
                case "accountdetail":
                case "hbstatementdetail":
                case "sbostatementimage":
                case "sbostatementdetail":
                    String id = url.getQueryParameter("id");
                    String billHoldType = url.getQueryParameter("context");
                    // Both id and context are required; if either is missing or blank, the method
                    // returns false instead of opening the native statement screen.
                    if (TextHelper.isNullOrEmpty(id) || StringUtils.isBlank(billHoldType)) {
                        return false;
                    }
                    startActivity(RecentStatementActivity.createWebIntent(this, id, billHoldType));
                    return true;
                case "paperless":
                    // Request code 3 links the sign-up result to the check in
                    // handleActivityResult.
                    startActivityForResult(new Intent(this, PaperlessSignupActivity.class), 3);
                    return true;
                default:
                    break;
            }
        }
        return super.shouldOverrideUri(url);
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        this.sessionType = 1;
        this.title = SpringboardFeature.BILLING_ACCOUNTS_LIST.getName(this);
        this.loadingContainer = findViewById(R.id.Loading_Container);
        List<Parameter> queryParams = null;
        if (intent.hasExtra("queryparameters")) {
            queryParams = intent.getParcelableArrayListExtra("queryparameters");
            // Each value is replaced in place with its encoded form before the list is passed to
            // startSession.
            for (Parameter p : queryParams) {
                p.setValue(p.encodedValue());
            }
        }
        // Uses the "accounts" mode when the caller supplies no billing_mode_key extra.
        String mode = intent.hasExtra("billing_mode_key") ? intent.getStringExtra("billing_mode_key") : "accounts";
        startSession(mode, queryParams, true, getSessionType());
    }

    @Override
    protected void initLoadingContainer() {
        setTitle(this.title);
    }

    @Override
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle extras;
        // The page reloads only when the paperless screen (request 3) returns result code 100 with
        // PaperlessUpdateSuccess set to true; the superclass still receives every result.
        if (requestCode == 3 && data != null && (extras = data.getExtras()) != null && resultCode == 100 && extras.getBoolean("PaperlessUpdateSuccess")) {
            WebView webView = this.webView;
            if (webView != null) {
                webView.reload();
            }
        }
        super.handleActivityResult(requestCode, resultCode, data);
    }

    static Intent createIntent(Context context, int controllerViewId) {
        // Returns null when no patient at this controller view id has the billing security points.
        if (!Session.anyPatientAtHasFeature(securityPointStrings, controllerViewId)) {
            return null;
        }
        return new Intent(context, WebBillingSummaryActivity.class);
    }
}
