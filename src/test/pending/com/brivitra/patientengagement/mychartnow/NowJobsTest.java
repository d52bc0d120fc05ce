package com.brivitra.patientengagement.mychartnow;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * The Now screens and the happening-soon timeline (issue 15) from the start against the server
 * replacement: alex is in Room 412 for pneumonia, with a chest X-ray, amoxicillin and a walk
 * planned. Waiting in src/test/pending until the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public class NowJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.open(ComponentActivity.createIntent(app.screen(), new MyChartNowComponentAPI().getMyChartNowFragment(Session.getPatientContext())));
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void welcomePopupThenTheVisitsActivitiesWithBadges() {
        assertTrue(app.texts().toString(), app.texts().contains("During your stay you can see your care team, your schedule and what to read."));
        app.back();
        List<String> texts = app.texts();
        assertTrue(texts.toString(), texts.containsAll(List.of("Care Team", "Happening Soon", "Education", "Why am I here?")));
        assertTrue(texts.toString(), texts.contains("2"));
    }

    @Test
    public void happeningSoonShowsTheTimelineAndEachKindOfEventsDetails() {
        app.back().tap("Happening Soon");
        assertTrue(app.texts().toString(), app.texts().containsAll(List.of("Chest X-ray", "Amoxicillin 500 mg", "Walk in the hallway")));
        app.tap("Chest X-ray");
        assertTrue(app.texts().toString(), app.texts().contains("Wear a gown without metal snaps."));
        app.back().tap("Amoxicillin 500 mg");
        assertTrue(app.texts().toString(), app.texts().stream().anyMatch(text -> text.contains("Every 8 hours")));
        app.back().tap("Walk in the hallway");
        assertTrue(app.texts().toString(), app.texts().contains("Walk twice around the unit with a nurse."));
    }
}
