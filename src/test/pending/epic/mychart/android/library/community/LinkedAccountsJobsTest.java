package epic.mychart.android.library.community;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.brivitra.patientengagement.core.component.IH2GManageMyAccountComponentAPI;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.utilities.CommunityUtils;

/**
 * Linked accounts (issue 13) from the start against the server replacement: alex's account is
 * linked to Lakeside Clinic (DXO2001). The organisation's web site is not rebuilt: the web modes
 * open the server's plain page.
 * Pending: the status answer reaches the app's CommunityUpdateReceiver through LocalBroadcastManager,
 * whose instance (static) outlives each test's application in the shared Robolectric sandbox; the
 * receiver then clears the updating marks in the first test's preferences, not this one's. It can
 * pass once AppDriver's process end also drops LocalBroadcastManager's instance.
 * Pending too: the update and first-connection web modes wait on WebSessionManager for a web
 * session; none is asked of the server and no page loads (webPage() stays null).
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
    public void refreshAsksForTheUpdatingOrganisationsAndClearsThem() {
        CommunityUtils.setUpdatingPref(app.screen(), true, "DXO2001", "");
        CommunityOrganizationManager.refreshOrganizations(app.screen());
        app.idle();
        assertFalse(CommunityUtils.getUpdatingPrefKeys(app.screen()).contains("DXO2001"));
    }

    @Test
    public void updateAndFirstConnectionOpenTheirWebModes() {
        app.open(WebCommunityUpdateMyAccountsActivity.createUpdateIntent(app.screen(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MEDICATION));
        String update = app.webPage();
        app.screen().finish();
        app.idle().open(WebCommunityManageMyAccountsActivity.createLinkOrgIntent(app.screen(), IH2GManageMyAccountComponentAPI.CommunityUpdateContext.MANAGEMYACCOUNT));
        String link = app.webPage();
        app.screen().finish();
        app.idle();
        assertNotNull(update);
        assertTrue(link, link.contains("tab=linked"));
    }
}
