/*
 * Receives the push notification details fetched for NotificationActivity. It stores any deep link
 * URL and launches it, then finishes the activity whenever a result arrives.
 */
package epic.mychart.android.library.pushnotifications;

import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.utilities.TextHelper;

class NotificationResultHandler implements PushNotificationHelper.PushNotificationCallback {
    final NotificationActivity activity;

    NotificationResultHandler(NotificationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPushNotification(@Nullable PushNotificationInfo pushNotificationInfo) {
        // A null result, as sent by the error listener, is treated the same as a missing URL. The
        // stored org ID is cleared on every result.
        String url = pushNotificationInfo == null ?  "" : pushNotificationInfo.getDeepLinkUrl();
        PushNotificationData.getInstance().clearOrgId();

        if (!TextHelper.isNullOrEmpty(url)) {
            PushNotificationData.getInstance().setUrl(url);

            // Self-submitted apps launch the deep link through a local broadcast.
            if (!MyChartManager.isSelfSubmittedApp()){
                // Apps that are not self-submitted launch the stored URL directly through
                // IntentFactory.
                IntentFactory.launch(activity, false);
            } else {
                Intent intent = new Intent("LAUNCH_EPIC_MYCHART_DEEP_LINK_ACTIVITY");
                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);

            }
        }
        // Runs for every outcome, including an empty URL, so the notification screen closes once
        // the request returns.
        activity.finish();
    }
}
