/*
 * Robolectric tests of the app after login, each starting on Riverside Health's login page, where
 * start() leaves a new driver. alex() only logs in. springboard() also opens alex's springboard
 * and dismisses its first card. jordan() logs in to a springboard reached through the terms and
 * passcode offers. Tests check the front screen by class simple name and texts, the Session's user
 * and patient index, and whether the server still holds a session ticket after logout.
 */
package epic.mychart.android.library.springboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.springboard.WPAPISpringboard;
import epic.mychart.android.library.R;
import epic.mychart.android.library.preferences.PreferencesFragmentActivity;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.pushnotifications.PushNotificationData;
import epic.mychart.android.library.utilities.Session;

/**
 * Jobs after login, run from the launcher against the server replacement: the
 * springboard, custom features, settings, logout, deep links, goals and providers.
 */
@RunWith(RobolectricTestRunner.class)
public class SpringboardJobsTest {
    /**
     * The Robolectric application, used for the RoboMenu and the activity intents below.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Every test begins on Riverside Health's login page.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    @After
    public void stop() {
        app.close();
    }

    /**
     * Leaves alex on whatever screen follows login; tests open the screen they need from there.
     */
    private AppDriver alex() {
        return app.login("alex", "alex-pass-1");
    }

    /**
     * Opens alex's springboard through the public API, then taps "Got it" on the first card.
     */
    private AppDriver springboard() {
        // alex is in a hospital stay: the Now welcome comes first.
        return alex().open(WPAPISpringboard.makeSpringboardIntent(app.screen())).tap("Got it");
    }

    /** jordan's home is the springboard: after the new terms, it offers a passcode. */
    private AppDriver jordan() {
        // Accept answers the new terms and "Not now" the passcode offer, leaving jordan's
        // springboard in front.
        return app.login("jordan", "jordan-pass-2").tap("Accept").tap("Not now");
    }

    @Test
    public void springboardTilesOpenTheAppointmentListAndAccountSettings() {
        jordan().press("Appointments");
        // app.shown() is the failure message in these checks.
        assertEquals(app.shown(), "AppointmentIntents", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Dr. Lee Chen"));
        app.back().press("Account Settings");
        assertEquals(app.shown(), "AccountSettingsActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void springboardMenuLogsOut() {
        jordan();
        // The ticket is read before logging out, so the server can be asked afterwards whether
        // that session still exists.
        String ticket = Session.getUser().getTicket();
        Menu menu = new RoboMenu(context);
        app.screen().onCreateOptionsMenu(menu);
        assertEquals("Log Out", String.valueOf(menu.findItem(R.id.myc_postloginmenu_logout).getTitle()));
        app.menu(R.id.myc_postloginmenu_logout);
        assertTrue(app.screen().getClass().getName(), app.screen() instanceof LoginActivity);
        // Logging out must end the session on the server, not only return to LoginActivity.
        assertNull(app.server().state().session(ticket));
    }

    /** The texts of the springboard's features menu. */
    private List<String> features() {
        List<String> texts = new ArrayList<>();
        // Reads each child row of the features menu through its MainMenuButton_Text view, in menu
        // order.
        ViewGroup menu = app.screen().findViewById(R.id.wp_spr_main_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View row = menu.getChildAt(i);
            texts.add(String.valueOf(((TextView) row.findViewById(R.id.MainMenuButton_Text)).getText()));
        }
        return texts;
    }

    @Test
    public void springboardShowsPatientBarFeaturesAndAlertsAndSwitchesToTheProxy() {
        springboard();
        // The patient bar is a row of short tabs: the patient's page below it has the room.
        View bar = app.screen().findViewById(R.id.wp_spr_main_bar);
        // The pager must be more than twice the bar's height: a 100-pixel bar needs a pager over
        // 200 pixels.
        assertTrue(bar.getHeight() + " high bar", app.screen().findViewById(R.id.wp_spr_main_pager).getHeight() > 2 * bar.getHeight());
        assertTrue(app.texts().toString(), app.texts().contains("Me"));
        assertTrue(app.texts().toString(), app.texts().contains("Messages"));
        // Matches "1 alert" as well as "3 alerts".
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.matches("\\d+ alerts?")));
        // Each feature once: no screen inside a feature, one scheduler.
        List<String> features = features();
        assertTrue(features.toString(), features.contains("Messages") && features.contains("Schedule an Appointment") && !features.contains("Upcoming Appointment"));
        // Equal counts mean no feature text appears twice.
        assertEquals(features.toString(), features.size(), features.stream().distinct().count());
        app.press("Sam");
        // Pressing Sam makes local user index 1 the current patient.
        assertEquals(1, Session.getLocalUserIndex());
        // The menu lists what Sam may use, under Sam's name.
        assertTrue(features().toString(), !features().contains("Messages") && features().contains("Account Settings"));
        assertEquals("Sam", String.valueOf(app.screen().getTitle()));
    }

    @Test
    public void hospitalStayCardOpensHappeningSoonEducationAndTheProvider() {
        springboard().press("Happening Soon");
        assertEquals(app.shown(), "ComponentActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Chest X-ray"));
        // Back returns to the hospital-stay card, whose other links are then pressed in turn.
        app.back().press("Education");
        assertTrue(app.shown(), app.shown().contains("Recovering from pneumonia"));
        app.back().press("Dana Whitfield, MD");
        assertEquals(app.shown(), "ComponentActivity", app.screen().getClass().getSimpleName());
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
        // The URL is set on the shared PushNotificationData before DeepLinkMainActivity opens,
        // which then shows the To Do component.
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
        // Any text starting with "Version " counts as the About dialog.
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("Version ")));
        app.tap("OK");
        app.screen().finish();
        // Once the settings screen has finished, the logout item is used on the screen beneath it.
        app.idle().menu(R.id.myc_postloginmenu_logout);
        assertTrue(app.screen().getClass().getName(), app.screen() instanceof LoginActivity);
        assertNull(app.server().state().session(ticket));
    }

    @Test
    public void idleTimeOutLogsOut() {
        springboard();
        // Sixteen minutes pass on the main looper without input, which must end on LoginActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        app.idle();
        assertTrue(app.screen().getClass().getName(), app.screen() instanceof LoginActivity);
    }

    @Test
    public void customFeaturesOpenInsideAndInAnOutsideApp() throws Exception {
        springboard().press("Symptom Triage"); // the organisation's own feature (alex also has the app's symptom checker)
        assertEquals("CustomWebViewActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText(), app.webPageText().contains("<h1>Symptom Triage</h1>"));
        app.screen().finish();
        // Each web feature is finished and the driver idled before the next tile is pressed.
        app.idle().press("Pay as Guest");
        assertTrue(app.webPageText(), app.webPageText().contains("<h1>Pay as Guest</h1>"));
        app.screen().finish();
        // The outside app is not started: the driver returns the launch intent, whose data must be
        // the feature's link.
        Intent outside = app.idle().touchForLaunch("Pharmacy App");
        assertNotNull(outside);
        assertEquals("pharmacyapp://refills", outside.getDataString());
    }

    @Test
    public void appLinkFeatureOpensItsScreenUnderTheFeaturesTitle() {
        springboard().press("Triage & Advice");
        assertEquals("SymptomCheckerWebViewActivity", app.screen().getClass().getSimpleName());
        // The feature's title replaces the screen's own.
        assertEquals("Triage & Advice", String.valueOf(app.screen().getTitle()));
    }
}
