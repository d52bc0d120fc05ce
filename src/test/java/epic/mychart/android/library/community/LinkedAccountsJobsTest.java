package epic.mychart.android.library.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.api.linkmyaccounts.WPAPILinkMyAccounts;

/**
 * Linked accounts (issue 13) from the start against the server replacement: alex's account is
 * linked to Lakeside Clinic (DXO2001). The organisation's web site is not rebuilt: the web modes
 * open the server's plain page.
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
        app.idle().open(CommunityOnboardingActivity.createIntent(app.screen(), R.string.wp_community_onboarding_title_generic, 0));
        assertTrue(app.texts().toString(), app.texts().contains("Your accounts are linked."));
    }
}
