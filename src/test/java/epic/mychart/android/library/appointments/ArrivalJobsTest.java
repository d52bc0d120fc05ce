package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.location.activities.AppointmentArrivalCheckInActivity;
import epic.mychart.android.library.location.activities.AppointmentArrivalSetupActivity;
import epic.mychart.android.library.location.models.CheckInData;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;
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
 * Robolectric's shadow, the arrival's check-in prompt and its result), run from the start against the
 * server replacement (alex has GEOLOCATION_SIGNIN, 2017 flag 4, and GEOLOCATIONSELFARRIVAL). The set-up and
 * prompt buttons are BottomButtons, which draw their text themselves: the test clicks them by id.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivalJobsTest {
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
        app.click(R.id.wp_positive_button).click(R.id.wp_enable_button);
        assertTrue(AppointmentArrivalUtils.isArrivalMonitoringEnabled());

        CheckInData arrival = new CheckInData("8103", new Date(), Session.getCurrentPatientAccess(), false, true, null);
        app.open(AppointmentArrivalCheckInActivity.createIntent(app.screen(), Session.getPatientContext(), arrival));
        app.click(R.id.wp_positive_button);
        assertTrue(app.texts().toString(), app.texts().contains("You are checked in. Have a seat and we will call you soon."));
    }
}
