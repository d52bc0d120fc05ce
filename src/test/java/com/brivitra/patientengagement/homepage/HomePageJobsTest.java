package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebArgs;
import com.brivitra.patientengagement.core.pdfviewer.PdfFragment;
import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.core.ui.CircularBitmapDrawable;
import com.brivitra.patientengagement.core.ui.ProviderImageView;
import com.brivitra.patientengagement.homepage.menu.MenuView;
import com.brivitra.patientengagement.homepage.splashscreen.ProxySplashScreenView;
import com.brivitra.patientengagement.pdfviewer.view.PdfView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.healthsummary.WPAPIHealthSummary;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customviews.PdfViewerActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Home page jobs run from the launcher against the server replacement, on a tall screen so the
 * whole feed is laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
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

    /** Presses the view showing this text inside the given view: an overlay over the feed, which shows the same names. */
    private void pressIn(View scope, String text) {
        ArrayList<View> found = new ArrayList<>();
        scope.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        View view = found.get(0);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        app.idle();
    }

    /** On the default phone screen (shorter than 640dp) the menu lays its panel out below the status bar. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theMenuOpensOnAShortScreenAndItsBillingSummaryIsTheWebBillingPage() throws Exception {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "balance");
        pressIn(app.view(MenuView.class), "Billing Summary");
        WebView web = app.view(WebView.class);
        Activity page = app.screen();
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("/inside.asp?token="));
        String text = app.webPageText();
        assertTrue(text, text.contains("<h1>accounts</h1>"));
        Method close = shadowOf(web).getJavascriptInterface("Android").getClass().getMethod("closeWindow");
        close.setAccessible(true);
        close.invoke(shadowOf(web).getJavascriptInterface("Android"));
        app.idle();
        assertNotEquals(page, app.screen());
    }

    @Test
    public void theVisitsQuickLinkAndTheExploreMoreScheduleButtonOpenTheAppointments() {
        app.press("Skip").tapIn("Visits", "Visits");
        assertEquals("AppointmentIntents", app.screen().getClass().getSimpleName());
        app.back().press("Schedule");
        assertEquals("AppointmentIntents", app.screen().getClass().getSimpleName());
    }

    /** On the default phone screen the quick links stand apart in their row: a finger on Visits opens the visits, not the menu. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void aFingerOnTheVisitsQuickLinkOpensTheVisits() {
        app.press("Skip").touchIn("Visits", "Visits");
        assertEquals(app.shown(), "AppointmentIntents", app.screen().getClass().getSimpleName());
    }

    /** On the default phone screen the feed, dragged up to its end, gives way for its last card's Schedule clear of the banner over its top. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theLastFeedCardsScheduleIsTouchedClearOfTheLinkedOrganisationBanner() {
        RecyclerView feed = app.press("Skip").screen().findViewById(R.id.wp_home_recycler_view);
        // A finger drags it up, a screenful at a time, until it moves no further.
        for (int offset = -1; offset != feed.computeVerticalScrollOffset(); app.idle()) {
            offset = feed.computeVerticalScrollOffset();
            feed.scrollBy(0, feed.getHeight());
        }
        app.touch("Schedule");
        assertEquals(app.shown(), "AppointmentIntents", app.screen().getClass().getSimpleName());
    }

    /** Opens the home page again, the way the app does after login. */
    private AppDriver openHome() {
        return app.open(MyChartManager.getMainActivityIntentInternal(app.screen()));
    }

    @Test
    public void firstLoginShowsTheTourThenTheFeed() {
        assertTrue(app.texts().toString(), app.texts().contains("Welcome"));
        // Next beside Back on each page after the first, through to the last.
        app.press("Next").press("Next").press("Get started");
        assertTrue(app.texts().toString(), app.texts().contains("Annual physical"));
        assertTrue(app.texts().toString(), app.texts().contains("Your lab results"));
        assertTrue(app.texts().toString(), app.texts().contains("Get the flu shot"));
    }

    /** A card's button that launches a feature, neither a link nor a post, opens it: the visit card's All visits. */
    @Test
    public void aFeedCardsLaunchButtonOpensItsFeature() {
        app.press("Skip").press("All visits");
        assertEquals(app.shown(), "AppointmentIntents", app.screen().getClass().getSimpleName());
    }

    @Test
    public void feedCardActionsPostAndTheCardsChange() {
        app.press("Skip").press("Dismiss");
        assertFalse(app.texts().toString(), app.texts().contains("Your lab results"));
        app.press("Accept");
        assertTrue(app.texts().toString(), app.texts().contains("Your appointment has been moved."));
    }

    /** On the default phone screen the whole menu's list scrolls above its Cancel, which closes it. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theMenuComesFromTheServerAndIsSearched() {
        app.press("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Visits"));
        app.tapIn("More", "View all menu options").click(R.id.wp_menu_cancel_button);
        assertNull(app.view(MenuView.class));
        app.tapIn("More", "View all menu options");
        RecyclerView list = app.view(MenuView.class).findViewById(R.id.wp_menu_recycler_view);
        list.scrollBy(0, list.getHeight());
        assertTrue(app.idle().texts().toString(), app.texts().contains("Billing Summary"));
        app.type("Search the menu", "labs");
        assertTrue(app.texts().toString(), app.texts().contains("Test Results"));
        assertFalse(app.texts().toString(), app.texts().contains("Billing Summary"));
        app.type("Search the menu", "nothing like it");
        assertTrue(app.texts().toString(), app.texts().contains("No results found"));
        app.type("Search the menu", "mail");
        Activity home = app.screen();
        pressIn(app.view(MenuView.class), "Messages");
        assertNotEquals(home, app.screen());
    }

    @Test
    public void theProxyChooserRemembersTheChoice() {
        app.press("Skip").tap("Switch patients");
        assertTrue(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        app.view(Switch.class).performClick();
        pressIn(app.view(ProxySplashScreenView.class), "Sam");
        assertEquals(app.texts().toString(), "Sam", app.texts().get(1));
        openHome();
        assertFalse(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        assertEquals(app.texts().toString(), "Sam", app.texts().get(1));
    }

    @Test
    public void samsMenuListsOnlyWhatSamMayOpen() {
        app.press("Skip").tap("Switch patients");
        pressIn(app.view(ProxySplashScreenView.class), "Sam");
        app.tapIn("More", "View all menu options");
        assertFalse(app.texts().toString(), app.texts().contains("Visits") || app.texts().contains("Messages"));
        app.press("Account Settings");
        assertEquals("AccountSettingsActivity", app.screen().getClass().getSimpleName());
    }

    /** On the default phone screen a finger scrolls the persons up and chooses one: the remember row stays below them. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void theChooserShowsOncePerLoginAndTheHeadersSwitchPatientsShowsItAgain() {
        app.press("Skip");
        openHome(); // the tour was this login's overlay
        assertFalse(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        app.tap("Switch patients");
        assertTrue(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        View persons = app.view(ProxySplashScreenView.class).findViewById(R.id.wp_scroll_view);
        persons.scrollBy(0, persons.getHeight());
        app.idle().touch("Sam");
        assertFalse(app.texts().toString(), app.texts().contains("Choose someone to begin"));
        assertEquals(app.texts().toString(), "Sam", app.texts().get(1));
    }

    /** Opens the refills web page of the patient shown, the way a feature opens its page. */
    private WebView openRefills() {
        UserContext user = ContextProvider.getInstance().getUserContext(Session.getWebServer(), Session.getUser());
        MyChartWebArgs args = new MyChartWebArgs(user, ContextProvider.getInstance().getPatientContext(Session.getWebServer(),
                Session.getUser(), Session.getCurrentPatientAccess()), "medrefill", new ArrayList<>());
        app.open(ComponentActivity.createIntent(app.screen(), MyChartWebViewFragment.newWebViewFragment(args, null, "Refills",
                MyChartWebViewFragment.ButtonStyle.NONE)));
        return app.view(WebView.class);
    }

    @Test
    public void aFeaturesWebPageLoadsWithItsTokenAndClosesThroughTheBridge() throws Exception {
        app.press("Skip");
        WebView web = openRefills();
        Activity page = app.screen();
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/inside.asp?token="));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://localhost/elsewhere");
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("This link opens another app: http://localhost/elsewhere"));
        // Declining closes the page, as the app's host does for a jump it does not take.
        app.tap("Cancel");
        assertNotEquals(page, app.screen());

        web = openRefills();
        page = app.screen();
        shadowOf(web).getDownloadListener().onDownloadStart(app.server().baseUrl() + "/MyChart/webblobfile.asp?document=visit-summary",
                "", "", "application/pdf", 0);
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("Do you want to download this file?"));
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method close = bridge.getClass().getMethod("closeWindow");
        close.setAccessible(true);
        close.invoke(bridge);
        app.idle();
        // Before closing, the page is asked for its logout link: the host's script engine answers (none here).
        shadowOf(web).getLastEvaluatedJavascriptCallback().onReceiveValue("\"\"");
        app.idle();
        assertNotEquals(page, app.screen());
    }

    @Test
    public void thePdfViewerShowsABrokenFilesError() {
        app.open(PdfViewerActivity.createIntent(app.screen(), "<html>not a pdf</html>".getBytes(StandardCharsets.US_ASCII),
                "statement.pdf", true, false, "1"));
        assertTrue(app.texts().toString(), app.texts().contains("The PDF file could not be opened."));
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void thePdfViewerShowsAFilesPagesAndCopiesItToDownloads() throws Exception {
        byte[] pdf = getClass().getResourceAsStream("/two-pages.pdf").readAllBytes();
        app.open(PdfViewerActivity.createIntent(app.screen(), pdf, "statement.pdf", true, false, "1"));
        assertTrue(app.texts().toString(), app.texts().contains("Page 1 of 2"));
        PdfView pages = app.view(PdfView.class);
        long now = SystemClock.uptimeMillis();
        for (int y = 400; y >= 0; y -= 50) {
            pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 400 - y, y == 400 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 160, y, 0));
        }
        pages.dispatchTouchEvent(MotionEvent.obtain(now, now + 1000, MotionEvent.ACTION_UP, 160, 0, 0));
        app.idle();
        assertTrue(app.texts().toString(), app.texts().contains("Page 2 of 2"));

        // Copying to Downloads is offered where the platform cannot show a PDF (below Android 8).
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.N_MR1);
        try {
            shadowOf(app.screen().getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            PdfFragment viewer = PdfFragment.newInstanceFromBytes(app.screen(), pdf, null, false);
            app.open(ComponentActivity.createIntent(app.screen(), viewer)).tap("Download");
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        File[] downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, downloads.length);
        assertArrayEquals(pdf, Files.readAllBytes(downloads[0].toPath()));
    }

    @Test
    public void theLinkedOrganisationBannerOpensItsPopup() {
        app.press("Skip");
        assertTrue(app.texts().toString(), app.texts().contains("Some of your information from Lakeside Clinic could not be loaded."));
        app.press("Some of your information from Lakeside Clinic could not be loaded.");
        assertTrue(app.texts().toString(), app.texts().contains("Organization that could not be reached"));
        assertEquals(1, app.texts().stream().filter("Lakeside Clinic"::equals).count());
    }

    /** alex logs out (Account Settings' menu) and taylor logs in: taylor's linked organisation, Hillcrest, answers; taylor, alone, is not offered a chooser. */
    @Test
    @Config(qualifiers = "w320dp-h470dp")
    public void noLinkedOrganisationBannerWhenNoneFails() {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "settings").press("Account Settings")
                .menu(R.id.myc_postloginmenu_logout).login("taylor", "taylor-pass-6");
        assertTrue(app.shown(), app.texts().contains("Taylor") && app.texts().stream().noneMatch(text -> text.contains("could not be loaded")));
        assertFalse(app.shown(), app.texts().contains("Choose someone to begin"));
    }

    @Test
    public void anAllergysInlineEducationLinkOpensItsPage() throws Exception {
        app.open(WPAPIHealthSummary.makeHealthSummaryIntent(app.screen()));
        app.press("Penicillin");
        String page = app.webPageText();
        // The allergy's education page opens inside the app, asked for by the allergy's master file and id.
        assertTrue(page, page.contains("<h1>Education</h1>") && page.contains("LPL AL1"));
    }

    @Test
    public void providerPhotosLoadOnTheFeed() {
        app.press("Skip");
        ImageView photo = (ImageView) app.view(ProviderImageView.class).getChildAt(0);
        assertTrue(photo.getDrawable() instanceof CircularBitmapDrawable);
        Canvas canvas = new Canvas(Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888));
        photo.getDrawable().draw(canvas);
        // The loaded photo is drawn into the circle; the placeholder draws only circles (and the initial).
        assertTrue(ShadowCanvas.visualize(canvas), ShadowCanvas.visualize(canvas).contains("Bitmap for"));
    }

    @Test
    public void theCareTeamShowsItsTutorialOverlayOnce() {
        app.press("Skip");
        app.tapIn("More", "View all menu options").press("Care Team");
        // The list asks for its overlay each time it comes to the front; the first time, before its menu is laid out.
        app.open(WPAPIHealthSummary.makeHealthSummaryIntent(app.screen())).back();
        // On a phone the sort control is the menu's filter icon; the overlay's step names it.
        assertTrue(app.texts().toString(), app.texts().contains("Sort by"));
        app.tap("Done");
        app.open(WPAPIHealthSummary.makeHealthSummaryIntent(app.screen())).back();
        assertTrue(app.texts().toString(), app.texts().contains("Dr. Rivera") && !app.texts().contains("Sort by"));
    }
}
