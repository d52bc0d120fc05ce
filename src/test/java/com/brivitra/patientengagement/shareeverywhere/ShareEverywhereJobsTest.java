/*
 * Opens Share Everywhere from the home menu search after login, requests a code for a named
 * recipient through its dialog, and checks the code's length and its expiry countdown. The
 * countdown is moved on by idling the main looper for simulated time, not by sleeping, so the test
 * takes no real minutes. One driver is created before the test and closed after it.
 */
package com.brivitra.patientengagement.shareeverywhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * Share Everywhere from the start against the server replacement: the code is valid
 * for 30 minutes.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareEverywhereJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // alex's home page: Share Everywhere from its menu.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1")
                .press("Skip").tapIn("More", "View all menu options").type("Search the menu", "share").press("Share Everywhere");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void aShareCodeIsGivenAndCountsDown() {
        assertTrue(app.shown(), app.shown().contains("For help, call 555-0199."));
        // The request button is clicked by its id and opens the dialog that asks who the code is
        // for.
        app.click(R.id.wp_share_everywhere_request_token_button);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.wp_share_everywhere_alert_edittext)).setText("Dr. Lee");
        app.tap("Get code");
        TextView token = app.screen().findViewById(R.id.wp_share_everywhere_share_token);
        // Spaces only group the characters; without them the code has 8.
        assertEquals(8, token.getText().toString().replace(" ", "").length());
        TextView expiration = app.screen().findViewById(R.id.wp_share_everywhere_share_token_expiration);
        String before = expiration.getText().toString();
        // The countdown has either already ticked below 30:00 or still reads exactly 30:00 when
        // the text is read.
        assertTrue(before, before.startsWith("This code expires in 29:") || before.equals("This code expires in 30:00."));
        // Two simulated minutes run the countdown's pending callbacks; only a change in the text
        // is asserted, not its new value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        assertNotEquals(before, expiration.getText().toString());
    }
}
