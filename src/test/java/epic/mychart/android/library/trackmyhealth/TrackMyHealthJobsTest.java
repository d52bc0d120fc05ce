/*
 * Runs Track My Health as two accounts. openAs logs in fresh for each test and takes that
 * account's own route to the feature, returning the driver at the feature's first screen. fill
 * imitates keyboard entry by focusing the field, setting its text and idling. The next fill or the
 * save menu then moves focus on. There is no @Before because the account differs per test, so
 * stop() guards against a test that failed before app was set.
 */
package epic.mychart.android.library.trackmyhealth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Track my health jobs run from the start against the server replacement: alex has an active
 * blood pressure and steps flowsheet (readings one and two days ago, steps also 40 days ago) and a
 * completed one (March 2 to April 13, 2024); jordan has one active flowsheet.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackMyHealthJobsTest {
    private AppDriver app;

    /** Opens Track My Health from the user's home: alex's home page menu, jordan's springboard (after the new terms and the passcode offer). */
    private AppDriver openAs(String user, String password) throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login(user, password);
        // Only "alex" takes the menu and search route. Any other user is assumed to meet the terms
        // and passcode prompts first, so a third account would need its own branch.
        return "alex".equals(user) ? app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "track").press("Track My Health")
                : app.tap("Accept").tap("Not now").press("Track My Health");
    }

    /** Types a reading the way a user does: the field takes focus first, and its value is read when focus leaves it. */
    private AppDriver fill(int id, String value) {
        android.widget.TextView field = app.screen().findViewById(id);
        // Focus is taken before the text changes, so a later move to another field or a save takes
        // focus away from a field that really had it.
        field.requestFocus();
        field.setText(value);
        return app.idle();
    }

    @After
    public void stop() {
        // app stays null when AppDriver.start throws before the assignment in openAs.
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void listShowsActiveAndCompletedFlowsheets() throws Exception {
        List<String> texts = openAs("alex", "alex-pass-1").texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Active", "Blood pressure and steps", "Completed", "Weight after surgery")));
        // indexOf gives -1 for a missing title, which would pass this check. The containsAll check
        // above is what guards against that.
        assertTrue(texts.toString(), texts.indexOf("Blood pressure and steps") < texts.indexOf("Completed"));
        assertFalse(texts.toString(), texts.contains("You have no flowsheets to track."));
        // The completed one ran from March 2 to April 13, 2024: its start date shows first, then its end date.
        int row = texts.indexOf("Weight after surgery");
        // The dates are expected two and three places after the title, since subList takes indices
        // row + 2 and row + 3. One extra text in between shifts the window and fails.
        assertEquals(texts.toString(), List.of("March 2, 2024", "April 13, 2024"), texts.subList(row + 2, row + 4));
    }

    @Test
    public void oneActiveFlowsheetOpensStraightToItsDetail() throws Exception {
        List<String> texts = openAs("jordan", "jordan-pass-2").texts();
        assertTrue(texts.toString(), texts.contains("Weight") && texts.contains("71.5"));
        // The absence of an Active header shows the list was skipped, as the test name expects
        // when there is a single active flowsheet.
        assertFalse(texts.toString(), texts.contains("Active"));
    }

    /** Loading a period looks the readings up by row id (rows were once keyed by title: NPE). */
    @Test
    public void detailGraphsEachRowOverDayWeekMonthAndYear() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Blood pressure", "124", "80", "Steps", "8,400")));
        assertTrue(app.screen().findViewById(R.id.wp_flowsheet_graph).isShown());
        app.tapRow("Day");
        // Day must show the empty message, while each wider range must not. A range missing its
        // readings fails with its name in the message.
        assertTrue(app.texts().toString(), app.texts().contains("There are no readings for this time period."));
        for (String range : new String[] {"Week", "Month", "Year"}) {
            app.tapRow(range);
            assertFalse(range + ": " + app.texts(), app.texts().contains("There are no readings for this time period."));
        }
    }

    /** Google sign-in and the Fit data service are outside services: the links screen and the server side run here. */
    @Test
    public void googleFitConnectionsScreenOpensFromTheList() throws Exception {
        // The bottom button draws its text and gives it as its content description.
        openAs("alex", "alex-pass-1");
        assertEquals("Connect to Google Fit", String.valueOf(app.screen().findViewById(R.id.wp_manage_connections).getContentDescription()));
        app.click(R.id.wp_manage_connections);
        assertEquals("GoogleFitLinksActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "h1000dp")
    public void rowDetailShowsALargeGraphAndReadingsByMonth() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").tapRow("Steps");
        assertEquals("FlowsheetRowDetailActivity", app.screen().getClass().getSimpleName());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("This month") && texts.contains("8,400") && texts.contains("6,100"));
        // 8,400 before 6,100 puts the newer reading's month first.
        assertTrue(texts.toString(), texts.indexOf("8,400") < texts.indexOf("6,100"));
    }

    @Test
    public void unusualValueAsksFirstAndAValuePastTheLimitsIsRefused() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").click(R.id.wp_add_readings);
        fill(R.id.wp_flowsheet_row_reading, "310");
        fill(R.id.wp_flowsheet_row_reading2, "80").menu(R.id.wp_tmh_save_readings);
        // 310 is above the upper bound of 300, so the save is refused with this message and the
        // form stays open.
        assertTrue(app.texts().toString(), app.texts().contains("310 is an unusual value for Systolic. Values are usually between 40 and 300."));
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());

        fill(R.id.wp_flowsheet_row_reading, "150").menu(R.id.wp_tmh_save_readings);
        // 150 lies inside 40 to 300 but is unusual, so the save asks first. Go Back keeps the
        // form, and saving again then choosing Save Anyway stores it.
        assertTrue(app.texts().toString(), app.texts().contains("Save Anyway"));
        app.tap("Go Back");
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        app.menu(R.id.wp_tmh_save_readings).tap("Save Anyway");
        assertTrue(app.texts().toString(), app.texts().contains("150"));
    }

    /**
     * A saved reading is changed and deleted from its row in the row detail, as the app opens it (at the
     * reading's own instant, whatever the clock minute). Readings once kept only their day (midnight).
     */
    @Test
    public void addEditAndDeleteAReading() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").click(R.id.wp_add_readings);
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        // The second field is filled after the first, so the focus change away from the first
        // field takes its value before the save.
        fill(R.id.wp_flowsheet_row_reading, "118");
        fill(R.id.wp_flowsheet_row_reading2, "76").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("118", "76")));

        // Opening the Blood pressure row and pressing the saved value reopens that reading in the
        // add screen for editing.
        app.tapRow("Blood pressure").press("118");
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        fill(R.id.wp_flowsheet_row_reading, "119").menu(R.id.wp_tmh_save_readings);
        // 124 still showing proves only the edited reading changed. 118 being gone proves the edit
        // replaced the reading rather than adding a new one.
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("119", "76", "124")) && !app.texts().contains("118"));

        app.press("119").tap("Delete these readings").tap("Delete");
        // 124 remaining shows that only the pressed reading's set was deleted.
        assertTrue(app.texts().toString(), app.texts().contains("124") && !app.texts().contains("119"));
    }
}
