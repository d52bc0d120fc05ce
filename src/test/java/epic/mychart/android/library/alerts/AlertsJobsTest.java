package epic.mychart.android.library.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.springboard.WPAPISpringboard;

/**
 * Alerts of issue 13 run from the start against the server replacement (alex: two new messages,
 * one new result). Alex's home page has no alerts: they show on the springboard, which the app's
 * own intent factory opens after login.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void alertsShowOnTheHomeScreenAndOpenTheirFeature() {
        app.open(WPAPISpringboard.makeSpringboardIntent(app.screen()));
        app.tap("Not now").tap("Got it").press("2 alerts"); // the welcome to the hospital stay (MyChart Now) after the prompt
        assertTrue(app.texts().toString(), app.texts().contains("You have 2 new messages."));
        app.press("You have 2 new messages.");
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
    }
}
