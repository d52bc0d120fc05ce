/*
 * Logs in as alex and opens the linked-accounts screens, some by intent because no tap reaches
 * them, checking each web mode by the heading the server returns. The background-update test
 * follows a link out of a web page, goes back, then advances the main looper's clock so the app's
 * next status request runs and the health summary shows the outcome and a toast. Tests that open a
 * web activity by intent finish it and idle before opening the next, so each screen is gone before
 * the following one is read.
 */
package epic.mychart.android.library.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URI;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.linkmyaccounts.WPAPILinkMyAccounts;

/**
 * Linked accounts from the start against the server replacement: alex's account is
 * linked to Lakeside Clinic (DXO2001), whose data the health summary names. The organisation's web
 * site is not rebuilt: the web modes open the server's plain page.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkedAccountsJobsTest {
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
    public void manageMyAccountsOpensItsWebModeAndOnboarding() {
        app.open(WPAPILinkMyAccounts.makeLinkMyAccountIntent(app.screen()));
        assertEquals("WebCommunityManageMyAccountsActivity", app.screen().getClass().getSimpleName());
        // Closed as the user leaves it, so its refresh receiver goes with it.
        app.screen().finish();
        // No tap reaches the onboarding: nothing calls the manage page's showIntroduction, and the
        // first connection that opens it when done has no way in either.
        app.idle().open(CommunityOnboardingActivity.createIntent(app.screen(), R.string.wp_community_onboarding_title_generic, 0));
        assertTrue(app.texts().toString(), app.texts().contains("Your accounts are linked."));
    }

    /**
     * alex's linked organisations update in the background (H2GPP_ASYN_LOADING): the manage page's
     * link of Lakeside Clinic marks it as updating; the health summary shows the update, then its
     * outcome (Lakeside's link fails), and the completion message names it.
     */
    @Test
    public void anOrganisationsUpdateLinkShowsItUpdatingThenItsOutcome() throws Exception {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "allergies").press("Health Summary");
        String page = app.press("Some allergies from other organizations may be out of date.").webPageText();
        // The link is found by its visible text, and its href is taken from group 1 so it can be
        // resolved against the page's own address.
        Matcher link = Pattern.compile("href=\"([^\"]+)\">Update Lakeside Clinic<").matcher(page);
        assertTrue(page, link.find());
        // Resolving keeps a relative href working; back leaves the web page so the native summary,
        // now marked as updating, can be read.
        app.followLink(URI.create(app.webPage()).resolve(link.group(1)).toString()).back();
        assertTrue(app.shown(), app.texts().contains("Updating information from your other organizations\u2026"));
        // idleFor moves the main looper's clock forward five seconds so the delayed status request
        // runs; idle then runs the work that request posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next ask for the status
        app.idle();
        assertTrue(app.shown(), app.texts().contains("Some information from your other organizations could not be loaded."));
        // The toast is the completion message, read after the outcome so that it is the latest
        // one.
        String message = ShadowToast.getTextOfLatestToast();
        assertTrue(message, message.contains("update your records from Lakeside Clinic"));
    }

    @Test
    public void theHealthSummarysOtherOrganisationsBannerOpensTheLinkedTab() throws Exception {
        app.press("Skip").tapIn("More", "View all menu options").type("Search the menu", "allergies").press("Health Summary");
        app.press("Some allergies from other organizations may be out of date.");
        String link = app.webPageText();
        // The banner opens the manage page on its linked tab, which the plain page echoes as "tab
        // = linked".
        assertTrue(link, link.contains("<h1>communitymanage</h1>") && link.contains("tab = linked"));
    }

    /**
     * No tap reaches these: the update page opens in place of the linked tab only where the server
     * has H2GPPR2D2 (the seeded organisation has not), and nothing opens the first connection.
     */
    @Test
    public void updateAndFirstConnectionOpenTheirWebModes() throws Exception {
        app.open(WebCommunityUpdateMyAccountsActivity.createUpdateIntent(app.screen(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MEDICATION));
        String update = app.webPageText();
        app.screen().finish();
        app.idle().open(new android.content.Intent(app.screen(), WebCommunityInitialConnectionActivity.class));
        String first = app.webPageText();
        app.screen().finish();
        app.idle();
        // Both activities were finished before these assertions, so a failing assertion leaves no
        // web activity open for teardown.
        assertTrue(update, update.contains("<h1>communityrefresh</h1>"));
        assertTrue(first, first.contains("<h1>communityinitial</h1>"));
    }
}
