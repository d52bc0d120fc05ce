/*
 * Before each test the driver reaches the login screen of the seeded organisation. Most tests log
 * in as alex through fromMenu and press one feature in the full menu, while the campaign tests log
 * in as jordan and work on the springboard's cards. Native screens are checked by activity class
 * and shown text, and web ones by the page address or the text the server returns. The tall-screen
 * qualifier keeps every menu row laid out, so press can reach it.
 */
package epic.mychart.android.library.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * Insurance, document, letter, campaign, symptom checker and screening jobs run from
 * the launcher against the server replacement, with alex's seeded coverages, documents and
 * screenings (each feature opened from the home page's menu), and jordan's campaign cards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp") // the home page's whole menu is laid out (not scrolled) on a tall screen
public class CoverageDocumentCampaignJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    @After
    public void stop() {
        app.close();
    }

    /** Logs in as alex and taps the feature in the home page's menu (after the first login's tour). */
    private AppDriver fromMenu(String feature) {
        return app.login("alex", "alex-pass-1").press("Skip").tapIn("More", "View all menu options").press(feature);
    }

    @Test
    public void coveragesAndAnIdCard() {
        fromMenu("Insurance");
        assertTrue(app.shown(), app.shown().contains("Riverside Health Plan PPO") && app.shown().contains("Bright Smile Dental"));
        app.press("Riverside Health Plan PPO");
        assertEquals("CoverageDetailsActivity", app.screen().getClass().getSimpleName());
        // The value checked must appear in the address the details screen loads, not in its shown
        // text.
        assertTrue(app.webPage(), app.webPage().contains("RHP-448120"));
    }

    @Test
    public void documentCenterDownloadsADocument() throws Exception {
        fromMenu("Document Center");
        // The page lists the patient's documents; a tap on one's link downloads it.
        String page = app.webPageText();
        // The pattern matches only the Vaccination record's link, and only if that link carries a
        // dcsid parameter.
        java.util.regex.Matcher link = java.util.regex.Pattern.compile("<a href=\"([^\"]*dcsid=[^\"]*)\">Vaccination record</a>").matcher(page);
        assertTrue(page, page.contains("documentcenter") && link.find());
        // The href is read as written in the HTML, so its &amp; entities are turned back into &
        // before the link is resolved against the page's address.
        app.followLink(java.net.URI.create(app.webPage()).resolve(link.group(1).replace("&amp;", "&")).toString()).idle();
        // Any activity whose class name contains Pdf passes, and the screen must show the
        // document's name.
        assertTrue(app.screen().getClass().getName(), app.screen().getClass().getSimpleName().contains("Pdf"));
        assertTrue(app.shown(), app.shown().contains("Vaccination record"));
        // The prepared file (a file: URL) is read into the viewer, which then shows it.
        assertFalse(((androidx.fragment.app.FragmentActivity) app.screen()).getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void documentCenterNamesTheWebsiteWhenADocumentCannotBeLoaded() {
        // A link with an unknown dcsid makes the download fail, and the error names the
        // organisation's website.
        fromMenu("Document Center").followLink(app.server().baseUrl() + stubs.server.Server.ORG_PATH + "/inside.asp?dcsid=DCS9999&docExt=pdf");
        assertTrue(app.shown(), app.shown().contains("Try again on the Riverside Portal website."));
    }

    @Test
    public void lettersOpenTheirPage() throws Exception {
        fromMenu("Letters");
        assertEquals("WebLettersActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPageText().contains("Letters"));
    }

    @Test
    public void campaignCardsAreShownOpenedAndDismissed() {
        app.login("jordan", "jordan-pass-2").tap("Accept").tap("Not now"); // the terms, then the springboard's passcode offer
        assertTrue(app.shown(), app.shown().contains("Time for your flu shot"));
        app.press("Learn more");
        assertEquals("CampaignDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPage(), app.webPage().contains("Flu shots are available"));
        // Dismissing asks for confirmation; once the confirm label from resources is tapped, the
        // card is gone from the springboard.
        app.back().click(R.id.wp_campaigncardlistitem_dismiss)
                .tap(app.screen().getString(R.string.wp_campaign_removal_confirm_action));
        assertFalse(app.shown(), app.shown().contains("Time for your flu shot"));
    }

    @Test
    public void campaignCardsStandOnceAfterThePasswordIsAskedAgain() {
        app.login("jordan", "jordan-pass-2").tap("Accept").tap("Not now");
        // The device reads fingerprints: turning their login on asks for the password again, which refreshes the springboard.
        org.robolectric.Shadows.shadowOf(app.screen().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        app.press("Account Settings").click(R.id.wp_acs_fingerprint_switch).tap("OK")
                .type(R.id.verify_password, "jordan-pass-2").click(R.id.verify_button).back();
        // If the refresh had added the card a second time, dismissing one would leave the other,
        // and the flu-shot text would still show.
        app.touch(R.id.wp_campaigncardlistitem_dismiss).tap(app.screen().getString(R.string.wp_campaign_removal_confirm_action));
        assertFalse(app.shown(), app.shown().contains("Time for your flu shot"));
    }

    @Test
    public void symptomCheckerOpensItsPage() throws Exception {
        fromMenu("Symptom Checker");
        assertTrue(app.webPageText().contains("symptomchecker"));
    }

    @Test
    public void screeningDetailsOpenTheirPage() throws Exception {
        // The screenings lead the health summary's immunizations; the tuberculosis one asks for documents.
        fromMenu("Health Summary").selectTab("Immunizations");
        assertTrue(app.shown(), app.texts().contains("Tuberculosis screening") && app.texts().contains("Influenza vaccine"));
        // The screening's action button opens its details as a web activity, whose page text
        // carries SCR1.
        app.click(R.id.wp_screening_action_button);
        assertEquals("WebScreeningsActivity", app.screen().getClass().getSimpleName());
        String page = app.webPageText();
        assertTrue(page, page.contains("screeningdetails") && page.contains("SCR1"));
    }
}
