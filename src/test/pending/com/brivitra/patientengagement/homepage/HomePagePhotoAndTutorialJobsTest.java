package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.ui.ProviderImageView;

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
 * Jobs of issue 8 not passing yet (split off HomePageJobsTest): the provider photo of a feed card
 * (the feed's photo view shows the initial: no photo request reaches the server) and the tutorial
 * overlay, whose only screen (the care team list) still has placeholder views in its layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class HomePagePhotoAndTutorialJobsTest {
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
    public void providerPhotosLoadOnTheFeed() {
        app.press("Skip");
        ProviderImageView photo = app.view(ProviderImageView.class);
        assertTrue(((ImageView) photo.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void theCareTeamShowsItsTutorialOverlayOnce() {
        app.press("Skip");
        app.open(ComponentActivity.createIntent(app.screen(), ProviderListFragment.newInstance(ContextProvider.getInstance().getPatientContext(
                Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()), false, "Care Team")));
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter("Sort by"::equals).count());
    }
}
