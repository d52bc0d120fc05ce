/*
 * Opens a web session for notification preferences with the email and phone number from the alert.
 * createIntent stores them as extras, and setupFromIntent reads them back under the same keys and
 * passes them to the session as parameters. The title is set later, when the loading container is
 * set up.
 */
package epic.mychart.android.library.accountsettings;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPUpdateNotificationPreferencesAlert;
import epic.mychart.android.library.customactivities.JavaScriptWebViewActivity;
import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

/**
 * Shows the notification preferences web mode, where the user reviews the email address and phone
 * number to be notified at, opened from the alert asking for them.
 */
public class NotificationPreferencesActivity extends JavaScriptWebViewActivity {

    public static Intent createIntent(Context context, IWPUpdateNotificationPreferencesAlert alert) {
        Intent intent = new Intent(context, NotificationPreferencesActivity.class);
        // These extra keys must match the ones read in setupFromIntent.
        intent.putExtra("Email", alert.getEmail());
        intent.putExtra("Phone", alert.getPhoneNumber());
        return intent;
    }

    @Override
    protected void setupFromIntent(Intent intent) {
        title = getString(R.string.wp_notification_preferences_title);
        loadingContainer = findViewById(R.id.Loading_Container);
        sessionType = 1;
        ArrayList<Parameter> params = new ArrayList<>();
        params.add(new Parameter("Email", intent.getStringExtra("Email")));
        params.add(new Parameter("Phone", intent.getStringExtra("Phone")));
        // Parameters go in the order Email, then Phone; an extra that was never put arrives as
        // null.
        startSession("notificationpreferences", params, true);
    }

    @Override
    protected void initLoadingContainer() {
        // Only sets the title read in setupFromIntent; the loading container was already found
        // there.
        setTitle(title);
    }
}
