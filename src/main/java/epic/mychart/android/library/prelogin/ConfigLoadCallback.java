/*
 * Handles the result of loading the server list on the splash screen. On success it first checks
 * the minimum app version named in the list's attributes. It then passes the servers and the saved
 * organization IDs to the activity. On failure it hands the server response back to the activity's
 * loadOrWarnPhonebook.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.HashMap;
import java.util.List;

// this is the callback for when we get back config information for server
// make sure it is valid and launch the next page.
class ConfigLoadCallback implements OrganizationIdHistory.ServerLoadCallback {
    final SplashActivity activity;

    ConfigLoadCallback(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ItemCollection<WebServer> webServers) {
        HashMap<String, String> attributes = webServers.getAttributes();
        // The version check runs only when the attribute is present. If the app is too old, the
        // stored phonebook preferences are cleared, the min-version error dialog is shown, and no
        // servers are passed on.
        if (attributes.containsKey("MinAndroidVersion") &&
                !MyChartManager.isValidVersion(attributes.get("MinAndroidVersion"))) {
            PreferenceStore.clearPhonebookPreferences();
            activity.showErrorDialog(R.string.wp_login_phonebookminversionerror, R.string.wp_login_phonebookminversiontitle, true);
            return;
        }
        // nothing's gone wrong yet, let's do business
        final List<String> orgIds = OrganizationListStore.getOrganizationIds(activity);

        // The activity's current organization ID is appended only when it is non-empty and not
        // already listed. For example, saved [A, B] with current C gives [A, B, C], while current
        // B leaves [A, B].
        if (!TextHelper.isNullOrEmpty(activity.organizationId) && orgIds.indexOf(activity.organizationId) == -1) {
            orgIds.add(activity.organizationId);
        }
        activity.onConfigLoadSuccess(webServers.getItems(), orgIds);
    }

    @Override
    public void onFailure(ServerResponse serverResponse) {
        activity.loadOrWarnPhonebook(serverResponse);
    }
}
