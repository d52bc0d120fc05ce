package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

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

import java.util.Arrays;
import java.util.Date;

/**
 * Arrival check-in (onboarding and the set-up's location step before any permission, the arrival's
 * check-in prompt and its result), run from the start against the server replacement (alex has
 * GEOLOCATION_SIGNIN, 2017 flag 4, and GEOLOCATIONSELFARRIVAL). The set-up and prompt buttons are
 * BottomButtons, which draw their text themselves: the test clicks them by id. The app starts neither
 * screen from its appointments (nothing fires the set-up event or creates the arrival banner), so the
 * test opens them; enabling needs Play services' location-settings answer, which the host lacks.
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
    public void arrivalSetUpAsksForLocationThenPromptAndCheckIn() {
        app.open(AppointmentArrivalSetupActivity.createIntent(app.screen(), Session.getUserContext()));
        assertTrue(app.texts().toString(), app.texts().contains("Check in when you arrive"));
        app.click(R.id.wp_positive_button);
        // Nothing granted yet: no location state is claimed and arrival cannot be enabled; the location button asks for it.
        assertFalse(app.shown(), app.shown().contains("Location is set to Allow all the time") || app.shown().contains("Bluetooth"));
        assertFalse(app.screen().findViewById(R.id.wp_enable_button).isEnabled());
        app.click(R.id.wp_turn_on_location_button);
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(app.screen()).getLastRequestedPermission().requestedPermissions));
        assertFalse(AppointmentArrivalUtils.isArrivalMonitoringEnabled());

        CheckInData arrival = new CheckInData("8103", new Date(), Session.getCurrentPatientAccess(), false, true, null);
        app.open(AppointmentArrivalCheckInActivity.createIntent(app.screen(), Session.getPatientContext(), arrival));
        app.click(R.id.wp_positive_button);
        assertTrue(app.texts().toString(), app.texts().contains("You are checked in. Have a seat and we will call you soon."));
    }
}
