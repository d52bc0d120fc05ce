package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertTrue;

import epic.mychart.android.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Appointment jobs of issue 9 (list, details, cancel with a reason), run from the start against the
 * server replacement's seeded visits.
 * Pending: opening any screen over the home screen pauses it, and the pause fails (the patient page adds
 * its goals, care team, activities and campaigns fragments to placeholders its layout wp_spr_patient_fragment
 * lacks); with the placeholders added, the run hangs (not found by the stop time).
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
    public void listShowsUpcomingAndPastVisits() {
        assertTrue(app.texts().toString(), app.texts().contains("Physical exam"));
        app.tap("Past");
        assertTrue(app.texts().toString(), app.texts().contains("Office visit"));
    }

    @Test
    public void detailsShowProviderDepartmentAndInstructions() {
        app.tap("Physical exam");
        assertTrue(app.texts().toString(), app.texts().contains("Dr. Sam Rivera"));
    }

    @Test
    public void cancelWithAReasonShowsTheVisitCancelled() {
        app.tap("Physical exam");
        app.tap("Cancel Appointment").tapRow("Feeling better").tap("Cancel Appointment");
        app.open(AppointmentIntents.createAppointmentsIntent(app.screen()));
        assertTrue(app.texts().toString(), app.texts().toString().contains("Canceled"));
    }
}
