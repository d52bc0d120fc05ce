/*
 * Static entry point for turning links and feature descriptors into started activities. A link
 * that waits for login is kept in and cleared from the PushNotificationData singleton; launch
 * takes it from there, and launchUrl does the work for any link: it needs a logged-in user, offers
 * the link to the optional DeepLinkListener, then asks the deep link component for an intent.
 * Feature descriptors pass accessResultForActivity before makeIntentForActivity builds their
 * intent, and callers can turn a LaunchFailure into text with getFailureMessage.
 */
package epic.mychart.android.library.general;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IDeepLinkComponentAPI;
import com.brivitra.patientengagement.core.session.IPEPerson;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.pushnotifications.PushNotificationData;
import epic.mychart.android.library.springboard.AlertItem;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Builds and launches the intents of deep links (epichttp:// URLs naming a screen of the app) and
 * of features named by their activity descriptor. A deep link that arrives before login (from a
 * notification or another app) is kept in PushNotificationData until it can be launched.
 */
public final class IntentFactory {

    /**
     * The outcome of a launch.
     */
    public enum LaunchFailure {
        LaunchSuccess,
        NoPendingLink,
        NotLoggedIn,
        UnknownLink,
        NoAccess,
        NoActivity
    }

    /**
     * Receives a deep link before the app opens it.
     */
    public interface DeepLinkListener {
        /**
         * @return true when the listener handled the link, so the app does not open it.
         */
        boolean onDeepLinkInvoked(Map<String, String> deepLinkInfo);
    }

    private static final String SCHEME = "epichttp";

    /**
     * Static, so one listener serves the whole process; setting a new one replaces the old, and it
     * is called until removeDeepLinkListener clears it.
     */
    private static DeepLinkListener deepLinkListener;

    private IntentFactory() {
    }

    //region Pending deep link

    public static void setDeepLinkListener(DeepLinkListener listener) {
        deepLinkListener = listener;
    }

    public static void removeDeepLinkListener() {
        deepLinkListener = null;
    }

    /**
     * @return The values of the pending deep link (its URL under "url" and its other parameters).
     */
    public static Map<String, String> getDeepLinkInfo() {
        // Returns a copy, so callers can change the map without touching the stored extras.
        return new HashMap<>(PushNotificationData.getInstance().getExtras());
    }

    /**
     * Forgets the pending deep link.
     */
    public static void clearDeepLink() {
        // Both the URL and the extras are cleared, so a later launch or getDeepLinkInfo does not
        // see part of the old link.
        PushNotificationData.getInstance().removeUrl();
        PushNotificationData.getInstance().clearExtras();
    }

    /**
     * Forgets the pending deep link.
     */
    public static void reset() {
        clearDeepLink();
    }

    /**
     * @return Whether a deep link waits to be launched.
     */
    public static boolean isDeepLinkPending() {
        // A null or empty URL counts as no pending link.
        return !TextHelper.isNullOrEmpty(PushNotificationData.getInstance().getUrl());
    }

    /**
     * @return Whether the pending deep link is a link to a screen of the app.
     */
    public static boolean hasEpicMyChartDeepLink() {
        return isInternalUrl(PushNotificationData.getInstance().getUrl());
    }

    /**
     * @return Whether a user is logged in, so links can be opened.
     */
    public static boolean hasActiveSession() {
        return AuthState.isLoggedIn();
    }

    /**
     * @return Whether a deep link waits and can be launched now.
     */
    public static boolean canLaunch() {
        return hasActiveSession() && isDeepLinkPending();
    }

    /**
     * Launches the pending deep link; it is forgotten once launched.
     *
     * @param finishActivity Whether the activity closes after the launch.
     */
    public static LaunchFailure launch(Activity activity, boolean finishActivity) {
        if (!isDeepLinkPending()) {
            return LaunchFailure.NoPendingLink;
        }
        String url = PushNotificationData.getInstance().getUrl();
        // The link is launched for the session's current person.
        LaunchFailure result = launchUrl(activity, url, Session.getCurrentPerson());
        // Only a success clears the link and finishes the activity, so a link refused for lack of
        // login or an unknown target stays pending and can be tried again.
        if (result == LaunchFailure.LaunchSuccess) {
            clearDeepLink();
            if (finishActivity) {
                activity.finish();
            }
        }
        return result;
    }

    //endregion

    //region URLs

    /**
     * @return Whether the URL is a deep link to a screen of the app.
     */
    public static boolean isInternalUrl(String url) {
        if (TextHelper.isNullOrEmpty(url)) {
            return false;
        }
        // Only the scheme is checked, lower-cased with Locale.US so the result does not depend on
        // the device language; any scheme that starts with SCHEME counts.
        String scheme = Uri.parse(url).getScheme();
        return scheme != null && scheme.toLowerCase(Locale.US).startsWith(SCHEME);
    }

    /**
     * Opens the URL: a deep link inside the app, any other URL in a browser.
     */
    public static void openUrl(Context context, String url) {
        if (TextHelper.isNullOrEmpty(url)) {
            return;
        }
        if (isInternalUrl(url)) {
            launchUrl(context, url, Session.getCurrentPerson());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can view the URL nothing happens and no error is reported.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Opens the deep link for the person; the deep link listener may handle it first.
     */
    public static LaunchFailure launchUrl(Context context, String url, IPEPerson person) {
        if (TextHelper.isNullOrEmpty(url)) {
            return LaunchFailure.NoPendingLink;
        }
        if (!hasActiveSession()) {
            return LaunchFailure.NotLoggedIn;
        }
        // The listener sees only the URL under "url", not the stored extras; a true answer counts
        // as a success though no activity is started.
        if (deepLinkListener != null) {
            Map<String, String> info = new HashMap<>();
            info.put("url", url);
            if (deepLinkListener.onDeepLinkInvoked(info)) {
                return LaunchFailure.LaunchSuccess;
            }
        }
        Intent intent = makeDeepLinkIntent(url, person, context);
        if (intent == null) {
            return LaunchFailure.UnknownLink;
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            return LaunchFailure.NoActivity;
        }
        return LaunchFailure.LaunchSuccess;
    }

    /**
     * Opens the deep link with the query added, after switching to the person.
     */
    public static void openDeepLink(Context context, IPEPerson person, String url, String query) {
        String fullUrl = url;
        if (!TextHelper.isNullOrEmpty(query)) {
            fullUrl += (url.contains("?") ? "&" : "?") + query;
        }
        // Compared by reference, so an equal but distinct person object also causes a switch.
        if (person != null && person != Session.getCurrentPerson()) {
            switchToPerson(context, person);
        }
        launchUrl(context, fullUrl, person);
    }

    /**
     * @return The intent of the screen the deep link names, or null when no component knows it.
     */
    public static Intent makeDeepLinkIntent(String url, IPEPerson person, Context context) {
        if (!isInternalUrl(url)) {
            return null;
        }
        IDeepLinkComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.DeepLinkManager, IDeepLinkComponentAPI.class);
        if (api == null) {
            return null;
        }
        // Everything after the first "://" goes to the component, for example
        // "clinical/testresults?id=5".
        String query = url.substring(url.indexOf("://") + 3);
        return api.getDeepLinkIntent(query, person, context);
    }

    /**
     * @return The deep link URL (a component name such as "clinical/testresults" takes the app's
     * scheme) with the parameters added.
     */
    public static String buildDeepLinkUrl(String url, HashMap<String, String> parameters) {
        // A URL without "://" is taken as a component path and gets SCHEME and "://" in front; a
        // null URL stays null before the parameters are added.
        return appendParameters(url != null && !url.contains("://") ? SCHEME + "://" + url : url, parameters);
    }

    /**
     * @return The URL with the parameters added to its query, encoded.
     */
    public static String appendParameters(String url, Map<String, String> parameters) {
        if (parameters == null || parameters.isEmpty()) {
            return url;
        }
        // A null URL is treated as empty, so the result starts with the query.
        StringBuilder builder = new StringBuilder(url == null ? "" : url);
        boolean first = url == null || !url.contains("?");
        for (Map.Entry<String, String> entry : parameters.entrySet()) {
            builder.append(first ? '?' : '&');
            first = false;
            // Keys and values are percent-encoded with Uri.encode, and a null value becomes empty,
            // giving "key=".
            builder.append(Uri.encode(entry.getKey())).append('=').append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
        }
        return builder.toString();
    }

    //endregion

    //region Features

    /**
     * Makes the person the current patient.
     */
    public static void switchToPerson(Context context, IPEPerson person) {
        // Only a PatientAccess person carries the index Session needs; any other person leaves the
        // current patient as it is.
        if (person instanceof PatientAccess) {
            Session.setLocalUserIndex(context, ((PatientAccess) person).getIndex());
        }
    }

    /**
     * @return Whether the person may open the feature or deep link of the descriptor.
     */
    public static WPAccessResult accessResultForActivity(String activityDescriptor, IWPPerson person) {
        // Checks run in order: authentication first, then any deep link is allowed outright, then
        // the descriptor must name a known feature that the server supports and security enables.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        }
        if (isInternalUrl(activityDescriptor)) {
            return WPAccessResult.ACCESS_ALLOWED;
        }
        SpringboardFeature feature = findFeature(activityDescriptor);
        if (feature == null) {
            return WPAccessResult.UNKNOWN_ERROR;
        } else if (!feature.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!feature.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * @return The intent opening the feature (by its descriptor) or deep link for the person, or
     * null when the person may not open it.
     */
    public static Intent makeIntentForActivity(String activityDescriptor, IWPPerson person, Context context) {
        if (accessResultForActivity(activityDescriptor, person) != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        if (isInternalUrl(activityDescriptor)) {
            // A person that is not an IPEPerson is replaced by the session's current person,
            // because the deep link component takes that type.
            return makeDeepLinkIntent(activityDescriptor, person instanceof IPEPerson ? (IPEPerson) person : Session.getCurrentPerson(), context);
        }
        // findFeature finds a feature here, because accessResultForActivity already returned
        // ACCESS_ALLOWED for this descriptor.
        return AlertItem.buildIntent(context, findFeature(activityDescriptor));
    }

    private static SpringboardFeature findFeature(String activityDescriptor) {
        if (TextHelper.isNullOrEmpty(activityDescriptor)) {
            return null;
        }
        for (SpringboardFeature feature : SpringboardFeature.values()) {
            // Built-in features match their descriptor ignoring case; only when none matches is
            // the custom feature map tried, keyed by the descriptor lower-cased with Locale.US.
            if (feature.getActivityDescriptor().equalsIgnoreCase(activityDescriptor)) {
                return feature;
            }
        }
        // The server's links name features by their key ("epichttp://messages").
        return SpringboardFeature.getAllCustomFeatureMap().get(activityDescriptor.toLowerCase(Locale.US));
    }

    /**
     * @return The message telling the user why a launch failed; null for a success.
     */
    public static String getFailureMessage(Context context, LaunchFailure failure) {
        if (failure == null || failure == LaunchFailure.LaunchSuccess) {
            return null;
        }
        // Any other failure, such as an unknown link or a missing activity, shares one generic
        // message.
        switch (failure) {
            case NotLoggedIn:
                return context.getString(R.string.wp_deeplink_not_logged_in);
            case NoAccess:
                return context.getString(R.string.wp_deeplink_no_access);
            default:
                return context.getString(R.string.wp_deeplink_unavailable);
        }
    }

    //endregion
}
