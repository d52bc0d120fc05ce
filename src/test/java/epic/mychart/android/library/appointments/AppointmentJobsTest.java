package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.cardview.widget.CardView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import epic.mychart.android.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

/**
 * Appointment jobs of issue 9 (list, wait-list offers, details and their actions, questionnaires, cancel with a reason), run from the start against the
 * server replacement's seeded visits. Upcoming visits list as cards (the visit type shows on admissions
 * only), past ones page by page below them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.open(AppointmentIntents.createAppointmentsIntent(app.screen()));
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void listShowsUpcomingThenPastVisitsPageByPage() {
        assertTrue(app.shown(), app.shown().contains("Dr. Sam Rivera") && app.shown().contains("Starts at"));
        scrollToEnd();
        assertTrue(app.shown(), app.shown().contains("Office visit"));
        scrollToEnd();
        assertTrue(app.shown(), app.shown().contains("Follow-up"));
    }

    @Test
    public void detailsShowTimeProviderDepartmentAndInstructions() {
        app.press("555-0100");
        assertTrue(app.shown(), app.shown().contains("Physical exam") && app.shown().contains("Family Medicine Clinic")
                && app.shown().contains("100 Main Street") && app.shown().contains("Call"));
        assertTrue(app.webPage(), app.webPage().contains("Please arrive 15 minutes early"));
    }

    @Test
    public void cancelWithAReasonShowsTheVisitCancelledAfterAPullToRefresh() throws Exception {
        app.press("555-0100").press("Cancel Appointment").tap("Select a reason for cancelling (required)").tapRow("Feeling better");
        app.press("Cancel appointment");
        assertTrue(app.shown(), app.shown().contains("Appointments") && !app.shown().contains("Cancel Appointment"));
        pullToRefresh();
        assertFalse(app.view(CardView.class).isEnabled());
    }

    @Test
    public void confirmTheVisit() {
        app.press("555-0100").press("Confirm").tap("Confirm");
        assertFalse(app.shown(), app.shown().contains("Confirm your appointment"));
    }

    @Test
    public void joinTheWaitList() {
        app.open(FutureAppointmentFragment.createIntent(app.screen(), "8102", false, null, null, false));
        app.press("Join wait list");
        assertTrue(app.shown(), app.shown().contains("You are on the wait list") && app.shown().contains("Leave wait list"));
    }

    @Test
    public void visitGuideOpensTheGuide() {
        Intent guide = app.press("555-0100").touchForLaunch("View guide");
        assertTrue(app.shown() + " " + guide, guide != null);
    }

    @Test
    public void directionsOpenAMapOfTheDepartment() {
        Intent map = app.press("555-0100").touchForLaunch("Directions");
        assertTrue(String.valueOf(map), map != null && String.valueOf(map.getData()).startsWith("geo:"));
    }

    @Test
    public void acceptAWaitListOfferFromTheList() {
        assertTrue(app.shown(), app.shown().contains("Accept"));
        app.tap("Accept").tap("Schedule");
        assertTrue(app.shown(), app.shown().contains("Appointment scheduled") && !app.shown().contains("Accept"));
    }

    @Test
    public void copayDueShowsInTheDetails() {
        assertTrue(app.shown(), app.press("555-0100").shown().contains("Copay of $20.00 due"));
    }

    @Test
    public void questionnairesOpenFromTheDetails() {
        Intent form = app.press("555-0100").touchForLaunch("Questionnaires");
        assertTrue(app.shown() + " " + form, form != null && WebAppointmentQuestionnairesActivity.class.getName().equals(form.getComponent().getClassName()));
    }

    private void pullToRefresh() throws Exception {
        SwipeRefreshLayout layout = app.view(SwipeRefreshLayout.class);
        long time = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 20; y <= 800; y += 20) {
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        assertTrue(layout.isRefreshing());
        // The host draws no frames, so the spinner's animation never ends and never calls the listener: call it as that end does.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        app.idle();
        assertFalse(layout.isRefreshing());
    }

    private void scrollToEnd() {
        RecyclerView list = app.view(RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        app.idle();
    }
}
