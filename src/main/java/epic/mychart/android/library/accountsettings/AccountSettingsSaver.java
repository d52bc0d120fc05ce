package epic.mychart.android.library.accountsettings;

import android.content.Context;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Reads and saves the account settings of this device: passcode and fingerprint login.
 */
public final class AccountSettingsSaver
{
    private AccountSettingsSaver() {}

    /**
     * The settings are set up after the password is verified; a user without a password (a SAML
     * login) can use them only where the server lets secondary logins skip the password.
     */
    public static boolean isEnabled()
    {
        return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD);
    }

    public static boolean isPasscodeEnabled(WebServer server)
    {
        return ThisDeviceStore.hasPasscodeForUser(server.getOrganizationId());
    }

    public static boolean isFingerprintEnabled(Context context, WebServer server)
    {
        return ThisDeviceStore.isFingerprintEnabledForUser(server.getOrganizationId());
    }
}
