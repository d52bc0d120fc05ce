/*
 * Passes a successful push notification details request on to the PushNotificationCallback. It
 * forwards the PushNotificationInfo taken from the parsed response, which is null when the
 * response held none.
 */
package epic.mychart.android.library.pushnotifications;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

final class PushNotificationCompleteListener implements OnWebServiceCompleteListener<PushNotificationResponse> {
    final PushNotificationHelper.PushNotificationCallback callback;

    PushNotificationCompleteListener(PushNotificationHelper.PushNotificationCallback callback1) {
        callback = callback1;
    }

    @Override
    public void onWebServiceComplete(PushNotificationResponse pushNotificationResponse) {
        callback.onPushNotification(pushNotificationResponse.getPushNotification());
    }
}
