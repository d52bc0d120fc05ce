package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import epic.mychart.android.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Questionnaires from the appointment details, run from the start against the server replacement
 * (8101 carries the unfilled "Health history"). Pending: the get-ready section shows its
 * "Questionnaires" item, but a tap on it starts nothing (WebAppointmentQuestionnairesActivity is
 * never reached); the item's click path (QuestionnaireDetailView -> QuestionnaireItemViewModel ->
 * AppointmentQuestionnaireViewModel -> AppointmentDetailsViewModel.onAppointmentSelected ->
 * questionnaireEvent) is still to be followed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppointmentQuestionnairesJobsTest {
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
    public void questionnairesOpenFromTheDetails() {
        Intent form = app.press("555-0100").touchForLaunch("Questionnaires");
        assertTrue(app.shown() + " " + form, form != null);
    }
}
