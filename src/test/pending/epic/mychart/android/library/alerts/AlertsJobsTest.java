package epic.mychart.android.library.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;

/**
 * Alerts of issue 13 run from the start against the server replacement (alex: two new messages,
 * one new result). Waiting in src/test/pending until the app starts.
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
        assertTrue(app.texts().toString(), app.texts().contains("You have 2 new messages."));
        app.tap("You have 2 new messages.");
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
    }
}
