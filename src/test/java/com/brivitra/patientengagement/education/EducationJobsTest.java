/*
 * Checks education from two entry points: the patient's own title, reached through the menu
 * search, and the hospital-stay screen's titles. A title opens as a book whose contents menu lists
 * pages, and a page opens as a web page whose URL carries a token. The last test reports one page
 * as understood and watches the book's shown progress rise.
 */
package com.brivitra.patientengagement.education;

import static org.junit.Assert.assertTrue;

import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Education from the start against the server replacement: alex's own title "Managing
 * asthma at home" (first page read) and the hospital stay's "Recovering from pneumonia".
 */
@RunWith(RobolectricTestRunner.class)
public class EducationJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Every test starts logged in at the first-run tour.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void patientTitleOpensItsBookAndItsPages() {
        // Skip dismisses the tour, and the search term narrows the menu to the Education entry.
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "education").press("Education");
        assertTrue(app.texts().toString(), app.texts().contains("Managing asthma at home"));
        // The book's contents menu lists its page titles.
        app.press("Managing asthma at home").menu(R.id.wp_education_book_menu_contents);
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("What asthma is", "Using your inhaler")));
        app.press("Using your inhaler");
        assertTrue(String.valueOf(app.webPage()), String.valueOf(app.webPage()).contains("/MyChart/inside.asp?token="));
    }

    @Test
    public void encounterTitlesShowInTheNowScreen() {
        app.open(ComponentActivity.createIntent(app.screen(), new MyChartNowComponentAPI().getMyChartNowFragment(Session.getPatientContext())));
        // Pressing back comes before the Education entry, which then lists the stay's titles.
        app.back().press("Education");
        assertTrue(app.texts().toString(), app.texts().contains("Recovering from pneumonia"));
    }

    @Test
    public void anEncounterBooksProgressGrowsWithAnUnderstoodPage() {
        app.open(ComponentActivity.createIntent(app.screen(), new MyChartNowComponentAPI().getMyChartNowFragment(Session.getPatientContext())));
        app.back().press("Education").press("Recovering from pneumonia").menu(R.id.wp_education_book_menu_contents);
        // The stay's book starts with no pages understood.
        assertTrue(app.texts().toString(), app.texts().contains("0%"));
        // Appending the result query to the current page's URL reports that page as understood.
        // Progress then reads 50% instead of 0%.
        app.press("Breathing exercises").followLink(app.webPage() + "&result=understand").menu(R.id.wp_education_book_menu_contents);
        assertTrue(app.texts().toString(), app.texts().contains("50%"));
    }
}
