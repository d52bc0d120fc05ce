/*
 * Checks the static facades a host app calls, in one session. The same static methods are asked
 * before and after login, so the order of the steps matters: nothing is passed to them that
 * describes the login. The intents they return are opened through the driver, as a host would
 * start them.
 */
package epic.mychart.android.library.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.api.accountsettings.WPAPIAccountSettings;
import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.api.messages.WPAPIMessages;

/**
 * The host-app API facades: before login each feature answers NOT_AUTHENTICATED and
 * gives no intent; after login its access result is ACCESS_ALLOWED and its intent opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class WPAPIJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void facadesAnswerAccessAndOpenTheirFeature() {
        // Asked on the first screen, before any login.
        assertEquals(WPAccessResult.NOT_AUTHENTICATED, WPAPIMessages.accessResultForMessageList());
        // Before login the facade returns null instead of an intent.
        assertNull(WPAPIMessages.makeMessageListIntent(app.screen()));
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        assertEquals(WPAccessResult.ACCESS_ALLOWED, WPAPIMessages.accessResultForMessageList());
        // The intent is built with the current activity as its context and opened through the
        // driver.
        app.open(WPAPIMessages.makeMessageListIntent(app.screen()));
        assertEquals("MessagesActivity", app.screen().getClass().getSimpleName());
        // Account settings is asked from the messages screen, so the answer does not depend on
        // being on the home page.
        assertEquals(WPAccessResult.ACCESS_ALLOWED, WPAPIAccountSettings.accessResultForAccountSettings());
        Intent settings = WPAPIAccountSettings.makeAccountSettingsIntent(app.screen());
        app.open(settings);
        assertEquals("AccountSettingsActivity", app.screen().getClass().getSimpleName());
    }
}
