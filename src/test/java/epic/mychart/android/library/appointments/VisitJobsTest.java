package epic.mychart.android.library.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Web modes of the visits (through the web session's login token; casey's menu opens web scheduling,
 * E-Visit and On My Way, her visits their web modes and the copay's web payment from their buttons),
 * the after-visit summary and a past visit's details, run from the start against the server replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void caseysMenuOpensWebSchedulingEVisitAndOnMyWay() throws Exception {
        // casey schedules on the web (MAKEAPPT without native MOBSCHED); E-Visit and On My Way are hers by flag and Security point.
        caseysHome();
        for (String[] entry : new String[][] {{"Schedule an Appointment", "Scheduling"}, {"E-Visit", "evisit"}, {"On My Way", "OnMyWay"}}) {
            String url = app.tapIn("More", "View all menu options").press(entry[0]).webPage();
            String page = app.webPageText();
            assertTrue(url + " " + page, url.contains("/inside.asp?token=") && page.contains("<h1>" + entry[1] + "</h1>"));
            app.back();
        }
    }

    @Test
    public void caseysVisitsOpenTheirWebModesFromTheirButtons() throws Exception {
        String page = caseysVisits().press("Dr. Ivy Stone").press("Cancel/Reschedule").press("Reschedule").webPageText();
        assertTrue(page, page.contains("<h1>Reschedule</h1>") && page.contains("csn = 8401"));
        page = app.back().back().press("Dr. Ben Ortiz").press("Check in").webPageText();
        assertTrue(page, page.contains("<h1>Echeckin</h1>") && page.contains("csn = 8402"));
        // An e-visit's questions are its eCheck-In, under the e-visit's title.
        page = app.back().back().scrollTo("Dr. Raj Patel").press("Dr. Raj Patel").press("Continue").webPageText();
        assertTrue(app.screen().getTitle() + " " + page, page.contains("csn = 8404") && "E-Visit".contentEquals(app.screen().getTitle()));
        page = app.back().back().scrollTo("Dr. Mia Wong").press("Dr. Mia Wong").press("Next steps").webPageText();
        assertTrue(page, page.contains("<h1>ApptDetails</h1>") && page.contains("csn = 8403"));
    }

    @Test
    public void caseysCopayIsPaidOnTheWebPaymentPage() throws Exception {
        // casey's organisation takes payments on its web pages (external billing page); alex pays in the app.
        String page = caseysVisits().press("Dr. Ivy Stone").press("Pay copay").webPageText();
        assertTrue(page, page.contains("<h1>visitpayment</h1>") && page.contains("csn = 8401"));
    }

    @Test
    public void pastVisitOpensItsAfterVisitSummaryAtTheVisitsTime() {
        app.login("alex", "alex-pass-1").press("Skip").tapIn("Visits", "Visits");
        // The past visit's row: date, weekday, time, visit type.
        String time = app.scrollTo("Office visit").texts().get(app.texts().indexOf("Office visit") - 1);
        app.press("Office visit");
        assertEquals("AppointmentAfterVisitSummaryActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.shown(), app.shown().contains("Acute bronchitis") && app.shown().contains("Take the full course of medicine.")
                && app.shown().contains("Rest and drink plenty of fluids.") && app.shown().contains(", " + time));
    }

    @Test
    public void aPastHospitalStaysSummaryGivesItsDischargeDate() {
        // alex's past stay at Riverside Hospital lasted three days: its summary gives both ends.
        app.login("alex", "alex-pass-1").press("Skip").tapIn("Visits", "Visits").scrollTo("Dr. Omar Haddad").press("Dr. Omar Haddad");
        String dates = app.texts().stream().filter(text -> text.startsWith("Admitted ")).findFirst().orElse("");
        String[] days = dates.replace("Admitted ", "").split("\n, discharged ");
        assertTrue(dates, days.length == 2 && !days[0].equals(days[1]));
    }

    private AppDriver caseysVisits() {
        return caseysHome().tapIn("Visits", "Visits");
    }

    private AppDriver caseysHome() {
        return app.login("casey", "casey-pass-3").tap("Skip for now").tap("Skip").click(R.id.wp_finish_button).press("Skip");
    }
}
