package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.utilities.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

/**
 * Arrival check-in (onboarding and monitoring set-up with the location permission granted through
 * Robolectric's shadow, the arrival's check-in prompt and its result) and the video visit (the video library is absent, so
 * the visit offers no video start), run from the start against the server replacement. Pending until
 * the app starts (the launcher stops on the splash screen).
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivalAndVideoJobsTest {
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
    public void arrivalSetUpPromptAndCheckIn() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        app.open(AppointmentArrivalSetupActivity.createIntent(app.screen(), Session.getUserContext()));
        assertTrue(app.texts().toString(), app.texts().contains("Check in when you arrive"));
        app.tap(app.screen().getString(R.string.wp_appointment_arrival_begin_button)).tap("Turn on arrival check-in");

        CheckInData arrival = new CheckInData("8103", new Date(), Session.getCurrentPatientAccess(), false, true, null);
        app.open(AppointmentArrivalCheckInActivity.createIntent(app.screen(), Session.getPatientContext(), arrival));
        app.tap("Yes, check me in");
        assertTrue(app.texts().toString(), app.texts().contains("You are checked in. Have a seat and we will call you soon."));
    }

    @Test
    public void videoVisitShowsNoStartButtonWithoutTheVideoLibrary() {
        app.open(AppointmentIntents.createAppointmentIntent(app.screen(), "8104"));
        assertTrue(app.texts().toString(), app.texts().contains("Video visit"));
        assertFalse(app.screen().findViewById(R.id.wp_start_video_button).isShown());
    }
}
