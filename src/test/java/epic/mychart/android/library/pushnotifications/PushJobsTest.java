/*
 * Drives the logged-in app through push delivery the way the platform would, then follows the
 * result. receive builds a RemoteMessage whose data map holds one JSON string under payload, hands
 * it straight to a freshly set up CustomFcmListenerService, and returns the single notification
 * the NotificationManager shadow then holds. open registers a TaskMember callback on the
 * application and then starts the notification's saved content intent through the driver, so the
 * notification screen is created as a non-root member of the running task. The token test skips
 * the listener and passes the token to RegistrationIntentService in an Intent extra, then reads a
 * stored flag once the driver has idled.
 */
package epic.mychart.android.library.pushnotifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.utilities.PreferenceStore;

/**
 * Push jobs run from the start against the server replacement. Firebase is a host
 * service: the message is handed to the app's messaging service the way Firebase hands it
 * (onMessageReceived with the data map; onNewToken with a new token).
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Every test starts from the same logged-in state: the two rows are tapped in order, then
        // the account logs in.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void aPushMessageBecomesANotificationThatOpensItsFeature() {
        Notification notification = receive("PN-1");
        assertEquals("You have a new message", shadowOf(notification).getContentText().toString());
        open(notification);
        // The screen is judged by its simple class name, so renaming the activity breaks this
        // check.
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void anotherAccountsPushMessageOpensNothing() {
        // PN-3 is about jordan, whom alex cannot see: the server gives alex no link for it.
        String home = app.screen().getClass().getSimpleName();
        // Opening still runs. The check is only that the screen class is unchanged afterwards,
        // meaning nothing new came to the front.
        open(receive("PN-3"));
        assertEquals(home, app.screen().getClass().getSimpleName());
    }

    /** Hands the app a push message the way Firebase does and returns the one notification it shows. */
    private Notification receive(String notificationId) {
        // notificationID is spliced into the JSON so each test picks which server notification the
        // message refers to, for example PN-1 or PN-3. The quotes around it are part of the
        // payload string.
        RemoteMessage message = new RemoteMessage.Builder("app@fcm").addData("payload",
                "{\"alert\":\"You have a new message\",\"customerID\":\"riverside-1001\",\"notificationID\":\"" + notificationId + "\",\"messageTitle\":\"Riverside Health\"}").build();
        // setupService takes the service through its creation lifecycle. onMessageReceived is then
        // called directly, which is the entry point a FirebaseMessagingService gets.
        Robolectric.setupService(CustomFcmListenerService.class).onMessageReceived(message);
        NotificationManager manager = (NotificationManager) app.screen().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification is required, so a duplicate post or a missing one fails here
        // rather than the test opening an arbitrary one.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /** Taps the notification while the app is running: its screen joins the app's task rather than starting one. */
    private void open(Notification notification) {
        ((android.app.Application) app.screen().getApplicationContext()).registerActivityLifecycleCallbacks(new TaskMember());
        // getSavedIntent recovers the Intent wrapped in the PendingIntent, so the tap is simulated
        // by starting that Intent through the driver.
        app.open(shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void aNewTokenRegistersTheDevice() {
        // Both services must agree on the RECEIVED_FIREBASE_TOKEN key, because it is the only link
        // between them here.
        Intent intent = new Intent().putExtra(CustomFcmListenerService.RECEIVED_FIREBASE_TOKEN, "fcm-token-1");
        // onHandleWork is called directly on this thread instead of being enqueued, so the work
        // has finished when the call returns.
        Robolectric.setupService(RegistrationIntentService.class).onHandleWork(intent);
        app.idle();
        // The key string must match the one the app writes, or this check sees false even after a
        // good registration.
        assertTrue(PreferenceStore.getSystemBoolean("WPSentTokenToServer"));
    }

    /** Marks the notification screen as opened inside the app's running task. */
    private static final class TaskMember implements android.app.Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityPreCreated(Activity activity, android.os.Bundle state) {
            // onActivityPreCreated runs before onCreate, so the activity's own code already sees
            // isTaskRoot() as false. Setting it any later would let onCreate treat the screen as
            // the root of a new task.
            if (activity instanceof NotificationActivity) {
                shadowOf(activity).setIsTaskRoot(false);
            }
        }

        /**
         * These callbacks are abstract in the interface and must be implemented. They do nothing,
         * because only the pre-create hook matters.
         */
        @Override public void onActivityCreated(Activity activity, android.os.Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityResumed(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, android.os.Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
