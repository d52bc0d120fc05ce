/*
 * Stores the organization id as a system preference string under "PrefOrgId"; the private
 * constructor leaves only the static setter.
 */
package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.utilities.PreferenceStore;

/**
 * The organization the app was opened for (an "orgid=" segment of a link), remembered as the
 * organization to select on the login screen.
 */
final class ServerUrlStore {
    private ServerUrlStore() {
    }

    static void setOrganizationId(String organizationId) {
        PreferenceStore.setSystemString("PrefOrgId", organizationId);
    }
}
