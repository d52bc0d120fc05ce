package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.ProviderImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import com.brivitra.patientengagement.careteam.fragments.ProviderListFragment;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Jobs of issue 8 run from the launcher against the server replacement. Waiting in src/test/pending
 * until the app starts and lists the organisations (it compiles against main with the start path
 * merged): then it moves to src/test/java.
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
    }

    @After
    public void stop() {
        app.close();
    }

    /** Opens the home page again, the way the app does after login. */
    private AppDriver openHome() {
        return app.open(MyChartManager.getMainActivityIntentInternal(app.screen()));
    }

    @Test
    public void firstLoginShowsTheTourThenTheFeed() {
        assertTrue(app.texts().toString(), app.texts().contains("Welcome"));
        app.press("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Annual physical"));
        assertTrue(app.texts().toString(), app.texts().contains("Your lab results"));
        assertTrue(app.texts().toString(), app.texts().contains("Get the flu shot"));
    }

    @Test
    public void feedCardActionsPostAndTheCardsChange() {
        app.press("Skip").press("Dismiss");
        assertFalse(app.texts().toString(), app.texts().contains("Your lab results"));
        app.press("Accept");
        assertTrue(app.texts().toString(), app.texts().contains("Your appointment has been moved."));
    }

    @Test
    public void theMenuComesFromTheServerAndIsSearched() {
        app.press("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Visits"));
        app.press("More");
        assertTrue(app.texts().toString(), app.texts().contains("Billing Summary"));
        app.type("Search the menu", "labs");
        assertTrue(app.texts().toString(), app.texts().contains("Test Results"));
        assertFalse(app.texts().toString(), app.texts().contains("Billing Summary"));
        app.type("Search the menu", "nothing like it");
        assertTrue(app.texts().toString(), app.texts().contains("No results found"));
        app.type("Search the menu", "mail");
        Activity home = app.screen();
        app.press("Messages");
        assertNotEquals(home, app.screen());
    }

    @Test
    public void theProxyChooserRemembersTheChoice() {
        app.press("Skip");
        openHome();
        assertTrue(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        app.view(Switch.class).performClick();
        app.press("Sam");
        assertTrue(app.texts().toString(), app.texts().contains("Sam is due for a flu shot."));
        openHome();
        assertFalse(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        assertTrue(app.texts().toString(), app.texts().contains("Sam is due for a flu shot."));
    }

    @Test
    public void aFeaturesWebPageLoadsWithItsTokenAndClosesThroughTheBridge() throws Exception {
        app.press("Skip");
        UserContext user = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
        MyChartWebArgs args = new MyChartWebArgs(user, ContextProvider.getInstance().getPatientContext(Session.getWebServer(),
                Session.getUser(), Session.getCurrentPatientAccess()), "medrefill", new ArrayList<>());
        app.open(ComponentActivity.createIntent(app.screen(), MyChartWebViewFragment.newWebViewFragment(args, null, "Refills",
                MyChartWebViewFragment.ButtonStyle.NONE)));
        Activity page = app.screen();
        WebView web = app.view(WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/inside.asp?token="));

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/elsewhere");
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("This link opens another app: http://localhost/elsewhere"));
        app.tap("Cancel");
        shadowOf(web).getDownloadListener().onDownloadStart(app.server().baseUrl() + "/MyChart/webblobfile.asp?document=visit-summary",
                "", "", "application/pdf", 0);
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("Do you want to download this file?"));
        app.tap("Cancel");

        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method close = bridge.getClass().getMethod("closeWindow");
        close.setAccessible(true);
        close.invoke(bridge);
        app.idle();
        assertNotEquals(page, app.screen());
    }

    @Test
    public void thePdfViewerShowsThePagesAndABrokenFileItsError() {
        app.open(PdfViewerActivity.createIntent(app.screen(), "<html>not a pdf</html>".getBytes(StandardCharsets.US_ASCII),
                "statement.pdf", true, false, "1"));
        assertTrue(app.texts().toString(), app.texts().contains("The PDF file could not be opened."));
        app.open(PdfViewerActivity.createIntent(app.screen(), app.server().baseUrl() + "/MyChart/webblobfile.asp?document=statement",
                "2", true, false, "statement.pdf"));
        assertTrue(app.texts().toString(), app.texts().contains("Page 1 of 1"));
    }

    @Test
    public void theLinkedOrganisationBannerOpensItsPopupAndProviderPhotosLoad() {
        app.press("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Some of your information from Lakeside Clinic could not be loaded."));
        ProviderImageView photo = app.view(ProviderImageView.class);
        assertTrue(((ImageView) photo.getChildAt(0)).getDrawable() instanceof BitmapDrawable);
        app.press("Tap for details");
        assertTrue(app.texts().toString(), app.texts().contains("Organization that could not be reached"));
        assertEquals(1, app.texts().stream().filter("Lakeside Clinic"::equals).count());
    }

    @Test
    public void theCareTeamShowsItsTutorialOverlayOnce() {
        app.press("Skip");
        app.open(ComponentActivity.createIntent(app.screen(), ProviderListFragment.newInstance(ContextProvider.getInstance().getPatientContext(
                Session.getWebServer(), Session.getUser(), Session.getCurrentPatientAccess()), false, "Care Team")));
        assertEquals(app.texts().toString(), 2, app.texts().stream().filter("Sort by"::equals).count());
    }
}
