/*
 * Gson model for a push notification's details from the server. Of its three mapped fields, only
 * the deep link URL has a getter.
 */
package epic.mychart.android.library.pushnotifications;

import com.google.gson.annotations.SerializedName;

public class PushNotificationInfo
{
    @SerializedName("PushNotificationID")
    private String pushNotificationId;

    @SerializedName("FocusWPR")
    private String focusWpr;

    @SerializedName("DeepLinkURL")
    private String deepLinkUrl;

    public String getDeepLinkUrl()
    {
        return deepLinkUrl;
    }
}
