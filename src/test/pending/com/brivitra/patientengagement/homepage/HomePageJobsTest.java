package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;

/**
 * Jobs of issue 8 run from the launcher against the server replacement. Waiting in src/test/pending
 * until MyChartApplication, Session and the launcher are in the build: then it moves to
 * src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tap("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void firstLoginShowsTheTourThenTheFeed() {
        assertTrue(app.texts().toString(), app.texts().contains("Welcome"));
        app.tap("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Annual physical"));
        assertTrue(app.texts().toString(), app.texts().contains("Your lab results"));
    }

    @Test
    public void feedCardActionsPostAndTheCardsChange() {
        app.tap("Skip").tap("Dismiss");
        assertFalse(app.texts().toString(), app.texts().contains("Your lab results"));
        app.tap("Accept");
        assertTrue(app.texts().toString(), app.texts().contains("Your appointment has been moved."));
    }
}
