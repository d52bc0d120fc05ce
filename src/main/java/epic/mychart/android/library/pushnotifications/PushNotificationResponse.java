package epic.mychart.android.library.pushnotifications;

import com.google.gson.annotations.SerializedName;

/**
 * Maps JSON Payload to container contents for easy access
 *
 */
public class PushNotificationResponse
{
    /**
     * Gson fills this field from the "PushNotification" JSON key. It stays null when that key is
     * missing.
     */
    @SerializedName("PushNotification")
    private PushNotificationInfo pushNotification;

    public PushNotificationInfo getPushNotification()
    {
        return pushNotification;
    }
}
