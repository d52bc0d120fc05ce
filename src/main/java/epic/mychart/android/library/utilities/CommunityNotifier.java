/*
 * Builds and posts the app's notifications through NotificationManager. Every posting entry point
 * picks a channel, a title and text, a fixed or caller-given id, and the intent to open, then
 * hands them to post. post makes sure the channel exists, wraps the intent in an immutable
 * PendingIntent keyed by the same id, and posts the notification under that id. Pushed messages
 * and to-dos open NotificationActivity with the server notification id and organization as extras.
 * The other notifications open the app's launch intent or, for video visits, the calling
 * activity's own intent. createForegroundNotification only builds a notification for a Service and
 * leaves showing it to the caller.
 */
package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.pushnotifications.NotificationActivity;

/**
 * Posts the notifications of the app: pushed messages and to-dos, downloads, linked-account
 * updates, arrival monitoring and video visits.
 */
public final class CommunityNotifier {
    /**
     * To-do reminders get their own channel and everything else shares the general one; the system
     * keeps a created channel and the user's settings for it under this id string.
     */
    private static final String CHANNEL_GENERAL = "epic.mychart.android.library.general";
    private static final String CHANNEL_TODO = "epic.mychart.android.library.todo";
    /**
     * Each kind of notification has a fixed id, so a newer notification of that kind replaces the
     * one already shown instead of adding another.
     */
    private static final int ID_COMMUNITY_UPDATE = 50002;
    private static final int ID_VIDEO_VISIT = 50003;
    private static final int ID_SYNC_RESET = 50004;

    private CommunityNotifier() {
    }

    /**
     * Shows a notification that starts the intent when tapped.
     *
     * @param id            The notification id; a newer notification with the same id replaces the older one.
     * @param pendingFlags  The PendingIntent flags.
     */
    public static void showNotification(Context context, String title, String message, int id, Intent intent, int pendingFlags) {
        post(context, CHANNEL_GENERAL, title, message, id, intent, pendingFlags);
    }

    /**
     * Shows a pushed message; tapping it opens the app at the notification.
     */
    public static void showNotification(Context context, String title, String message, int id, String notificationId, String orgId, int pendingFlags) {
        post(context, CHANNEL_GENERAL, title, message, id, createPushIntent(context, notificationId, orgId), pendingFlags);
    }

    /**
     * Shows a pushed to-do reminder; tapping it opens the app at the notification.
     */
    public static void showToDoNotification(Context context, String title, String message, int id, String notificationId, String orgId, int pendingFlags) {
        post(context, CHANNEL_TODO, title, message, id, createPushIntent(context, notificationId, orgId), pendingFlags);
    }

    /**
     * Tells which linked accounts were updated and which failed.
     */
    public static void showNotification(Context context, String title, String updatedOrganizations, String failedOrganizations,
                                        String userName, String organizationId, String errorMessage) {
        String message;
        // A null or empty failure list picks the success text naming the updated accounts;
        // otherwise the text names the failed accounts and the error. A null error is passed as an
        // empty string so the formatted text never shows the word null.
        if (TextHelper.isNullOrEmpty(failedOrganizations)) {
            message = context.getString(R.string.wp_community_update_notification_success, userName, updatedOrganizations);
        } else {
            message = context.getString(R.string.wp_community_update_notification_failure, userName, failedOrganizations,
                    errorMessage == null ? "" : errorMessage);
        }
        // The fixed id together with FLAG_UPDATE_CURRENT means a later update replaces both the
        // shown text and the existing pending intent's extras.
        post(context, CHANNEL_GENERAL, title, message, ID_COMMUNITY_UPDATE, MyChartManager.getLaunchIntent(context),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * @param hasAddress Whether the appointment has an address, so arrival is watched by location.
     * @return The notification the arrival monitoring service runs under.
     */
    public static Notification createForegroundNotification(Service service, boolean hasAddress) {
        // The channel must exist before a notification on it is built for Android 8 and later.
        createChannel(service, CHANNEL_GENERAL);
        // Ongoing, so the user can't swipe it away while the service runs; its pending intent uses
        // request code 0 and opens the launch intent.
        return new NotificationCompat.Builder(service, CHANNEL_GENERAL)
                .setSmallIcon(android.R.drawable.ic_dialog_map)
                .setContentTitle(service.getString(R.string.app_name))
                .setContentText(service.getString(hasAddress ? R.string.wp_arrival_notification_location
                        : R.string.wp_arrival_notification_time))
                .setOngoing(true)
                .setContentIntent(pendingIntent(service, MyChartManager.getLaunchIntent(service), 0, PendingIntent.FLAG_UPDATE_CURRENT))
                .build();
    }

    /**
     * Reminds the patient, who left the waiting room of a video visit, to come back to it.
     */
    public static void notifyAppointment(Activity activity, Appointment appointment) {
        // Copies the activity's own intent, so tapping returns to the same visit with the same
        // extras. SINGLE_TOP reuses the activity when it is still on top instead of stacking a
        // second copy.
        Intent intent = new Intent(activity.getIntent());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        post(activity, CHANNEL_GENERAL, activity.getString(R.string.app_name),
                activity.getString(R.string.wp_video_visit_notification), ID_VIDEO_VISIT, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Tells that the syncing of fitness data was stopped and must be set up again.
     */
    public static void notifySyncReset(Context context) {
        post(context, CHANNEL_GENERAL, context.getString(R.string.app_name), context.getString(R.string.wp_fit_sync_reset_notification),
                ID_SYNC_RESET, MyChartManager.getLaunchIntent(context), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    private static Intent createPushIntent(Context context, String notificationId, String orgId) {
        // The extras carry the source, the server's notification id and the organization id to the
        // activity opened on tap.
        Intent intent = new Intent(context, NotificationActivity.class);
        intent.putExtra("epic.mychart.android.library.device.notificationactivity#from", "PushNotifications");
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#pnidserver", notificationId);
        intent.putExtra("epic.mychart.android.library.utilities.NotificationUtil#orgid", orgId);
        return intent;
    }

    private static void post(Context context, String channel, String title, String message, int id, Intent intent, int pendingFlags) {
        // Creating the channel first matters because, on Android 8 and later, a notification
        // posted to a channel that doesn't exist is not shown.
        createChannel(context, channel);
        // BigTextStyle lets the expanded notification show the whole message where the collapsed
        // text is cut short; auto-cancel removes it from the shade once it is tapped.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel)
                .setSmallIcon(android.R.drawable.ic_dialog_info)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true);
        // With a null intent the notification is still posted but has no tap action.
        if (intent != null) {
            // The notification id doubles as the request code, so pending intents for different
            // ids stay distinct instead of one replacing the other's extras.
            builder.setContentIntent(pendingIntent(context, intent, id, pendingFlags));
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // If the system service is missing, nothing is posted and no exception is thrown.
        if (manager != null) {
            manager.notify(id, builder.build());
        }
    }

    private static PendingIntent pendingIntent(Context context, Intent intent, int requestCode, int flags) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE is added from Android 6, where it first exists; Android 12 and later
            // require every PendingIntent to state its mutability.
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getActivity(context, requestCode, intent, flags);
    }

    private static void createChannel(Context context, String channel) {
        // Notification channels exist only from Android 8, so earlier versions post without one.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Only a missing channel is created, so the user's changes to an existing channel are
        // kept. The to-do id gets the to-do name and every other id gets the general name.
        if (manager != null && manager.getNotificationChannel(channel) == null) {
            int name = CHANNEL_TODO.equals(channel) ? R.string.wp_notification_channel_todo : R.string.wp_notification_channel_general;
            manager.createNotificationChannel(new NotificationChannel(channel, context.getString(name), NotificationManager.IMPORTANCE_DEFAULT));
        }
    }
}
