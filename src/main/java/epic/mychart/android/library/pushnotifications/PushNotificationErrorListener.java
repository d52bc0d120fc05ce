/*
 * Passes a failed push notification details request on to the PushNotificationCallback as a null
 * result. Callers therefore handle a request error the same way as a notification with no details.
 */
package epic.mychart.android.library.pushnotifications;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

final class PushNotificationErrorListener implements OnWebServiceErrorListener {
    final PushNotificationHelper.PushNotificationCallback callback;

    PushNotificationErrorListener(PushNotificationHelper.PushNotificationCallback callback1) {
        callback = callback1;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        callback.onPushNotification(null);
    }
}
