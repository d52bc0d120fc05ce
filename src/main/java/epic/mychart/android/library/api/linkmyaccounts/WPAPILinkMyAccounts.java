package epic.mychart.android.library.api.linkmyaccounts;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.community.WebCommunityManageMyAccountsActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Static entry points for Link My Accounts, backed by the COMMUNITY_MANAGE springboard item.
 */
@SuppressWarnings({"unused", "WeakerAccess", "SameReturnValue"})
public class WPAPILinkMyAccounts {
    // Private so the class is never instantiated; every member is static.
    private WPAPILinkMyAccounts() {
        // No-op constructor here
    }

    /**
     * @return WPAccessResult.ACCESS_ALLOWED if Link My Accounts is enabled, WPAccessResult.NOT_AUTHENTICATED if the user is not logged in,
     * WPAccessResult.MISSING_SERVER_UPDATE if one of the servers in this organization doesn't support Link My Accounts, else
     * WPAccessResult.MISSING_SECURITY if the feature is not enabled
     */
    public static WPAccessResult accessResultForLinkMyAccounts() {
        if (!AuthState.isLoggedIn()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (!SpringboardFeature.COMMUNITY_MANAGE.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        }
        // Unlike the other APIs, this checks isFeatureEnabled rather than isSecurityEnabled, but a
        // failure still reports MISSING_SECURITY.
        if (!SpringboardFeature.COMMUNITY_MANAGE.isFeatureEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return An Intent for launching the Link My Accounts activity or null if the user is not allowed access
     */
    public static Intent makeLinkMyAccountIntent(Context context) {
        // Returns null unless access is fully allowed, so callers must handle a null intent.
        if (accessResultForLinkMyAccounts() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return WebCommunityManageMyAccountsActivity.createIntent(context);
    }
}
