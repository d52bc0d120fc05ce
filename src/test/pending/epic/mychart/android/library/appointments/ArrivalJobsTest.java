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
 * server replacement. Pending: with GEOLOCATION_SIGNIN (2017 flag 4) and GEOLOCATIONSELFARRIVAL given to
 * alex the set-up opens, but its layouts' BottomButtons need android:text and a bitmap android:src
 * (BottomButton.initAttributes/setDrawable cast to BitmapDrawable; res/drawable holds XML shapes only).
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
        app.tap(app.screen().getString(R.string.wp_appointment_arrival_begin_button)).tap("Turn on arrival check-in");

        CheckInData arrival = new CheckInData("8103", new Date(), Session.getCurrentPatientAccess(), false, true, null);
        app.open(AppointmentArrivalCheckInActivity.createIntent(app.screen(), Session.getPatientContext(), arrival));
        app.tap("Yes, check me in");
        assertTrue(app.texts().toString(), app.texts().contains("You are checked in. Have a seat and we will call you soon."));
    }
}
