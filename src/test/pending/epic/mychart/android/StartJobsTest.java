package epic.mychart.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login jobs of issue 7 (the start job is in src/test/java). Pending: AppDriver.login finds no
 * username field on the login page in front yet.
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
    public void loginReachesTheHomeScreen() {
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        assertTrue(app.screen().getClass().getName(), !app.screen().getClass().getSimpleName().equals("LoginActivity"));
        assertTrue(app.texts().toString(), app.texts().contains("Alex"));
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
