package epic.mychart.android.library.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.pushnotifications.PushNotificationData;
import epic.mychart.android.library.utilities.Session;

/**
 * Jobs of issue 7 after login, run from the launcher against the server replacement: the
 * springboard, custom features, settings, logout, deep links, goals and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpringboardJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    @After
    public void stop() {
        app.close();
    }

    private AppDriver alex() {
        return app.login("alex", "alex-pass-1");
    }

    private AppDriver springboard() {
        // alex is in a hospital stay: the Now welcome comes first.
        return alex().open(new Intent(context, MainActivity.class)).tap("Got it");
    }

    /** jordan's home is the springboard: after the new terms, it offers a passcode. */
    private AppDriver jordan() {
        return app.login("jordan", "jordan-pass-2").tap("Accept").tap("Not now");
    }

    @Test
    public void springboardTilesOpenTheAppointmentListAndAccountSettings() {
        jordan().press("Appointments");
        assertEquals(app.shown(), "AppointmentIntents", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Dr. Lee Chen"));
        app.back().press("Account Settings");
        assertEquals(app.shown(), "AccountSettingsActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void springboardShowsPatientBarFeaturesAndAlertsAndSwitchesToTheProxy() {
        springboard();
        assertTrue(app.texts().toString(), app.texts().contains("Me"));
        assertTrue(app.texts().toString(), app.texts().contains("Messages"));
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.matches("\\d+ alerts?")));
        app.press("Sam");
        assertEquals(1, Session.getLocalUserIndex());
    }

    @Test
    public void goalsAndProviderDetailShowOnThePatientsPage() {
        springboard();
        assertTrue(app.texts().toString(), app.texts().contains("Keep blood pressure below 130/80"));
        app.press("Dr. Rivera");
        assertTrue(app.texts().toString(), app.texts().contains("Family Medicine"));
    }

    @Test
    public void deepLinkOpensItsFeature() {
        alex();
        PushNotificationData.getInstance().setUrl("epichttp://todo");
        app.open(new Intent(context, DeepLinkMainActivity.class));
        assertEquals(app.shown(), "ComponentActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.texts().contains("To Do"));
    }

    @Test
    public void settingsShowTheAboutDialogAndLogoutByHandEndsTheSession() {
        alex();
        String ticket = Session.getUser().getTicket();
        app.open(new Intent(context, PreferencesFragmentActivity.class)).press("About");
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("Version ")));
        app.tap("OK");
        app.screen().finish();
        app.idle().menu(R.id.myc_postloginmenu_logout);
        assertTrue(app.screen().getClass().getName(), app.screen() instanceof LoginActivity);
        assertNull(app.server().state().session(ticket));
    }

    @Test
    public void idleTimeOutLogsOut() {
        springboard();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        app.idle();
        assertTrue(app.screen().getClass().getName(), app.screen() instanceof LoginActivity);
    }

    @Test
    public void customFeaturesOpenInsideAndInAnOutsideApp() {
        springboard().press("Symptom Checker");
        assertEquals("CustomWebViewActivity", app.screen().getClass().getSimpleName());
        app.screen().finish();
        Intent outside = app.idle().touchForLaunch("Pharmacy App");
        assertNotNull(outside);
        assertEquals("pharmacyapp://refills", outside.getDataString());
    }
}
