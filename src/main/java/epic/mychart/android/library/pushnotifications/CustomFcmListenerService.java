package epic.mychart.android.library.pushnotifications;

import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.utilities.CommunityNotifier;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Custom Firebase Messaging Service that implements the FirebaseMessagingService API to handle incoming push notification messages.
 *
 */

public class CustomFcmListenerService extends FirebaseMessagingService {
    public static String RECEIVED_FIREBASE_TOKEN = "CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN";
    public static String RECEIVED_COMPANION_NOTIFICATION = "CustomFcmListenerService.RECEIVED_COMPANION_NOTIFICATION";

    /**
     * This is synchronized so that two messages arriving together never read and reuse the same
     * stored ID. It returns the stored value and saves value + 1, so the IDs go 0, 1, 2, and so
     * on.
     */
    private static synchronized int getNextPushNotificationId(){
        int pushNotificationID = PreferenceStore.getSystemInt("FirebaseMessagingService#PushNotificationID", 0);
        PreferenceStore.setSystemInt("FirebaseMessagingService#PushNotificationID", pushNotificationID + 1);
        return pushNotificationID;
    }
    /**
     * Retrieves the org ID from the customer ID given to us in a push notification.
     * @param rawCustomerId The customer ID we received, with the org ID after its last '-'.
     * @return The org ID string, or an empty string if there is none.
     */
    public static String getOrgId(String rawCustomerId)
    {
        // Only the text after the last '-' counts. For example "abc-def-42" gives "42", while
        // "abc-" and a string with no '-' both give "".
        int separatorIndex = rawCustomerId.lastIndexOf('-');
        if (separatorIndex >= 0)
        {
            String orgId = rawCustomerId.substring(separatorIndex + 1);
            if (!StringUtils.isBlank(orgId))
            {
                return orgId;
            }
        }
        return "";
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // A message without a data map is ignored.
        if(remoteMessage != null && remoteMessage.getData() != null){
            processRemoteMessage(remoteMessage.getData());
        }
    }

    /**
    * Called if the FCM registration token is updated.
     *
     * @param s Token that will be assigned to local Firebase instance
    */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // Token registration is handed to the job service, which treats a non-empty token extra as
        // already fetched.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        intent.putExtra(RECEIVED_FIREBASE_TOKEN, s);
        RegistrationIntentService.enqueue(this, intent);
    }

    /**
     * Extracts relevant values from remote message, constructs push notification message data structure, and sends as local notification
     * @param remoteMessage The data of the received message.
     */
    public void processRemoteMessage(Map<String, String> remoteMessage) {
        if (remoteMessage == null)
        {
            return;
        }

        String payloadString = remoteMessage.get("payload");
        if(StringUtils.isBlank(payloadString)){
            return;
        }

        try{
            JSONObject payload = getJsonObjectPayload(payloadString);

            String alert;
            String orgID = "";
            // A payload missing either "alert" or "customerID" is dropped, and no notification ID
            // is used up.
            if( !payload.isNull("alert") && !payload.isNull("customerID") ){
                alert = payload.getString("alert");
                orgID = getOrgId(payload.getString("customerID"));
            }
            else{
                return;
            }

            String messageTitle = "";
            if(!payload.isNull("messageTitle")){
                messageTitle = payload.getString("messageTitle");
            }
            else{
                // When the payload has no title, the application name is used instead. If that is
                // empty too, the message is dropped.
                messageTitle = MyChartManager.getApplicationName(this);
                if(TextHelper.isNullOrEmpty(messageTitle)){
                    return;
                }
            }

            String notificationID = "";
            if(!payload.isNull("notificationID")){
                notificationID = payload.getString("notificationID");
            }

            // The ID is taken only after every early return, so a dropped message never uses one
            // up.
            int pushNotificationID = getNextPushNotificationId();

            String notificationSource = "";
            if(!payload.isNull("notificationSource")){
                notificationSource = payload.getString("notificationSource");
            }

            boolean isCompanionNoti = TextHelper.equalsIgnoreCase(notificationSource, "CareCompanion");
            // The source counts as VirtualCare when its first '#'-separated part matches, so
            // "VirtualCare#Tasks" qualifies. A CareCompanion source always counts as VirtualCare.
            boolean isVirtualCareNoti = TextHelper.equalsIgnoreCase(notificationSource.split("#")[0], "VirtualCare") || isCompanionNoti;
            if(isVirtualCareNoti){
                boolean isToDoTaskNoti = TextHelper.containsToken(notificationSource, "#", "Tasks", false) || isCompanionNoti;

                // Notify listeners that a companion notification arrived
                Intent broadcast = new Intent(RECEIVED_COMPANION_NOTIFICATION);
                // The broadcast goes out for every VirtualCare message, before deciding between a
                // to-do notification and a plain one.
                sendBroadcastToLocalBroadcastManager(broadcast);

                if(isToDoTaskNoti) {
                    sendToDoNotification(messageTitle, alert, pushNotificationID, notificationID, orgID);
                    // A to-do notification replaces the plain one, so only one notification is
                    // shown.
                    return;
                }
            }

            sendNotification(messageTitle, alert, pushNotificationID, notificationID, orgID);
        }
        catch(JSONException e){
            // Parse errors are logged and the message is dropped. Nothing is rethrown to the
            // messaging service.
            Log.e(JSONException.class.getSimpleName(), e.toString());
        }
        catch(Exception e){
            Log.e("PayloadException", e.toString());
        }
    }

    /**
     * Wrapper function to get a JSON object from a string.
     *
     * @param payloadString The string from which to create a JSONObject.
     * @return The JSONObject created from the string.
     * @throws JSONException Thrown if the string is not valid JSON.
     */
    public JSONObject getJsonObjectPayload(String payloadString) throws JSONException {
        return new JSONObject(payloadString);
    }

    /**
     * Create and show a simple notification containing the received push notification message.
     *
     * @param messageTitle FCM title message received.
     * @param message FCM message body received.
     */
    public void sendNotification(String messageTitle, String message, int pushNotificationID, String notificationID, String orgID) {
        CommunityNotifier.showNotification(this, messageTitle, message, pushNotificationID, notificationID, orgID, PendingIntent.FLAG_ONE_SHOT);
    }

    public void sendToDoNotification(String messageTitle, String message, int pushNotificationID, String notificationID, String orgID) {
        CommunityNotifier.showToDoNotification(this, messageTitle, message, pushNotificationID, notificationID, orgID, PendingIntent.FLAG_ONE_SHOT);
    }

    public boolean sendBroadcastToLocalBroadcastManager(Intent broadcast) {
        return LocalBroadcastManager.getInstance(getApplicationContext())
                .sendBroadcast(broadcast);
    }
}
