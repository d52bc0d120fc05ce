/*
 * Gathers static helpers used across screens, with two flags shared by the whole process:
 * loggingOut and the pending external logout. The login checks build on each other. isLoggedIn
 * checks the session user, isAuthenticated adds the idle timeout, and isValid also fails while a
 * logout runs. logout and logOut raise loggingOut and start a LogoutManager, and completeLogout
 * clears the session and lowers the flag again. The remaining helpers format text and numbers in
 * the app locale, start intents with a toast when no app handles them, build preference keys under
 * one prefix, and move images and bytes between files, URIs and Base64.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.AuditItem;
import epic.mychart.android.library.general.LogoutActivity;
import epic.mychart.android.library.general.LogoutManager;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.springboard.CustomFeature;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * Static helpers shared by the screens: the login state and logout, texts and number formats,
 * intents for phone numbers, addresses, links and apps, audit logging and Base64 encoding.
 */
public final class AuthState {
    /**
     * Every preference key built below starts with this prefix, so none can clash with preference
     * names used elsewhere.
     */
    private static final String KEY_PREFIX = "epic.mychart.android.library.utilities.AuthState#";

    /**
     * Stays true from logout or logOut until completeLogout resets it.
     */
    private static boolean loggingOut = false;
    private static boolean externalLogoutPending = false;

    private AuthState() {
    }

    //region Login state and logout

    /**
     * @return Whether a user is logged in.
     */
    public static boolean isLoggedIn() {
        return Session.getUser() != null;
    }

    /**
     * @return Whether a user is logged in and the idle timeout has not expired.
     */
    public static boolean isAuthenticated() {
        return isLoggedIn() && !IdleTimerManager.isTimeoutExpired();
    }

    /**
     * @return Whether the session is usable: a user is logged in and no logout is in progress.
     */
    public static boolean isValid() {
        // Returns false during a logout even though the user is still in the session, so screens
        // stop using the session before it is cleared.
        return isAuthenticated() && !loggingOut;
    }

    public static void setLoggingOut(boolean isLoggingOut) {
        loggingOut = isLoggingOut;
    }

    public static void setExternalLogoutPending(boolean pending) {
        externalLogoutPending = pending;
    }

    /**
     * @return Whether the logout through an external (SAML) page has finished.
     */
    public static boolean isSamlLogoutFinished() {
        return !externalLogoutPending;
    }

    /**
     * Logs the user out, showing the logout screen while the logout runs.
     *
     * @param forceServerTokenHandlingOnClient Passed on to the final logout step.
     * @param clearUserData                    Whether the data kept for the user is cleared.
     */
    public static void logout(Activity activity, boolean forceServerTokenHandlingOnClient, boolean clearUserData) {
        // A second call while a logout runs returns at once, so the logout screen and the
        // LogoutManager start only once.
        if (loggingOut) {
            return;
        }
        setLoggingOut(true);
        // With a null activity the logout still runs, just without the logout screen.
        if (activity != null) {
            activity.startActivity(LogoutActivity.createIntent(activity));
        }
        new LogoutManager().start(activity, forceServerTokenHandlingOnClient, clearUserData, null);
    }

    /**
     * Logs the user out without the logout screen.
     *
     * @param restart Whether the app is started again from its launch screen afterwards.
     */
    public static void logOut(Context context, boolean forceServerTokenHandlingOnClient, boolean restart) {
        // Starts even while another logout is running. The user's data is kept, since false is
        // passed for clearUserData.
        setLoggingOut(true);
        new LogoutManager().start(context, forceServerTokenHandlingOnClient, false, null);
        if (restart) {
            Intent intent = MyChartManager.getLaunchIntent(context);
            if (intent != null) {
                // NEW_TASK lets a plain Context start the activity, and CLEAR_TASK removes the old
                // session's screens from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Logs the user out of the web sessions opened in other windows.
     */
    public static void logoutOtherWindows() {
        // Clears the cookies kept for the server address.
        WebUtils.clearCookies(MyChartManager.getServerUrl(), true);
    }

    /**
     * Work done once the user is logged out: the idle timer stops.
     */
    public static void cleanUpAfterLogout(Context context) {
        IdleTimerManager.stop();
    }

    /**
     * Last step of a logout: the session is cleared, and with it the user's data when asked.
     */
    public static void completeLogout(Context context, boolean forceServerTokenHandlingOnClient, boolean clearUserData) {
        if (clearUserData && context != null) {
            // Runs only when clearing is asked for and a context exists; otherwise the passcode
            // data stays.
            ThisDeviceStore.clearPasscodeDataForCurrentUser(context);
        }
        clearState();
        // Lowering the flag last lets a later logout start again.
        setLoggingOut(false);
    }

    /**
     * Clears the user and the values of the session.
     */
    public static void clearState() {
        Session.clearUser();
        Session.clearValues();
    }

    /**
     * Takes over the authentication info sent with a response.
     */
    public static void update(String authInfo) {
        // An empty value keeps the info stored earlier instead of wiping it.
        if (!TextHelper.isNullOrEmpty(authInfo)) {
            Session.putValue("keep_authinfo", authInfo);
        }
    }

    /**
     * Handles the state saved by a previous instance of the terms screen.
     *
     * @return true when the screen is restored (so its alert is not shown again), false on a fresh start.
     */
    public static boolean handleSavedInstanceState(Bundle savedInstanceState, Activity activity) {
        // A non-null bundle means the system is recreating the screen, for example after a
        // rotation.
        return savedInstanceState != null;
    }

    //endregion

    //region Patients

    /**
     * @return Whether the patient is someone other than the user (a proxy patient).
     */
    public static boolean isProxy(PatientAccess access) {
        return access != null && access.isProxyPatient();
    }

    /**
     * @return The names of the service areas of the patient, separated by commas.
     */
    public static String getServiceAreaNames(Context context, PatientAccess access) {
        if (access == null || !access.hasServiceAreas()) {
            return "";
        }
        List<String> areas = access.getServiceAreas();
        // With ", " as the separator, the areas North and West join as "North, West".
        return android.text.TextUtils.join(context.getString(R.string.wp_generic_list_separator), areas);
    }

    //endregion

    //region Texts

    /**
     * Sets the text of the view; a null text empties it.
     */
    public static void setText(TextView view, CharSequence text) {
        if (view != null) {
            // Null becomes "", so the view is emptied.
            view.setText(text == null ? "" : text);
        }
    }

    /**
     * Sets the text of the view and shows it, or hides the view when the text is empty.
     */
    public static void setTextOrHide(TextView view, CharSequence text) {
        // The view serves as its own container, so the view itself is hidden when the text is
        // empty.
        setTextOrHide(view, view, text);
    }

    /**
     * Sets the text of the view and shows the container, or hides the container when the text is empty.
     */
    public static void setTextOrHide(View container, TextView view, CharSequence text) {
        boolean present = setTextIfPresent(view, text);
        if (container != null) {
            // GONE rather than INVISIBLE, so the hidden container takes no space in the layout.
            container.setVisibility(present ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the text of the view when the text is not empty.
     *
     * @return Whether the text was set.
     */
    public static boolean setTextIfPresent(TextView view, CharSequence text) {
        // A null view counts as not set, so setTextOrHide then hides the container.
        if (view == null || TextHelper.isNullOrEmpty(text)) {
            return false;
        }
        view.setText(text);
        return true;
    }

    /**
     * Shows that a file was saved.
     */
    public static void showDownloadComplete(String fileName) {
        Context context = MyChartManager.applicationContext;
        // With no application context, no toast is shown.
        if (context != null) {
            Toast.makeText(context, context.getString(R.string.wp_file_download_complete, fileName), Toast.LENGTH_SHORT).show();
        }
    }

    //endregion

    //region Formatting

    /**
     * @return The amount in the currency format of the app locale.
     */
    public static String formatAmount(BigDecimal amount) {
        if (amount == null) {
            return "";
        }
        // Uses the app's format locale rather than the device default. In a US locale, 12.5 gives
        // "$12.50".
        return NumberFormat.getCurrencyInstance(LocaleUtil.getFormatLocale()).format(amount);
    }

    /**
     * @return The amount sent by the server as text, in the currency format; text that is no number is returned as is.
     */
    public static String formatAmountText(String amount) {
        if (TextHelper.isNullOrEmpty(amount)) {
            return "";
        }
        try {
            // Trimmed so that " 12.50 " parses. Text such as "n/a" throws NumberFormatException
            // and comes back untouched.
            return formatAmount(new BigDecimal(amount.trim()));
        } catch (NumberFormatException e) {
            return amount;
        }
    }

    /**
     * @return The number with exactly the given number of decimal places, in the app locale.
     */
    public static String formatNumber(double value, int decimalPlaces) {
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getFormatLocale());
        // Equal minimum and maximum give a fixed number of places, so 1234.5 with 2 becomes
        // "1,234.50" in a US locale. A negative count is treated as 0.
        format.setMinimumFractionDigits(Math.max(decimalPlaces, 0));
        format.setMaximumFractionDigits(Math.max(decimalPlaces, 0));
        return format.format(value);
    }

    /**
     * @return The number with at most the given number of decimal places and without grouping, for an input field.
     */
    public static String formatNumberText(Double value, int decimalPlaces) {
        if (value == null) {
            return "";
        }
        NumberFormat format = NumberFormat.getNumberInstance(LocaleUtil.getFormatLocale());
        // No grouping and no minimum: 1234.5 with 2 places gives "1234.5" in a US locale.
        format.setGroupingUsed(false);
        format.setMaximumFractionDigits(Math.max(decimalPlaces, 0));
        return format.format(value);
    }

    //endregion

    //region Intents

    /**
     * Opens the phone dialer with the number.
     */
    public static void dialPhone(Activity activity, String phoneNumber) {
        if (TextHelper.isNullOrEmpty(phoneNumber)) {
            return;
        }
        // Uri.encode escapes characters such as "+" and spaces. ACTION_DIAL only fills in the
        // dialer; the user still places the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(phoneNumber)));
        startOrReport(activity, intent);
    }

    /**
     * Opens a map app with the directions to the address.
     *
     * @param reason Why the directions are opened, for the audit trail.
     * @param view   The view that was tapped.
     */
    public static void openLinkFromView(Activity activity, String address, String reason, View view) {
        if (TextHelper.isNullOrEmpty(address)) {
            return;
        }
        // A geo URI with 0,0 and a q parameter asks a map app to search for the address text.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode(address)));
        startOrReport(activity, intent);
    }

    /**
     * Opens the link in a browser.
     *
     * @param reason     Why the link is opened.
     * @param sourceName The name of the screen that opens it.
     */
    public static void openUrl(Activity activity, String url, String reason, String sourceName) {
        if (TextHelper.isNullOrEmpty(url)) {
            return;
        }
        startOrReport(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the first link of the HTML text.
     */
    public static void openLink(Activity activity, String html) {
        if (TextHelper.isNullOrEmpty(html)) {
            return;
        }
        // Html.fromHtml turns anchors into URLSpans, and the first anchor's target is used. Text
        // without an anchor is opened as if it were the URL itself.
        android.text.Spanned spanned = Html.fromHtml(html);
        android.text.style.URLSpan[] spans = spanned.getSpans(0, spanned.length(), android.text.style.URLSpan.class);
        String url = spans.length > 0 ? spans[0].getURL() : spanned.toString().trim();
        openUrl(activity, url, null, null);
    }

    /**
     * Opens the text, which is a link, a phone number or an address, with the app that handles it.
     */
    public static void navigate(Activity activity, String text) {
        if (TextHelper.isNullOrEmpty(text)) {
            return;
        }
        String trimmed = text.trim();
        // Android's Uri takes what comes before a colon as the scheme, so text starting with
        // "http:" or "tel:" goes down the link path.
        if (Uri.parse(trimmed).getScheme() != null) {
            openUrl(activity, trimmed, null, null);
        } else if (trimmed.matches("[+()\\d\\s.-]{3,}")) {
            dialPhone(activity, trimmed);
        } else {
            openLinkFromView(activity, trimmed, null, null);
        }
    }

    /**
     * @return An intent viewing the URL of an app (for example its store page).
     */
    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!TextHelper.isNullOrEmpty(title)) {
            intent.putExtra(Intent.EXTRA_TITLE, title);
        }
        return intent;
    }

    /**
     * @return The intent of the store page of the app.
     */
    public static Intent getGooglePlayIntent(Context context, String packageName, String referrer) {
        // The market scheme opens the store app. The referrer is encoded, so an "&" or "=" inside
        // it cannot break the query.
        String url = "market://details?id=" + Uri.encode(packageName);
        if (!TextHelper.isNullOrEmpty(referrer)) {
            url += "&referrer=" + Uri.encode(referrer);
        }
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    /**
     * @return The intent that starts the activity of the app, or the app's launch intent when no
     * class is given; null when the app is not installed.
     */
    public static Intent createAppIntent(Context context, String packageName, String className) {
        if (TextHelper.isNullOrEmpty(className)) {
            // The package manager returns null when the package is not installed or has no
            // launcher activity.
            return context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        // With a class name, the intent is built without checking that the app exists. A missing
        // app surfaces as ActivityNotFoundException when the intent is started.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setComponent(new ComponentName(packageName, className));
        return intent;
    }

    /**
     * Starts the intent of a feature.
     *
     * @param name        The name of the feature, shown when nothing can open it.
     * @param newTask     Whether the intent is started in a new task.
     * @param requestCode The request code; a negative one starts it without asking for a result.
     * @param type        The type of the feature.
     */
    public static void launchIntent(Activity activity, Intent intent, String name, boolean newTask, int requestCode, CustomFeature.FeatureType type) {
        // Passes internal as false and no store link, so a missing app only produces the toast.
        launchFeatureIntent(activity, intent, name, newTask, requestCode, type, false, null);
    }

    public static void launchFeatureIntent(Activity activity, Intent intent, String name, boolean newTask, int requestCode, CustomFeature.FeatureType type, boolean internal) {
        launchFeatureIntent(activity, intent, name, newTask, requestCode, type, internal, null);
    }

    /**
     * Starts the intent of a feature; when no app handles it, the store page (appStoreUrl) is
     * opened, or a message is shown.
     *
     * @param internal Whether the feature is opened inside the app.
     */
    public static void launchFeatureIntent(Activity activity, Intent intent, String name, boolean newTask, int requestCode, CustomFeature.FeatureType type, boolean internal, String appStoreUrl) {
        if (activity == null || intent == null) {
            return;
        }
        if (newTask) {
            // The flag is added to the caller's own intent object.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            // Only a non-negative code, such as 0 or 7, asks for a result; -1 starts the activity
            // plainly.
            if (requestCode >= 0) {
                activity.startActivityForResult(intent, requestCode);
            } else {
                activity.startActivity(intent);
            }
        } catch (ActivityNotFoundException e) {
            // The store link goes through startOrReport, so if nothing opens that either, the
            // generic no-app toast is shown.
            if (!TextHelper.isNullOrEmpty(appStoreUrl)) {
                startOrReport(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(appStoreUrl)));
            } else {
                reportNoApp(activity, name);
            }
        }
    }

    private static void startOrReport(Activity activity, Intent intent) {
        // With a null activity, the intent is dropped without a message.
        if (activity == null) {
            return;
        }
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            reportNoApp(activity, null);
        }
    }

    private static void reportNoApp(Context context, String name) {
        // Without a name the generic message is shown; with one, the message names the feature.
        String message = TextHelper.isNullOrEmpty(name)
                ? context.getString(R.string.wp_generic_noapp)
                : context.getString(R.string.wp_generic_noapp_named, name);
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    //endregion

    //region Window

    /**
     * Allows or blocks screenshots of the activity.
     */
    public static void setScreenshotEnabled(Activity activity, boolean enabled) {
        if (activity == null) {
            return;
        }
        if (enabled) {
            // FLAG_SECURE blocks screenshots and screen recording and blanks the window in the
            // recent apps list. Clearing it allows them again.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * @return Whether the action bar shows range tabs (buttons in its own custom view, not platform tabs).
     */
    public static boolean isActionBarTabsEnabled() {
        return true;
    }

    /**
     * @return The user agent the app sends with its requests.
     */
    public static String getUserAgent() {
        // Combines the app version, the Android release and the device model into one string.
        return "MyChart/" + AppInfo.getVersion() + " (Android " + Build.VERSION.RELEASE + "; " + Build.MODEL + ")";
    }

    //endregion

    //region Audit

    /**
     * Adds the item to the audit log of the session, which sends it to the server.
     */
    public static void logAudit(AuditItem item) {
        // Without a session audit log, the item is dropped.
        if (item != null && Session.getAuditLog() != null) {
            Session.getAuditLog().addLog(item);
        }
    }

    //endregion

    //region Preference keys

    public static String getPrefsFlagKey() {
        return KEY_PREFIX + "flag";
    }

    /**
     * For the name "abc" the key is the prefix followed by "color#abc". The segment names keep the
     * color, string, uri and photo keys apart.
     */
    public static String getColorKey(String name) {
        return KEY_PREFIX + "color#" + name;
    }

    public static String getStringKey(String name) {
        return KEY_PREFIX + "string#" + name;
    }

    public static String getUriKey(String name) {
        return KEY_PREFIX + "uri#" + name;
    }

    /**
     * @return The key of the photo kept for the account.
     */
    public static String keyFor(String accountId) {
        return KEY_PREFIX + "photo#" + accountId;
    }

    public static String getLocationTrackingKey() {
        return KEY_PREFIX + "locationTracking";
    }

    public static String getLocationTrackingKeyQ() {
        return KEY_PREFIX + "locationTrackingQ";
    }

    public static String getArrivalMonitoringKey() {
        return KEY_PREFIX + "arrivalMonitoring";
    }

    public static String getArrivalMonitoringKeyQ() {
        return KEY_PREFIX + "arrivalMonitoringQ";
    }

    public static String getSwitchOrganizationsOnboardingKey() {
        return KEY_PREFIX + "switchOrganizationsOnboarding";
    }

    /**
     * Gives each person a color index, in the order of the list, under the color key of the person.
     */
    public static void assignColorIndexes(List<? extends epic.mychart.android.library.api.patient.IWPPatient> persons, int colorCount) {
        // A count of 0 would make i % colorCount divide by zero, so such calls return early.
        if (persons == null || colorCount <= 0) {
            return;
        }
        for (int i = 0; i < persons.size(); i++) {
            // Colors repeat through the list: with 3 colors, five persons get 0, 1, 2, 0, 1.
            PreferenceStore.setSystemInt(getColorKey(Session.getPhotoKey(persons.get(i))), i % colorCount);
        }
    }

    //endregion

    //region Images

    /**
     * @return The image stored under the preference name of the person, or null.
     */
    public static Bitmap loadBitmap(Context context, String preferenceName) {
        // The URI is stored as text under the uri key. A missing entry gives "", and so null.
        String uri = PreferenceStore.getSystemString(getUriKey(preferenceName), "");
        if (TextHelper.isNullOrEmpty(uri)) {
            return null;
        }
        return loadBitmap(context, Uri.parse(uri));
    }

    /**
     * @return The image at the URI, or null when it cannot be read.
     */
    public static Bitmap loadBitmap(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        InputStream stream = null;
        try {
            stream = context.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not an image, and that null is passed
            // back.
            return BitmapFactory.decodeStream(stream);
        } catch (IOException | SecurityException e) {
            return null;
        } finally {
            // Closing in finally releases the stream on every path, including failures.
            closeQuietly(stream);
        }
    }

    /**
     * Writes the image data to a file in the cache folder.
     *
     * @return The URI of the file, or null when it cannot be written.
     */
    public static Uri parseUri(byte[] data) {
        Context context = MyChartManager.applicationContext;
        if (data == null || context == null) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // createTempFile adds a unique part to the name, so repeated calls do not overwrite
            // each other. The file stays in the cache folder after the call.
            File file = File.createTempFile("image", ".jpg", context.getCacheDir());
            out = new FileOutputStream(file);
            out.write(data);
            // The file URI is returned only after all the bytes are written; a failed write
            // returns null instead.
            return Uri.fromFile(file);
        } catch (IOException e) {
            return null;
        } finally {
            closeQuietly(out);
        }
    }

    //endregion

    //region Encoding

    /**
     * @return The bytes of the Base64 text; null for null text.
     */
    public static byte[] decode(String base64) {
        if (base64 == null) {
            return null;
        }
        // Base64.decode throws IllegalArgumentException for text that is not valid Base64.
        return Base64.decode(base64, Base64.DEFAULT);
    }

    /**
     * @return The first length bytes as Base64 text, without line breaks.
     */
    public static String encode(byte[] bytes, int length) {
        // NO_WRAP keeps the output on one line. For example, 3 bytes give 4 characters.
        return Base64.encodeToString(bytes, 0, length, Base64.NO_WRAP);
    }

    public static void closeQuietly(Closeable closeable) {
        ByteUtils.closeQuietly(closeable);
    }

    //endregion
}
