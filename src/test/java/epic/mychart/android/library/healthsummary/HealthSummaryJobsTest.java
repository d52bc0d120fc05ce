/*
 * Logs in as alex before each test and opens health summary screens by intent, deep link, menu
 * search, the component API and the home feed. It then checks the texts they show, their
 * activities and, for web modes, the page heading. Most tests pass app.texts() as the failure
 * message, so a failing check lists every text on screen. The preventive care test builds the
 * patient context from the Session's web server, user and patient access, which are set only after
 * the login in setup.
 */
package epic.mychart.android.library.healthsummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IPreventiveCareComponentAPI;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.PatientContext;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.healthsummary.WPAPIHealthSummary;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.general.IntentFactory;
import epic.mychart.android.library.utilities.Session;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The health summary, health reminders, the preventive care page and an encounter's problem list and
 * medications, run from the start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthSummaryJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // The driver is stored before the login chain, so close() in stop still runs if the login
        // fails.
        app = AppDriver.start();
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void allergiesImmunizationsAndHealthIssuesTabs() {
        // The screen is opened by intent rather than by taps, and the first tab, allergies, shows
        // without being selected.
        app.open(WPAPIHealthSummary.makeHealthSummaryIntent(app.screen()));
        assertTrue(app.texts().toString(), app.texts().contains("Penicillin"));
        app.selectTab("Immunizations");
        assertTrue(app.texts().toString(), app.texts().contains("Influenza vaccine"));
        app.selectTab("Health Issues");
        assertTrue(app.texts().toString(), app.texts().contains("High cholesterol"));
    }

    @Test
    public void theAllergiesOrganisationListsNameEachOrganisation() {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "allergies").press("Health Summary");
        // Under the refresh banner, the error banner keeps the height of its text, on the screen.
        TextView error = app.screen().findViewById(R.id.wp_hsu_h2g_error_banner);
        // getLocationInWindow puts the top in at[1]; the check needs the banner to be at least as
        // tall as its laid-out text and its bottom to lie inside the root view.
        int[] at = new int[2];
        error.getLocationInWindow(at);
        assertTrue(at[1] + " " + error.getHeight(), error.getHeight() >= error.getLayout().getHeight() && at[1] + error.getHeight() <= error.getRootView().getHeight());
        // Peanuts is known here and at Lakeside Clinic: the popup lists both, one under the other.
        app.press("From 2 organizations");
        assertTrue(app.shown(), app.texts().containsAll(List.of("Lakeside Clinic", "Riverside Health")));
        // Of the linked organisations (Lakeside Clinic, Hillcrest Medical Center), the one whose link fails.
        app.tap("Cancel").press("Your allergies could not be updated from other organizations.");
        // Only the organisation whose update failed is listed: the patient's own organisation and
        // the linked one that updated are absent.
        assertTrue(app.shown(), app.texts().contains("Lakeside Clinic") && !app.texts().contains("Riverside Health")
                && !app.texts().contains("Hillcrest Medical Center"));
    }

    @Test
    public void deepLinkOpensTheTabItNames() {
        // The tab query parameter names the page to select by its lower-case name.
        IntentFactory.openUrl(app.screen(), "epichttp://healthsummary?tab=healthissues");
        app.idle();
        // The deep link goes through IntentFactory.openUrl, and idle lets the started activity
        // come up before the screen is checked.
        assertEquals("HealthSummaryActivity", app.screen().getClass().getSimpleName());
        ViewPager pages = app.screen().findViewById(R.id.wp_healthsummary_pager);
        assertEquals(2, pages.getCurrentItem()); // allergies, immunizations, health issues
        assertTrue(app.texts().toString(), app.texts().contains("High blood pressure"));
    }

    @Test
    public void healthReminderMarkedComplete() {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "reminders").press("Health Reminders");
        assertTrue(app.texts().toString(), app.texts().contains("Influenza vaccine"));
        app.press("Mark as complete");
        assertEquals("HealthAdvisoryMarkCompleteActivity", app.screen().getClass().getSimpleName());
        app.tap("Done");
        assertEquals("HealthAdvisoriesActivity", app.screen().getClass().getSimpleName());
        // The list is read again from the server: the reminder is now addressed on the day picked (today).
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("Addressed on")));
    }

    @Test
    public void preventiveCarePage() throws Exception {
        // No screen of the app links to preventive care: a host app shows the component's view.
        IPreventiveCareComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.PreventiveCare, IPreventiveCareComponentAPI.class);
        app.open(ComponentActivity.createIntent(app.screen(), api.getPreventiveCareView(patient(), app.screen())));
        String page = app.webPageText(); // the page opens once: its token is used up
        assertTrue(page, page.contains("<h1>preventivecare</h1>"));
        // A reminder's scheduling link opens scheduling for that reason for visit, not the link in the page.
        app.followLink(app.server().baseUrl() + stubs.server.Server.ORG_PATH + "/inside.asp?mode=scheduling&rfvId=RFV12&topic=Flu%20shot");
        assertEquals("WebSchedulingActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void encounterProblemListAndMedications() {
        // The patient's current visit (MyChart Now, from the home feed's hospital-stay card) lists the
        // problem list and medications of the visit.
        app.press("Skip").scrollTo("View your stay").press("View your stay");
        app.tap("Got it").press("Why am I here?"); // the welcome popup first
        assertTrue(app.texts().toString(), app.texts().contains("Pneumonia")); // the stay's reason, as its card names it
        app.back().press("Your medications");
        assertTrue(app.texts().toString(), app.texts().contains("heparin injection"));
        // The stay's linked medications, given together: one card with an "and".
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("piperacillin-tazobactam infusion", "azithromycin infusion", "and")));
        // The last medication lies below the first screen, so it is scrolled to before its text is
        // read.
        app.scrollTo("acetaminophen 500 mg tablet");
        assertTrue(app.texts().toString(), app.texts().contains("acetaminophen 500 mg tablet"));
    }

    private static PatientContext patient() {
        // Returns the patient context for the logged-in session, which getPreventiveCareView needs
        // to show that patient's page.
        return ContextProvider.getInstance().getPatientContext(Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess());
    }
}
