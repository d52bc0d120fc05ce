/*
 * Robolectric tests drive the app from launch through an AppDriver: start builds a fresh driver
 * before each test and stop closes it after. Each test taps the Springfield row, then Riverside
 * Health, and checks the resulting screen's class or its shown texts, covering choice of
 * organisation, a good login, wrong and empty passwords, and a host logout before login.
 */
package epic.mychart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;

/**
 * Jobs run from the launcher against the server replacement: the start and the login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void startListsTheOrganisationsOfTheCustomServerSetting() {
        app.tapRow("Springfield").tapRow("Riverside Health");
        // Choosing the city and then the organisation must land on the login screen, compared by
        // simple class name.
        assertEquals("LoginActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void loginReachesTheHomeScreen() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        // Success means having left LoginActivity and seeing both "Alex" and "Messages" on the
        // home screen.
        assertTrue(app.screen().getClass().getName(), !app.screen().getClass().getSimpleName().equals("LoginActivity"));
        assertTrue(app.texts().toString(), app.texts().contains("Alex") && app.texts().contains("Messages"));
    }

    /** A host's logout while nobody is logged in leaves the login that follows alone: ten seconds on, Visits still opens. */
    @Test
    public void aLogoutWithNobodyLoggedInLeavesTheNextLoginAlone() {
        app.tapRow("Springfield").tapRow("Riverside Health");
        // The logout is called on the login screen, before anyone has logged in.
        WPAPIAuthentication.logout(app.screen());
        app.idle().login("alex", "alex-pass-1");
        // Advancing the main looper ten seconds runs any main-thread tasks posted with delays up
        // to then, so work left by that logout fires inside the new session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        app.idle().press("Skip").tapIn("Visits", "Visits");
        // Reaching AppointmentIntents shows that the session survived those tasks.
        assertEquals("AppointmentIntents", app.screen().getClass().getSimpleName());
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "wrong");
        assertTrue(app.texts().toString(), app.texts().contains("The username or password you entered is not correct."));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "");
        assertTrue(app.texts().toString(), app.texts().contains("Please enter your Portal username and Portal password."));
    }
}
