/*
 * Static helpers for push notification deep links. They fetch one notification's details from the
 * server and check whether the stored notification data belongs to the current session's server
 * and patient account. The result of a fetch reaches the caller's callback in one of two ways:
 * directly with null, or through the complete and error listeners.
 */
package epic.mychart.android.library.pushnotifications;

import androidx.annotation.Nullable;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * A helper class for anything push notifications related
 *
 */
public final class PushNotificationHelper {
    /**
     * Answers null at once, without a request, when deep links are off for the session or the ID
     * is empty. A null callback makes the call do nothing.
     */
    public static void requestPushNotification(String pnid, final PushNotificationCallback callback){
        if(callback == null){
            return;
        }

        if (!isDeepLinkEnabled() || TextHelper.isNullOrEmpty(pnid)) {
            callback.onPushNotification(null);
        } else {
            PushNotificationServiceProvider.getService()
                    .createService(Session.getUserContext(), pnid)
                    .setCompleteListener(new PushNotificationCompleteListener(callback))
                    .setErrorListener(new PushNotificationErrorListener(callback))
                    .run();
        }
    }

    /**
     * Matches only when there is an active session and a current patient, and the stored WPR ID
     * extra equals that patient's account ID.
     */
    public static boolean isAccountMatching(){
        if(!IntentFactory.hasActiveSession()){
            return false;
        }

        if(Session.getCurrentPatientAccess() != null) {
            // A null WPR ID extra does not match any account.
            String wprId = PushNotificationData.getInstance().getWprId();
            return wprId != null && wprId.equals(Session.getCurrentPatientAccess().getAccountId());
        }

        return false;
    }

    public static boolean isDeepLinkEnabled() {
        return Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PushNotificationDeepLink);
    }

    /**
     * Matches when the organization ID equals the PNID server or starts with it followed by a
     * hyphen. For example, with organization ID "ABC-7", both "ABC-7" and "ABC" match, but "AB"
     * does not, because "ABC-7" does not start with "AB-". With no web server there is no match.
     */
    public static boolean isServerMatch(String pnidServer) {
        WebServer webServer = Session.getWebServer();
        if (webServer == null)
            return false;

        String orgId = Session.getWebServer().getOrganizationId();

        return orgId.equals(pnidServer) || orgId.startsWith(pnidServer + "-");
    }

    /**
     * An active session is required before the stored PNID server is compared.
     */
    public static boolean isPnidServerMatch(){
        if(!IntentFactory.hasActiveSession()){
            return false;
        }

        String pnidServer = PushNotificationData.getInstance().getPnidServer();

        return isServerMatch(pnidServer);
    }

    /**
     * Callback interface for requested push notification details.
     */
    public interface PushNotificationCallback {
        /**
         * The request finished.
         * @param pushNotificationInfo The notification object or null if it could not be retrieved.
         */
        void onPushNotification(@Nullable PushNotificationInfo pushNotificationInfo);
    }
}
