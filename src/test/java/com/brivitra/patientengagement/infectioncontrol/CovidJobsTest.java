/*
 * Drives the app from its first screen through login into the COVID status page found by menu
 * search, then moves from the status to its detail, its history, a test result, the full results
 * list and a screening questionnaire. Every step runs on one AppDriver created before the test and
 * closed after it. Each assertion prints the screen's visible texts when it fails.
 */
package com.brivitra.patientengagement.infectioncontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * COVID status from the start against the server replacement: alex is vaccinated, his
 * PCR test did not detect the virus and his last screening was low risk.
 */
@RunWith(RobolectricTestRunner.class)
public class CovidJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Picks the location rows, then logs in; each test starts from this logged-in home page.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void statusThenItsHistory() {
        // Skip is pressed before the menu is opened, and the search narrows the menu so the
        // COVID-19 entry can be pressed.
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "covid").press("COVID-19");
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("COVID-19 not detected")));
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.startsWith("Screened: low risk")));
        // The status row is found by its prefix and pressed by its full text, since the rest of
        // that text is not fixed here.
        app.press(app.texts().stream().filter(text -> text.startsWith("COVID-19 not detected")).findFirst().get());
        assertTrue(app.texts().toString(), app.texts().contains("Tested by Riverside Health on Apr 20, 2024"));
        // The history link is clicked by its view id, not by its text.
        app.click(R.id.wp_covid_status_history_link);
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("Not detected", "Low risk")));
        // The history's result row opens that result (epichttp://clinical/testresults?orderid=CT1), its link the results list.
        app.press("Not detected");
        assertEquals("TestResultDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("SARS-CoV-2 RNA"));
        // back returns to the history before its results link is clicked; an unrelated lipid
        // result on the list shows it is the whole list, not only the COVID test.
        app.back().click(R.id.wp_covid_status_hx_results_full_list_link); // "... View all results"
        assertTrue(app.texts().toString(), app.texts().containsAll(java.util.List.of("COVID-19 PCR", "Lipid panel")));
        // Returns to the history so the screening row can be pressed.
        app.back();
        app.press("Low risk"); // the screening's answers: its questionnaire
        assertEquals("Questionnaires", String.valueOf(app.screen().getTitle()));
    }
}
