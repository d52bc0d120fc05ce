package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.evisit.EVisitWebViewActivity;
import epic.mychart.android.library.onmyway.WebOnMyWayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web modes of the visits (through the web session's login token), the after-visit summary and a
 * past visit's details, run from the start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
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
    public void webModesOpenTheirPageThroughTheWebSession() {
        assertPage(WebSchedulingActivity.createIntent(app.screen()));
        assertPage(WebSchedulingActivity.createRescheduleIntent(app.screen(), "8101", null));
        assertPage(WebCheckInOnlineActivity.createIntent(app.screen(), "8101", null, false, false, false));
        assertPage(WebPostCheckInOnlineActivity.createIntent(app.screen(), "8101", (OrganizationInfo) null));
        assertPage(WebAppointmentQuestionnairesActivity.createIntent(app.screen(), "8101", (OrganizationInfo) null));
        assertPage(new Intent(app.screen(), EVisitWebViewActivity.class));
        assertPage(new Intent(app.screen(), WebOnMyWayActivity.class));
    }

    @Test
    public void pastVisitOpensItsAfterVisitSummaryAtTheVisitsTime() {
        app.press("Skip").tapIn("Visits", "Visits");
        RecyclerView list = app.view(RecyclerView.class);
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // The past visit's row: date, weekday, time, visit type.
        String time = app.idle().texts().get(app.texts().indexOf("Office visit") - 1);
        app.press("Office visit");
        assertEquals("AppointmentAfterVisitSummaryActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Acute bronchitis") && app.shown().contains("Take the full course of medicine.")
                && app.shown().contains("Rest and drink plenty of fluids.") && app.shown().contains(", " + time));
    }

    private void assertPage(Intent intent) {
        app.open(intent);
        WebView web = webView(app.screen().getWindow().getDecorView());
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(String.valueOf(url), url != null && url.contains("/inside.asp?token="));
        app.screen().finish();
        app.idle();
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
