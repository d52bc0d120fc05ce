/*
 * Walks one scheduling flow end to end through the driver: the menu entry, the reason and provider
 * pickers, the slot list, the review screen and the post, then checks where the app lands. Every
 * step finds its target by a visible label or server data, so changing a fixture or a string
 * breaks the chain at that step.
 */
package epic.mychart.android.library.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.brivitra.patientengagement.homepage.itemfeed.FeedView;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Native scheduling run from the start against the server replacement, opened from the home page's
 * menu, whose "Schedule an Appointment" the server sends to persons who may schedule (alex has
 * MOBSCHED): reason and provider from their pickers, a slot, the review with a comment, the post;
 * the app goes back to the home page.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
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
    public void scheduleFromTheMenuReasonProviderSlotReviewAndPost() {
        app.press("Skip").tapIn("More", "View all menu options").press("Schedule an Appointment");
        // Annual physical is tapped twice: first as the field that opens the picker, then as the
        // picker's row.
        app.tap("Annual physical").tapRow("Annual physical").tap("Please choose a provider.").tapRow("Dr. Sam Rivera").tap("Find available times");
        assertEquals("SlotsViewActivity", app.screen().getClass().getSimpleName());
        app.tapRow("9:00 AM");
        // Finding the slot's full day and time on the review screen confirms the tapped row
        // carried its date through.
        assertTrue(app.shown(), app.shown().contains("Monday, March 4, 2030 at 9:00 AM"));
        ((EditText) app.screen().findViewById(R.id.SlotReview_Comments)).setText("Knee pain");
        app.tap("Schedule");
        assertEquals("Your appointment has been scheduled.", ShadowToast.getTextOfLatestToast());
        // Scheduling started from the home page goes back to it.
        assertTrue(app.shown(), app.view(FeedView.class) != null);
        assertFalse(app.shown(), app.shown().contains("Choose someone to begin"));
    }
}
