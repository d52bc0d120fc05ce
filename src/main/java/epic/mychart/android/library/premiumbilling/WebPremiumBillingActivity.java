package epic.mychart.android.library.premiumbilling;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertManager;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

/**
 * This activity handles the launch of premium billing inside of a web view.
 *
 */

public class WebPremiumBillingActivity extends JavaScriptWebViewActivity
{
    /**
     * Creates the intent to launch the premium billing web view activity if valid, otherwise null.
     * @param context The context for which we are creating the intent.
     * @param alert The alert launching this activity.
     * @return The Intent to launch this activity if it is a valid activity and null otherwise.
     */
    @Nullable
    public static Intent createIntent(@NonNull Context context, @NonNull BaseAlert alert)
    {
        int patientId = alert.getPatientId();
        // Both checks must pass: the alert's patient has to hold a premium billing security point,
        // and the server has to support the feature. Otherwise the caller gets null and must not
        // launch the activity.
        if (Session.anyPatientAtHasFeature(SpringboardFeature.PREMIUM_BILLING.getSecurityPointStrings(), patientId) &&
                SpringboardFeature.PREMIUM_BILLING.isServerSupported())
        {
            return new Intent(context, WebPremiumBillingActivity.class);
        }

        return null;
    }

    /**
    * When the page is loaded, refresh the alerts for the current patient.
    *
    * @param webView The web view to which the URL is loading.
    * @param url Initial object URL of the page to be loaded.
    */
    @Override
    protected void onPageLoaded(WebView webView, String url)
    {
        // The alerts for the current patient are refreshed on every page load, so any alert this
        // page acts on is reloaded before the base class handles the load.
        AlertManager.getInstance().refreshPatient(this, Session.getCurrentPatientAccess());
        super.onPageLoaded(webView, url);
    }

    /**
     * Initializes all variables for the main web view from the Intent.
     *
     * @param intent The intent containing the data for the main web view to update with.
     */
    @Override
    protected void setupFromIntent(Intent intent)
    {
        // Initialize the variables we need
        sessionType = 1;
        title = SpringboardFeature.PREMIUM_BILLING.getName(this);
        loadingContainer = findViewById(R.id.Loading_Container);

        // The "parameters" extra is optional. Without it the session still starts under the same
        // "PremiumBilling" name, just with a null parameter list.
        if (intent.hasExtra("parameters"))
        {
            startSession("PremiumBilling", intent.getParcelableArrayListExtra("parameters"), true);
        }
        else
        {
            // The raw List cast picks the overload that takes a list when the argument is a null
            // literal.
            startSession("PremiumBilling", null, true);
        }
    }

    /**
     * Sets the activity title.
     */
    @Override
    protected void initLoadingContainer()
    {
        // The title was set in handleIntent, so handleIntent has to run before this.
        setTitle(title);
    }
}
