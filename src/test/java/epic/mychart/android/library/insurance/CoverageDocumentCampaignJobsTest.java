package epic.mychart.android.library.insurance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.documentcenter.WebDocumentCenterActivity;
import epic.mychart.android.library.letters.WebLettersActivity;
import epic.mychart.android.library.screenings.WebScreeningsActivity;
import epic.mychart.android.library.springboard.MainActivity;
import epic.mychart.android.library.symptomchecker.SymptomCheckerWebViewActivity;
import epic.mychart.android.library.webapp.Parameter;

/**
 * Jobs of issue 11 (insurance, documents, letters, campaigns, symptom checker, screenings) run from
 * the launcher against the server replacement, with alex's seeded coverages, documents and
 * screenings, and jordan's campaign cards.
 */
@RunWith(RobolectricTestRunner.class)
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

    @Test
    public void coveragesAndAnIdCard() {
        app.login("alex", "alex-pass-1");
        app.open(new Intent(app.screen(), InsuranceActivity.class));
        assertTrue(app.shown(), app.shown().contains("Riverside Health Plan PPO") && app.shown().contains("Bright Smile Dental"));
        app.press("Riverside Health Plan PPO");
        assertEquals("CoverageDetailsActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPage(), app.webPage().contains("RHP-448120"));
    }

    @Test
    public void documentCenterDownloadsADocument() throws Exception {
        app.login("alex", "alex-pass-1");
        app.open(new Intent(app.screen(), WebDocumentCenterActivity.class));
        assertTrue(app.webPageText().contains("documentcenter"));
        app.followLink(app.server().baseUrl() + stubs.server.Server.ORG_PATH + "/inside.asp?dcsid=DCS1001&docExt=pdf");
        assertTrue(app.screen().getClass().getName(), app.screen().getClass().getSimpleName().contains("Pdf"));
    }

    @Test
    public void lettersOpenTheirPage() throws Exception {
        app.login("alex", "alex-pass-1");
        app.open(new Intent(app.screen(), WebLettersActivity.class));
        assertTrue(app.webPageText().contains("Letters"));
    }

    @Test
    public void campaignCardsAreShownOpenedAndDismissed() {
        app.login("jordan", "jordan-pass-2");
        app.open(new Intent(app.screen(), MainActivity.class));
        assertTrue(app.shown(), app.shown().contains("Time for your flu shot"));
        app.press("Learn more");
        assertEquals("CampaignDetailActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.webPage(), app.webPage().contains("Flu shots are available"));
        app.back().click(R.id.wp_campaigncardlistitem_dismiss)
                .tap(app.screen().getString(R.string.wp_campaign_removal_confirm_action));
        assertFalse(app.shown(), app.shown().contains("Time for your flu shot"));
    }

    @Test
    public void symptomCheckerOpensItsPage() throws Exception {
        app.login("alex", "alex-pass-1");
        app.open(new Intent(app.screen(), SymptomCheckerWebViewActivity.class));
        assertTrue(app.webPageText().contains("symptomchecker"));
    }

    @Test
    public void screeningDetailsOpenTheirPage() throws Exception {
        app.login("alex", "alex-pass-1");
        ArrayList<Parameter> parameters = new ArrayList<>();
        parameters.add(new Parameter("type", "1"));
        parameters.add(new Parameter("template", "SCR1"));
        app.open(new Intent(app.screen(), WebScreeningsActivity.class).putParcelableArrayListExtra("ExtraParameters", parameters));
        String page = app.webPageText();
        assertTrue(page, page.contains("screeningdetails") && page.contains("SCR1"));
    }
}
