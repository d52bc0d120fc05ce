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
 * completed one; jordan has one active flowsheet. The passing jobs are in
 * src/test/java/epic/mychart/android/library/trackmyhealth/TrackMyHealthJobsTest.java.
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
    public void rowDetailShowsALargeGraphAndReadingsByMonth() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").tapRow("Steps");
        assertEquals("FlowsheetRowDetailActivity", app.screen().getClass().getSimpleName());
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.contains("This month") && texts.contains("8400") && texts.contains("6100"));
        assertTrue(texts.toString(), texts.indexOf("8400") < texts.indexOf("6100"));
    }

    @Test
    public void addEditAndDeleteAReading() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").click(R.id.wp_add_readings);
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        app.enter("Systolic", "118").enter("Diastolic", "76").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("118", "76")));

        app.click(R.id.wp_add_readings).tap("Change Readings").enter("Systolic", "119").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().contains("119") && !app.texts().contains("118"));

        app.click(R.id.wp_add_readings).tap("Change Readings").tap("Delete these readings").tap("Delete");
        assertTrue(app.texts().toString(), app.texts().contains("124") && !app.texts().contains("119"));
    }

    @Test
    public void unusualValueAsksFirstAndAValuePastTheLimitsIsRefused() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").click(R.id.wp_add_readings);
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
}
