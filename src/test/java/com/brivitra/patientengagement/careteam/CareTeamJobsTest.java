/*
 * Opens the care team through the home page menu search. It checks the list's default order, that
 * re-sorting by name reverses it, and that a provider can be hidden and then shown again. It also
 * checks that a provider on the hospital-stay screen opens a biography. Every test starts logged
 * in at the first-run tour.
 */
package com.brivitra.patientengagement.careteam;

import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.brivitra.patientengagement.mychartnow.MyChartNowComponentAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Care team from the start against the server replacement: alex's outpatient team is
 * Dr. Rivera (PCP, family medicine) and Dr. Chen (cardiology); the current hospital stay's team
 * starts with Dana Whitfield, MD.
 */
@RunWith(RobolectricTestRunner.class)
public class CareTeamJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Logging in here leaves each test at the first-run tour, which openCareTeam dismisses.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    private void openCareTeam() {
        // Skip dismisses the tour. The menu search then narrows the list so the Care Team entry
        // can be pressed.
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "care team").press("Care Team");
    }

    /** On a tablet, where the sort and filters sit above the list; phones have them in the menu. */
    @Test
    @Config(qualifiers = "sw600dp")
    public void listSortedByNameThenADetailHidesAndShowsTheProvider() {
        openCareTeam();
        List<String> texts = app.texts();
        // indexOf returns -1 for a missing text. The >= 0 guard stops a missing first name from
        // passing as coming before the second.
        assertTrue(texts.toString(), texts.indexOf("Dr. Rivera") >= 0 && texts.indexOf("Dr. Rivera") < texts.indexOf("Dr. Chen"));
        Spinner sort = app.screen().findViewById(R.id.wp_careteam_filter_spinner);
        // Walks every item in the adapter and selects the one whose text is Name. If none matches,
        // the selection stays as it was and the order check below fails.
        for (int i = 0; i < sort.getAdapter().getCount(); i++) {
            if ("Name".equals(String.valueOf(sort.getAdapter().getItem(i)))) {
                sort.setSelection(i);
            }
        }
        // Lets the selection listener and the list refresh run before the texts are read again.
        app.idle();
        texts = app.texts();
        // The two names now appear in the opposite order to the default one, so the sort took
        // effect.
        assertTrue(texts.toString(), texts.indexOf("Dr. Chen") >= 0 && texts.indexOf("Dr. Chen") < texts.indexOf("Dr. Rivera"));
        app.press("Dr. Chen").tap("Hide provider");
        assertTrue(app.texts().toString(), !app.texts().contains("Dr. Chen"));
        // A hidden provider can only be reached through the show-hidden view, where its detail
        // offers Show provider.
        app.tap("Show hidden providers").press("Dr. Chen").tap("Show provider");
        app.press("Dr. Chen");
        // Hide provider being offered again proves the provider is visible once more.
        assertTrue(app.texts().toString(), app.texts().contains("Hide provider"));
    }

    @Test
    public void bedsideWidgetOpensAProvidersBio() {
        // Opens the hospital-stay screen directly in a component host instead of going through the
        // menus.
        app.open(ComponentActivity.createIntent(app.screen(), new MyChartNowComponentAPI().getMyChartNowFragment(Session.getPatientContext())));
        app.tap("Got it").press("Dana Whitfield, MD");
        assertTrue(app.texts().toString(), app.texts().contains("I have cared for patients at Riverside Hospital for twelve years."));
        assertTrue(app.texts().toString(), app.texts().contains("To help families through hard days."));
    }
}
