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
 * Alerts of issue 13 run from the start against the server replacement. They show on the springboard:
 * robin's home (one new message, one new result, one health reminder, one financial assistance letter).
 */
@RunWith(RobolectricTestRunner.class)
public class AlertsJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("robin", "robin-pass-4");
    }

    @After
    public void stop() {
        app.close();
    }

    /** The springboard (after the passcode offer) with its alerts open. */
    private AppDriver alerts() {
        return app.tap("Not now").press("4 alerts");
    }

    @Test
    public void alertsShowOnTheHomeScreenAndOpenTheirFeature() {
        alerts().press("You have 1 new message.");
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
        // One new result, the newest unread one, named by the alert: its detail.
        String labs = app.back().press("4 alerts").texts().stream().filter(text -> text.startsWith("Your Complete blood count result from ")).findFirst().orElse(app.shown());
        app.press(labs);
        assertEquals("TestResultDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("14.1"));
        app.back().press("3 alerts").press("You have 1 health reminder due."); // the result read, its alert is gone
        assertEquals("HealthAdvisoriesActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Tetanus booster"));
    }

    @Test
    public void financialAssistanceLettersAlertOpensItsPage() throws Exception {
        alerts().press("Robin has 1 new financial assistance letter.");
        assertEquals("WebFinancialAssistanceActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText().contains("<h1>financialassistance</h1>"));
    }
}
