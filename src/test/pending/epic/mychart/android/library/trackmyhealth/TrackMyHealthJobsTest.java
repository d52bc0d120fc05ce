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
 * Waiting: the add (118/76) now reaches the detail; opening the add screen again right after offers
 * no "Change Readings" (AddFlowsheetReadingsFragment.initSelectedDate finds no reading at the
 * current minute through TrackMyHealthUtils.getReadingsForDate), and that step depends on the clock
 * minute; an edit may rather go through the row detail's reading rows.
 */
@RunWith(RobolectricTestRunner.class)
public class TrackMyHealthJobsTest {
    private AppDriver app;

    private AppDriver openAs(String user, String password) throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login(user, password);
        return app.open(TrackMyHealthActivity.createIntent(app.screen()));
    }

    /** Types a reading the way a user does: the field takes focus first, and its value is read when focus leaves it. */
    private AppDriver fill(int id, String value) {
        android.widget.TextView field = app.screen().findViewById(id);
        field.requestFocus();
        field.setText(value);
        return app.idle();
    }

    @After
    public void stop() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void addEditAndDeleteAReading() throws Exception {
        openAs("alex", "alex-pass-1").tapRow("Blood pressure and steps").click(R.id.wp_add_readings);
        assertEquals("AddFlowsheetReadingsActivity", app.screen().getClass().getSimpleName());
        fill(R.id.wp_flowsheet_row_reading, "118");
        fill(R.id.wp_flowsheet_row_reading2, "76").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("118", "76")));

        app.click(R.id.wp_add_readings).tap("Change Readings");
        fill(R.id.wp_flowsheet_row_reading, "119").menu(R.id.wp_tmh_save_readings);
        assertTrue(app.texts().toString(), app.texts().contains("119") && !app.texts().contains("118"));

        app.click(R.id.wp_add_readings).tap("Change Readings").tap("Delete these readings").tap("Delete");
        assertTrue(app.texts().toString(), app.texts().contains("124") && !app.texts().contains("119"));
    }
}
