package epic.mychart.android.library.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.appointments.WPAPIAppointments;
import epic.mychart.android.library.api.general.WPAccessResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Native scheduling run from the start against the server replacement, opened from its host-app entry
 * (WPAPIAppointments): reason and provider from their pickers, a slot, the review with a comment, the
 * post; the new appointment opens.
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
    public void scheduleReasonProviderSlotReviewAndPost() {
        // alex may schedule (MOBSCHED): the host app's entry offers the native flow.
        assertEquals(WPAccessResult.ACCESS_ALLOWED, WPAPIAppointments.accessResultForScheduling());
        app.open(WPAPIAppointments.makeSchedulingIntent(app.screen()));
        app.tap("Annual physical").tapRow("Annual physical").tap("Please choose a provider.").tapRow("Dr. Sam Rivera").tap("Find available times");
        assertEquals("SlotsViewActivity", app.screen().getClass().getSimpleName());
        app.tapRow("9:00 AM");
        assertTrue(app.shown(), app.shown().contains("Monday, March 4, 2030 at 9:00 AM"));
        ((EditText) app.screen().findViewById(R.id.SlotReview_Comments)).setText("Knee pain");
        app.tap("Schedule");
        assertEquals("Your appointment has been scheduled.", ShadowToast.getTextOfLatestToast());
        assertTrue(app.texts().toString(), app.texts().contains("Dr. Sam Rivera"));
    }
}
