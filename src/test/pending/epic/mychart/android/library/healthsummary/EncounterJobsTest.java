package epic.mychart.android.library.healthsummary;

import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An encounter's problem list and medications, reached through the patient's current visit (MyChart
 * Now). Waiting in src/test/pending for the MyChart Now part (issue 15): the login reply gives no
 * NowContextId yet (the Now screens refuse the patient without it) and the Now layouts lack views
 * the fragments look up.
 */
@RunWith(RobolectricTestRunner.class)
public class EncounterJobsTest {
    private AppDriver app;

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void encounterProblemListAndMedications() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        // The patient's current visit (MyChart Now) lists the problem list and medications of the visit.
        IMyChartNowComponentAPI now = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.MyChartNow, IMyChartNowComponentAPI.class);
        app.open(ComponentActivity.createIntent(app.screen(), now.getMyChartNowFragment(ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()))));
        app.tap("Got it").press("Why am I here?"); // the welcome popup first
        assertTrue(app.texts().toString(), app.texts().contains("Chest pain"));
        app.back().press("Your medications");
        assertTrue(app.texts().toString(), app.texts().contains("heparin injection"));
        assertTrue(app.texts().toString(), app.texts().contains("acetaminophen 500 mg tablet"));
    }
}
