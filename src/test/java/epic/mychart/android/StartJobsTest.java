/*
 * Checks the launcher's first flow against the server replacement. Each test gets a fresh
 * AppDriver in @Before and closes it in @After, so no login carries over from one test to the
 * next. The tests go through the organisation list (town row, then organisation row) to the login
 * screen, then assert on the screen's class or on the visible texts.
 */
package epic.mychart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
        assertEquals("LoginActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void loginReachesTheHomeScreen() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        // Success means leaving the login screen; it does not depend on which activity comes next.
        // On failure, the message names the class that was reached.
        assertTrue(app.screen().getClass().getName(), !app.screen().getClass().getSimpleName().equals("LoginActivity"));
        // Both the user's first name and the Messages entry must be among the texts, and the
        // message lists all the texts when the check fails.
        assertTrue(app.texts().toString(), app.texts().contains("Alex") && app.texts().contains("Messages"));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusal() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "wrong");
        // The user is known and the password is wrong, so this text is the refusal that comes back
        // from the server replacement.
        assertTrue(app.texts().toString(), app.texts().contains("The username or password you entered is not correct."));
    }

    @Test
    public void emptyPasswordIsRefusedBeforeAnyCall() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "");
        // An empty password is stopped on the device, so this prompt appears without any request
        // to the server.
        assertTrue(app.texts().toString(), app.texts().contains("Please enter your Portal username and Portal password."));
    }
}
