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
 * one new result, one financial assistance letter). Alex's home page has no alerts: they show on the springboard, which the app's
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

    /** The springboard (after the hospital stay's welcome and the passcode offer) with its alerts open. */
    private AppDriver alerts() {
        app.open(WPAPISpringboard.makeSpringboardIntent(app.screen()));
        return app.tap("Got it").tap("Not now").press("3 alerts");
    }

    @Test
    public void alertsShowOnTheHomeScreenAndOpenTheirFeature() {
        alerts();
        assertTrue(app.texts().toString(), app.texts().contains("You have 2 new messages."));
        app.press("You have 2 new messages.");
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
        // One new result, the newest unread one, named by the alert: its detail.
        String labs = app.back().press("3 alerts").texts().stream().filter(text -> text.startsWith("Your Lipid panel result from ")).findFirst().orElse(app.shown());
        app.press(labs);
        assertEquals("TestResultDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Let's talk about diet at your next visit."));
    }

    @Test
    public void financialAssistanceLettersAlertOpensItsPage() throws Exception {
        alerts().press("Alex has 1 new financial assistance letter.");
        assertEquals("WebFinancialAssistanceActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText().contains("<h1>financialassistance</h1>"));
    }
}
