/*
 * Keeps a persistent identity for this device and per-user authentication settings in the system
 * preference store. Keys are formed by putting a user string, usually the organization id of the
 * session's current web server, in front of fixed key suffixes. Passcode, username, token and
 * expiry values are encrypted under one fixed keystore alias before they are stored and decrypted
 * when read; any failure becomes an empty string, which readers treat as absent. The
 * "ForCurrentUser" variants get the user from Session and delegate to the per-user methods, and
 * passcode and fingerprint changes refresh all alerts.
 */
package epic.mychart.android.library.utilities;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.accountsettings.Device;
import epic.mychart.android.library.alerts.AlertManager;

import java.util.UUID;

/**
 * Stores information about this device and per-user authentication settings on it.
 */

public final class ThisDeviceStore
{
    public ThisDeviceStore() {}

    /**
     * Created during class initialization, so the first use of this class reads and may write the
     * preference store, which must be ready by then.
     */
    private final static Device device = new Device(getOrCreateDeviceId(), getDeviceDescription(), getDeviceName());

    public static Device getDevice() {
        return device;
    }

    /**
     * Synchronized on the class so two first-time callers cannot each generate and save a
     * different UUID; once one is saved, every later call returns it.
     */
    public static synchronized String getOrCreateDeviceId() {
        //If we don't have an id, make one and save it
        String id = PreferenceStore.getSystemString("epic.mychart.android.library.utilities.ThisDevice#id", "");
        // An empty stored value, which is also the default when nothing is saved, means no id
        // exists yet.
        if (id.length() == 0) {
            id = UUID.randomUUID().toString();
            PreferenceStore.setSystemString("epic.mychart.android.library.utilities.ThisDevice#id", id);
        }
        return id;
    }

    /**
     * Per-user keys are built as user + suffix, or as user + keyPrefix + suffix for the
     * default-person and no-alert entries; for example, user "ORG1" and prefix "A" give "ORG1A"
     * followed by this suffix.
     */
    public static final String KEY_DEFAULT_PERSON = "epic.mychart.utilities.ThisDevice#default_person";

    public static final String KEY_NEW_FEATURE_ALERTS = "epic.mychart.utilities.ThisDevice#new_feature_alerts";

    public static final String KEY_PASSCODE = "epic.mychart.utilities.ThisDevice#passcode";
    public static final String KEY_FINGERPRINT = "epic.mychart.utilities.ThisDevice#fingerprint";
    public static final String KEY_PASSCODE_ATTEMPTS = "epic.mychart.utilities.ThisDevice#passcode_attempts";
    /**
     * Stored under the id passed to the AT-and-expire methods rather than a user value.
     */
    public static final String KEY_AT_EXPIRE_TIME = "ATAndExpire";
    public static final String KEY_USERNAME = "epic.mychart.android.library.utilities.ThisDevice#username";
    public static final String KEY_TOKEN = "epic.mychart.utilities.ThisDevice#token";
    public static final String KEY_NOALERT = "epic.mychart.utilities.ThisDevice#noalert";

    public static void saveDefaultPerson(String keyPrefix, String value, String user)
    {
        // A blank value removes the entry, so getDefaultPersonForUser then returns null.
        if (StringUtils.isBlank(value))
        {
            PreferenceStore.clearSystemValue(user + keyPrefix + KEY_DEFAULT_PERSON);
        }
        else
        {
            PreferenceStore.setSystemString(user + keyPrefix + KEY_DEFAULT_PERSON, value);
        }
    }

    public static void savePasscode(Context context, String passcode, String user)
    {
        // Null or empty passcodes are ignored and any stored passcode is kept; removal goes
        // through clearAuthState instead.
        if (!TextHelper.isNullOrEmpty(passcode))
        {
            PreferenceStore.setSystemString(user + KEY_PASSCODE, encryptWithAppKey(passcode));
            AlertManager.getInstance().refreshAll(context);
        }
    }

    public static void savePasscodeForCurrentUser(Context context, String passcode)
    {
        // Dereferences the session's web server without a null check, unlike the has/is checks for
        // the current user, which return false when it is null.
        savePasscode(context, passcode, Session.getWebServer().getOrganizationId());
    }

    public static void enableFingerprintForUser(Context context, String user)
    {
        PreferenceStore.setSystemBoolean(user + KEY_FINGERPRINT, true);
        AlertManager.getInstance().refreshAll(context);
    }

    public static void enableFingerprintForCurrentUser(Context context)
    {
        enableFingerprintForUser(context, Session.getWebServer().getOrganizationId());
    }

    public static void disableFingerprintForUser(Context context, String user)
    {
        // Removing the key rather than writing false makes isFingerprintEnabledForUser fall back
        // to its false default.
        PreferenceStore.removeSystemValue(user + KEY_FINGERPRINT);
        AlertManager.getInstance().refreshAll(context);
    }

    public static void setPasscodeAttempts(int attempts, String user)
    {
        PreferenceStore.setSystemInt(user + KEY_PASSCODE_ATTEMPTS, attempts);
    }

    public static void saveUsername(String username, String user)
    {
        // Only empty usernames are skipped, so whitespace-only ones are saved, whereas tokens and
        // expiry values are checked with isBlank.
        if (!TextHelper.isNullOrEmpty(username))
        {
            PreferenceStore.setSystemString(user + KEY_USERNAME, encryptWithAppKey(username));
        }
    }

    public static String getPasscode()
    {
        return getPasscodeForUser(Session.getWebServer().getOrganizationId());
    }

    /**
     * Used for every encrypted value here, all under one keystore alias, whatever the parameter
     * name suggests.
     */
    private static String encryptWithAppKey(String username) {
        return encryptValue("MyChart_TokenKey", username);
    }

    private static String decryptWithAppKey(String username) {
        return decryptValue("MyChart_TokenKey", username);
    }

    public static boolean hasPasscodeForCurrentUser()
    {
        // Short-circuits to false when the session has no web server, so the dereference below is
        // never reached in that case.
        return Session.getWebServer() != null &&
                hasPasscodeForUser(Session.getWebServer().getOrganizationId());
    }

    public static boolean isNoAlertForCurrentUser(String keyPrefix) {
        return Session.getWebServer() != null &&
                isNoAlert(keyPrefix, Session.getWebServer().getOrganizationId());
    }

    public static boolean hasPasscodeForUser(String user)
    {
        // A stored passcode that fails to decrypt also counts as absent, because decryption
        // failures return an empty string.
        return !TextHelper.isNullOrEmpty(getPasscodeForUser(user));
    }

    public static String getPasscodeForUser(String user)
    {
        String result = PreferenceStore.getSystemString(user + KEY_PASSCODE, "");
        // When nothing is stored, returns "" without calling the keystore.
        if (result.length() == 0) {
            return "";
        }
        return decryptWithAppKey(result);
    }

    public static String getTokenForUser(String user)
    {
        String result = PreferenceStore.getSystemString(user + KEY_TOKEN, "");
        if (result.length() == 0) {
            return "";
        }
        return decryptWithAppKey(result);
    }

    public static String getUsernameForUser(String user)
    {
        String result = PreferenceStore.getSystemString(user + KEY_USERNAME, "");
        if (result.length() == 0) {
            return "";
        }
        return decryptWithAppKey(result);
    }

    public static String getAtAndExpire(String currentId)
    {
        String result = PreferenceStore.getSystemString(currentId + KEY_AT_EXPIRE_TIME, "");
        if (result.isEmpty()) {
            return "";
        }
        return decryptWithAppKey(result);
    }

    public static boolean isNoAlert(String keyPrefix, String user) {
        // Defaults to false when the flag was never set; setNoAlert is the only method here that
        // writes it, and nothing here clears it.
        return PreferenceStore.getSystemBooleanOrDefault(user + keyPrefix + KEY_NOALERT, false);
    }

    public static String getDefaultPerson(String keyPrefix)
    {
        return getDefaultPersonForUser(keyPrefix, Session.getWebServer().getOrganizationId());
    }

    public static String getDefaultPersonForUser(String keyPrefix, String user)
    {
        // Unlike the other getters, this defaults to null and maps blank values to null, so
        // callers get null rather than "".
        String result = PreferenceStore.getSystemString(user + keyPrefix + KEY_DEFAULT_PERSON, null);

        if (!StringUtils.isBlank(result))
        {
            return result;
        }

        return null;
    }

    public static boolean isFingerprintEnabledForCurrentUser()
    {
        return Session.getWebServer() != null &&
                isFingerprintEnabledForUser(Session.getWebServer().getOrganizationId());
    }

    public static boolean isFingerprintEnabledForUser(String user)
    {
        return PreferenceStore.getSystemBooleanOrDefault(user + KEY_FINGERPRINT, false);
    }

    public static int getPasscodeAttempts(String user)
    {
        // Defaults to 0, so after clearPasscodeAttempts removes the key, the count reads as 0.
        return PreferenceStore.getSystemInt(user + KEY_PASSCODE_ATTEMPTS, 0);
    }

    public static void saveAtAndExpire(String currentId, String dateTime)
    {
        // Blank date-time strings are not saved, and any earlier value is left in place.
        if (!StringUtils.isBlank(dateTime))
        {
            PreferenceStore.setSystemString(currentId + KEY_AT_EXPIRE_TIME, encryptWithAppKey(dateTime));
        }
    }

    public static String getToken()
    {
        return getTokenForUser(Session.getWebServer().getOrganizationId());
    }

    public static void clearToken(String user)
    {
        PreferenceStore.removeSystemValue(user + KEY_TOKEN);
    }

    public static void saveTokenForUser(String token, String user)
    {
        if (!StringUtils.isBlank(token))
        {
            PreferenceStore.setSystemString(user + KEY_TOKEN, encryptWithAppKey(token));
        }
    }

    public static void saveTokenForCurrentUser(String token)
    {
        saveTokenForUser(token, Session.getWebServer().getOrganizationId());
    }

    public static String getUsername()
    {
        return getUsernameForUser(Session.getWebServer().getOrganizationId());
    }

    public static void clearAtAndExpire(String user)
    {
        PreferenceStore.removeSystemValue(user + KEY_AT_EXPIRE_TIME);
    }

    public static void clearPasscodeAttempts(String user)
    {
        PreferenceStore.removeSystemValue(user + KEY_PASSCODE_ATTEMPTS);
    }

    public static void clearUsername(String user)
    {
        PreferenceStore.removeSystemValue(user + KEY_USERNAME);
    }

    public static void saveUsernameForCurrentUser(String username)
    {
        saveUsername(username, Session.getWebServer().getOrganizationId());
    }

    public static void clearAllAuthDataForCurrentUser(Context context)
    {
        clearAllAuthData(context, Session.getWebServer().getOrganizationId());
    }

    public static void clearPasscodeDataForCurrentUser(Context context)
    {
        clearPasscodeData(context, Session.getWebServer().getOrganizationId());
    }

    public static boolean isFlagSet() {
        // A single device-wide flag whose key comes from AuthState and has no user prefix.
        return PreferenceStore.getSystemBooleanOrDefault(AuthState.getPrefsFlagKey(), false);
    }

    public static void setFlag(Boolean shiny) {
        PreferenceStore.setSystemBoolean(AuthState.getPrefsFlagKey(), shiny);
    }

    public static void setNewFeatureAlert(String newFeatureAlert)
    {
        if (!TextHelper.isNullOrEmpty(newFeatureAlert))
        {
            // Here the organization id comes last, after the feature name, unlike the user-first
            // keys used elsewhere.
            PreferenceStore.setSystemBoolean(KEY_NEW_FEATURE_ALERTS + newFeatureAlert + Session.getWebServer().getOrganizationId(), true);
        }
    }

    public static boolean hasNewFeatureAlert(String newFeatureAlert)
    {
        return PreferenceStore.getSystemBooleanOrDefault(KEY_NEW_FEATURE_ALERTS + newFeatureAlert + Session.getWebServer().getOrganizationId(), false);
    }

    public static void clearAllAuthData(Context context, String keyPrefix)
    {
        // The parameter is used as the user value; username and token are removed only when no
        // passcode remains for that user.
        if(!hasPasscodeForUser(keyPrefix))
        {
            clearUsername(keyPrefix);
            clearToken(keyPrefix);
        }

        // Fingerprint is disabled unconditionally, which also refreshes alerts, before the user's
        // keystore keys are deleted.
        disableFingerprintForUser(context, keyPrefix);

        //Remove encryption keys
        KeyStoreHelper.deleteKey(KeyStoreHelper.getCurrentAlias(keyPrefix));
        KeyStoreHelper.deleteKey(KeyStoreHelper.getFingerprintKeyAlias(keyPrefix));
    }

    public static void clearPasscodeData(Context context, String user)
    {
        // Username and token are only kept when fingerprint login still needs them
        if (!isFingerprintEnabledForUser(user))
        {
            clearUsername(user);
            clearToken(user);
        }

        // clearAuthState removes the passcode and refreshes alerts; the attempt count is then
        // removed, so it reads as 0.
        clearAuthState(context, user);
        clearPasscodeAttempts(user);
    }

    public static void clearAuthState(Context context, String user)
    {
        // Removes only the passcode; username, token and fingerprint settings stay.
        PreferenceStore.removeSystemValue(user + KEY_PASSCODE);
        AlertManager.getInstance().refreshAll(context);
    }

    public static void clearAuthStateForCurrentUser(Context context)
    {
        clearAuthState(context, Session.getWebServer().getOrganizationId());
    }

    public static void saveDefaultPersonForCurrentUser(String keyPrefix, String personId) {
        saveDefaultPerson(keyPrefix, personId, Session.getWebServer().getOrganizationId());
    }

    public static void setNoAlert(String keyPrefix, String user) {
        PreferenceStore.setSystemBoolean(user + keyPrefix + KEY_NOALERT, true);
    }

    public static String getDeviceName()
    {
        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        // The prefix check is case-sensitive: manufacturer "maker" with model "X1" gives "Maker
        // X1", while model "maker X1" is returned unchanged.
        if (model.startsWith(manufacturer))
        {
            return model;
        }
        else
        {
            return TextHelper.capitalize(manufacturer) + " " + model;
        }
    }

    public static void setNoAlertForCurrentUser(String keyPrefix) {
        setNoAlert(keyPrefix, Session.getWebServer().getOrganizationId());
    }

    private static String decryptValue(String alias, String encryptedString) {
        byte[] decryptedValue;
        try {
            // Reverses encryptValue: AuthState decodes the stored text to bytes, which are
            // decrypted with the keystore key and read as UTF-8.
            decryptedValue = KeyStoreHelper.decryptWithKey(alias, AuthState.decode(encryptedString));
            return new String(decryptedValue, "UTF-8");
        } catch (Exception ex){
            ex.printStackTrace();
            return "";
        }
    }

    private static String encryptValue(String alias, String value) {
        byte[] encryptedValue;
        try {
            encryptedValue = KeyStoreHelper.encryptWithKey(alias, value.getBytes("UTF-8"));
            // AuthState encodes the encrypted bytes as text so they can go into the string
            // preference store.
            return AuthState.encode(encryptedValue, encryptedValue.length);
        } catch (Exception ex) {
            ex.printStackTrace();
            // On any exception, the save methods store this empty string, so the value then reads
            // back as absent.
            return "";
        }
    }

    public static String getDeviceDescription()
    {
        // Currently the same as getDeviceName()
        return getDeviceName();
    }
}
