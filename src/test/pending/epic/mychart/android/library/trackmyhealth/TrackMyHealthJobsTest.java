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
 * Track my health (issue 14) run from the start against the server replacement: alex has an active
 * blood pressure and steps flowsheet (readings one and two days ago, steps also 40 days ago) and a
 * completed one; jordan has one active flowsheet. Waiting in src/test/pending until the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackMyHealthJobsTest {
    private AppDriver app;

    private AppDriver openAs(String user, String password) throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login(user, password);
        return app.open(TrackMyHealthActivity.createIntent(app.screen()));
    }

    @After
    public void stop() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void listShowsActiveAndCompletedFlowsheets() throws Exception {
        List<String> texts = openAs("alex", "alex-pass-1").texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Active", "Blood pressure and steps", "Completed", "Weight after surgery")));
        assertTrue(texts.toString(), texts.indexOf("Blood pressure and steps") < texts.indexOf("Completed"));
        assertFalse(texts.toString(), texts.contains("You have no flowsheets to track."));
    }

    @Test
    public void oneActiveFlowsheetOpensStraightToItsDetail() throws Exception {
        List<String> texts = openAs("jordan", "jordan-pass-2").texts();
        assertTrue(texts.toString(), texts.contains("Weight") && texts.contains("71.5"));
        assertFalse(texts.toString(), texts.contains("Active"));
    }

    /** Loading a period looks the readings up by row id (rows were once keyed by title: NPE). */
    @Test
    public void detailGraphsEachRowOverDayWeekMonthAndYear() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Blood pressure", "124", "80", "Steps", "8400")));
        assertTrue(app.screen().findViewById(R.id.wp_flowsheet_graph).isShown());
        app.tapRow("Day");
        assertTrue(app.texts().toString(), app.texts().contains("There are no readings for this time period."));
        for (String range : new String[] {"Week", "Month", "Year"}) {
            app.tapRow(range);
            assertFalse(range + ": " + app.texts(), app.texts().contains("There are no readings for this time period."));
        }
    }

    @Test
    public void rowDetailShowsALargeGraphAndReadingsByMonth() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").tapRow("Steps");
        assertEquals("FlowsheetRowDetailActivity", app.screen().getClass().getSimpleName());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("This month") && texts.contains("8400") && texts.contains("6100"));
        assertTrue(texts.toString(), texts.indexOf("8400") < texts.indexOf("6100"));
    }

    @Test
    public void addEditAndDeleteAReading() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").tap("Add readings");
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        app.enter("Systolic", "118").enter("Diastolic", "76").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("118", "76")));

        app.tap("Add readings").tap("Change Readings").enter("Systolic", "119").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().contains("119") && !app.texts().contains("118"));

        app.tap("Add readings").tap("Change Readings").tap("Delete these readings").tap("Delete");
        assertTrue(app.texts().toString(), app.texts().contains("124") && !app.texts().contains("119"));
    }

    @Test
    public void unusualValueAsksFirstAndAValuePastTheLimitsIsRefused() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").tap("Add readings");
        app.enter("Systolic", "310").enter("Diastolic", "80").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().contains("310 is an unusual value for Systolic. Values are usually between 40 and 300."));
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());

        app.enter("Systolic", "150").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().contains("Save Anyway"));
        app.tap("Go Back");
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        app.menu(R.id.wp_tmh_save_readings).tap("Save Anyway");
        assertTrue(app.texts().toString(), app.texts().contains("150"));
    }

    /** Google sign-in and the Fit data service are outside services: the links screen and the server side run here. */
    @Test
    public void googleFitConnectionsScreenOpensFromTheList() throws Exception {
        openAs("alex", "alex-pass-1").tap("Connect to Google Fit");
        assertEquals("GoogleFitLinksActivity", app.screen().getClass().getSimpleName());
    }
}
