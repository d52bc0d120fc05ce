package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;

import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * The tutorial overlay job of issue 8, not passing yet (split off HomePageJobsTest). Its only
 * screen is the care team list (r7care's layouts are on main; opened this way it showed only its
 * title, [Care Team], not looked into further). No tutorial can show: PETutorialController.instance is never assigned (PETutorialController.java:14) and nothing in
 * the app implements IPETutorialHost, so showTutorial returns at once. The code that created the
 * controller with its host (seen-tutorial store, replacement values) is missing from the tree.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomePageTutorialJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void theCareTeamShowsItsTutorialOverlayOnce() {
        app.press("Skip");
        app.open(ComponentActivity.createIntent(app.screen(), ProviderListFragment.newInstance(ContextProvider.getInstance().getPatientContext(
                Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()), false, "Care Team")));
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter("Sort by"::equals).count());
    }
}
