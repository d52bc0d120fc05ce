/*
 * Drives the app under Robolectric through AppDriver from the organisation picker and login to one
 * future video visit's details. It checks that the visit is labelled a video visit while its
 * start-video button stays hidden. Setup logs in before the test and teardown closes the driver,
 * so the test starts from a fresh session.
 */
package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The video visit, run from the start against the server replacement: the video library is absent, so
 * the visit offers no video start. Arrival check-in is in ArrivalJobsTest.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoVisitJobsTest {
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
    public void videoVisitShowsNoStartButtonWithoutTheVideoLibrary() {
        // The visit sits below the first page of the list, so the list is scrolled and expanded
        // before its row can be pressed.
        app.press("Skip").tapIn("Visits", "Visits").scrollTo("Show more appointments").press("Show more appointments").scrollTo("Dr. Kim Park").press("Dr. Kim Park");
        assertTrue(app.texts().toString(), app.texts().contains("Video visit"));
        assertFalse(app.screen().findViewById(R.id.wp_start_video_button).isShown());
    }
}
