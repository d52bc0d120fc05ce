package epic.mychart.android.library.api.general;

import android.net.Uri;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.api.user.WPAPIUserManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.pushnotifications.PushNotificationData;
import epic.mychart.android.library.pushnotifications.PushNotificationHelper;
import epic.mychart.android.library.pushnotifications.PushNotificationInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Enables management of captured deep link calls.
 */
@SuppressWarnings("unused")
public class WPAPIDeepLinkManager {
    /**
     * Key for launching the Epic MyChart deep link activity.
     */
    public static final String LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY = "LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY";

    private WPAPIDeepLinkManager(){

    }

    /**
     * Retrieves deep link information for a specified push notification id
     * @param notificationId specifies the specified push notification id
     * @param callback specifies the callback for when the details have been retrieved
     */
    public static void getPushNotificationDetails(String notificationId, final IWPOnGetPushNotificationDetails callback){
        // Blank ids and any state short of full authentication fail at once, without a request, so
        // the failure callback can run on the caller's thread before this method returns.
        if(StringUtils.isBlank(notificationId) || WPAPIUserManager.getAuthenticationStatus() != WPAPIUserManager.AuthenticationStatus.FULLY_AUTHENTICATED){
            callback.onFailToGetPushNotificationDetails();
            return;
        }

        // The result arrives later through this lambda, so the callback may run after this method
        // has returned.
        PushNotificationHelper.requestPushNotification(notificationId, (PushNotificationInfo results) -> {
                // The deep link URL is parsed as given, and no check for null or malformed input
                // is done before reading its parts.
                Uri url = Uri.parse(results.getDeepLinkUrl());

                // The host part of the link names the feature; a link without a host cannot be
                // routed and counts as a failure.
                String host = url.getHost(); // The feature

                if(StringUtils.isBlank(host)){
                    callback.onFailToGetPushNotificationDetails();
                    return;
                }

                Set<String> queryParameterNames = url.getQueryParameterNames();
                Map<String,String> result = new HashMap<>();

                // Keys are lowercased so that callers and the check below can look up "orgid" and
                // "wprid" whatever their case in the link. If two names differ only in case, the
                // later one in iteration order overwrites the earlier.
                for(String key : queryParameterNames){
                    result.put(key.toLowerCase(), url.getQueryParameter(key));
                }

                // Both parameters are required; a link lacking either is reported as a failure
                // rather than passed on incomplete.
                if(!result.containsKey("orgid") || !result.containsKey("wprid")){
                    callback.onFailToGetPushNotificationDetails();
                    return;
                }

                // Written after the query parameters, so these two entries replace any query
                // parameters of the same name.
                result.put("feature", host.toLowerCase());
                result.put("url", url.toString());

                callback.onGetPushNotificationDetails(result);

        });
    }


    /**
     * Specifies the interface that implements deep link detail notifications.
     */
    public interface IWPOnGetPushNotificationDetails{
        /**
         * Called when details have been successfully retrieved.
         * @param details Specifies the details of the deep link
         */
        void onGetPushNotificationDetails(Map<String, String> details);

        /**
         * Called when details failed to retrieve
         */
        void onFailToGetPushNotificationDetails();
    }

    /**
     * Clears any set deep link information.
     */
    public static void clearEpicMyChartDeepLink() {
        IntentFactory.clearDeepLink();
    }

    /**
     * Gets the stored deep link information.
     *
     * @return Map of deep link information.
     */
    public static Map<String, String> getEpicMyChartDeepLinkInfo() {
        return IntentFactory.getDeepLinkInfo();
    }

    /**
     * Return true if one of the set deep link info is an EpicMyChartDeepLink.
     *
     * @return true if an EpicMyChartDeepLink was set.
     */
    public static boolean hasEpicMyChartDeepLink() {
        return IntentFactory.hasEpicMyChartDeepLink();
    }

    /**
     * Clear the deep link action listener.
     */
    public static void removeDeepLinkActionListener() {
        IntentFactory.removeDeepLinkListener();
    }

    /**
     * Set a listener managed by the implementor app to handle deep link actions.
     * Passing null clears the listener.
     *
     * @param listener Listener for deep link actions.
     */
    public static void setDeepLinkActionListener(final IWPDeepLinkActionListener listener) {
        // A null listener clears the current one instead of wrapping null, so the wrapper below
        // never calls through a null reference.
        if (listener != null){
            // The caller's listener is wrapped so the internal listener type stays out of the
            // public interface; its return value is passed back unchanged.
            IntentFactory.setDeepLinkListener(new IntentFactory.DeepLinkListener() {
                @Override
                public boolean onDeepLinkInvoked(Map<String, String> deepLinkInfo) {
                    return listener.onDeepLinkInvoked(deepLinkInfo);
                }
            });
        } else {
            IntentFactory.removeDeepLinkListener();
        }
    }

    /**
     * Sets the Epic MyChart deep link to be handled.
     *
     * @param deepLinkUrl The deep link URL to be handled.
     */
    public static void setEpicMyChartDeepLink(String deepLinkUrl) {
        PushNotificationData.getInstance().setUrl(deepLinkUrl);
    }

    /**
     * Interface for allowing the implementor app to manage deep link actions
     */
    public interface IWPDeepLinkActionListener {
        /**
         * Called when a deep link has been invoked
         *
         * @param deepLinkInfo Map of deep link info.
         */
        boolean onDeepLinkInvoked(Map<String ,String> deepLinkInfo);
    }
}
