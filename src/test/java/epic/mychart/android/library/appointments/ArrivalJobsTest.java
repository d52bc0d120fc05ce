/*
 * Checks arrival check-in on one visit's details. @Before logs in, opens Visits, expands the list
 * and opens the visit whose arrival the seeded account may report. One test follows the set-up
 * path up to the location permission request and checks that monitoring stays off. The other
 * answers the arrival prompt twice, first no and then yes, and checks that after going back the
 * prompt no longer shows.
 */
package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.AppointmentArrivalUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * Arrival check-in, run from the start against the server replacement: alex has GEOLOCATION_SIGNIN
 * (2017 flag 4) and GEOLOCATIONSELFARRIVAL, and a flu shot with Dr. Nora Hill within the hour whose
 * arrival alex may report. Its details offer the arrival set-up (a get-ready item, while the app may
 * not use the location) and the "I'm Here" banner. The set-up and prompt buttons are BottomButtons,
 * which draw their text themselves: the test clicks them by id. Enabling needs Play services'
 * location-settings answer, which the host lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class ArrivalJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1")
                .press("Skip").tapIn("Visits", "Visits").scrollTo("Show more appointments").press("Show more appointments")
                .scrollTo("Dr. Nora Hill").press("Dr. Nora Hill");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void theVisitsArrivalSetUpAsksForLocation() {
        assertTrue(app.shown(), app.shown().contains("Arrival Check-In"));
        // Set Up is the get-ready item, shown because the app may not yet use the location.
        app.press("Set Up");
        assertTrue(app.shown(), app.shown().contains("Check in when you arrive"));
        // Moves on from the introduction to the page with the location and enable buttons.
        app.click(R.id.wp_positive_button);
        // Nothing granted yet: no location state is claimed and arrival cannot be enabled; the location button asks for it.
        assertFalse(app.shown(), app.shown().contains("Location is set to Allow all the time") || app.shown().contains("Bluetooth"));
        assertFalse(app.screen().findViewById(R.id.wp_enable_button).isEnabled());
        app.click(R.id.wp_turn_on_location_button);
        // Fine and background location are requested together, in that order. The shadow only
        // records the request; it grants nothing.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                Arrays.asList(shadowOf(app.screen()).getLastRequestedPermission().requestedPermissions));
        // Nothing was granted and no location-settings answer came, so monitoring is still off.
        assertFalse(AppointmentArrivalUtils.isArrivalMonitoringEnabled());
    }

    @Test
    public void imHereChecksInAndTheVisitNoLongerAsks() {
        assertTrue(app.shown(), app.shown().contains("Are you here?"));
        // "No, I'm not here" only closes the prompt: the visit was not being monitored.
        app.press("I'm Here").press("No, I'm not here");
        assertTrue(app.shown(), app.shown().contains("I'm Here"));
        // On the second prompt, the positive button confirms the arrival.
        app.press("I'm Here").click(R.id.wp_positive_button);
        assertTrue(app.shown(), app.shown().contains("You are checked in. Have a seat and we will call you soon."));
        app.back();
        // After going back, the details no longer offer the banner for this visit.
        assertFalse(app.shown(), app.shown().contains("I'm Here"));
    }
}
