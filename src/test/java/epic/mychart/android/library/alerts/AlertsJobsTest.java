/*
 * Checks the home-screen alerts after logging in with the second seeded account. alerts() closes
 * the passcode offer and opens the alert list. Each step presses one alert, checks the screen it
 * opens, goes back and reopens the list. The count in the list button's label is the state that
 * links the steps: each handled alert lowers it by one, from 4 down to 1.
 */
package epic.mychart.android.library.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;

/**
 * Alert jobs run from the start against the server replacement. They show on the springboard:
 * robin's home (one new message, one new result, one health reminder, one financial assistance letter),
 * and each goes once what it tells of is read or done.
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
        // The button label carries the alert count, so this helper only works before any alert has
        // been handled.
        return app.tap("Not now").press("4 alerts");
    }

    @Test
    public void alertsShowOnTheHomeScreenAndOpenTheirFeature() {
        // One new message: the alert opens that message, over the inbox.
        alerts().press("You have 1 new message.");
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Your heart check went well. See you next year."));
        // One new result, the newest unread one, named by the alert: its detail.
        String labs = app.back().back().press("3 alerts").texts().stream().filter(text -> text.startsWith("Your Complete blood count result from ")).findFirst().orElse(app.shown());
        app.press(labs);
        assertEquals("TestResultDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("14.1"));
        // The result alert is gone after the result is read, so the list now counts 2.
        app.back().press("2 alerts").press("You have 1 health reminder due."); // the result read, its alert is gone
        assertEquals("HealthAdvisoriesActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Tetanus booster"));
        // Marked complete, the reminder is no longer due.
        app.press("Mark as complete").tap("Done").back().press("1 alert");
        assertFalse(app.shown(), app.texts().contains("You have 1 health reminder due."));
    }

    @Test
    public void financialAssistanceLettersAlertOpensItsPage() throws Exception {
        alerts().press("Robin has 1 new financial assistance letter.");
        assertEquals("WebFinancialAssistanceActivity", app.screen().getClass().getSimpleName());
        // webPageText returns the page's HTML, so the check is on the heading the server
        // replacement serves for that page.
        assertTrue(app.webPageText().contains("<h1>financialassistance</h1>"));
        // The page opened the letter.
        app.back().press("3 alerts");
        // Opening the page was enough to clear the letter's alert, so 3 remain.
        assertFalse(app.shown(), app.texts().contains("Robin has 1 new financial assistance letter."));
    }
}
