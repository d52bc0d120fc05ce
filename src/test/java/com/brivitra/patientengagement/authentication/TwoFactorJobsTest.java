/*
 * Drives the app through login with an account that must pass two-step verification, and covers
 * four routes: an SMS code entered wrong, resent, then accepted; an e-mail code resent, then
 * accepted; skipping enrolment; and opting in after an ordinary login. Each test begins from the
 * same two list taps in start and closes the driver in stop, so no screen carries over between
 * tests. Outcomes are read from the front screen's class name, the latest toast, the screen texts
 * and the test server's stored account state.
 */
package com.brivitra.patientengagement.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI.ITwoFactorInformation;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;
import epic.mychart.android.library.components.ComponentActivity;
import epic.mychart.android.library.utilities.Session;

/**
 * Two-factor login from the start against the server replacement: casey's login needs a
 * code (e-mail or phone; the code the messages would carry is 518273): the login opens the
 * enrolment screen, which goes on to the delivery choice or, skipped, opts the account out.
 */
@RunWith(RobolectricTestRunner.class)
public class TwoFactorJobsTest {
    /**
     * A fresh driver for each test: set in start, closed in stop.
     */
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Picks a region row and then an organization row, so every test begins at that
        // organization's login screen.
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void smsCodeWrongThenResentThenRightWithTheDeviceTrusted() {
        app.login("casey", "casey-pass-3");
        // Login stops at the enrolment screen instead of reaching the home page, which shows the
        // server demanded a second factor.
        assertEquals("TwoFactorEnrollmentActivity", app.screen().getClass().getSimpleName());
        assertTrue(app.texts().toString(), app.texts().contains("Two-step verification"));
        app.click(R.id.wp_begin_enrollment_button).click(R.id.wp_send_code_sms_button);
        // Six zeros are not the accepted code, so the test expects the wrong-code toast rather
        // than a new screen.
        app.type(R.id.wp_code_edit_text, "000000").click(R.id.wp_authenticate_code_button);
        assertEquals(app.screen().getString(R.string.wp_two_factor_error_wrong_code), ShadowToast.getTextOfLatestToast());
        // The resend must confirm on the SMS channel chosen when enrolment began.
        app.click(R.id.wp_resend_code_button);
        assertEquals(app.screen().getString(R.string.wp_two_factor_resend_code_confirmation_sms), ShadowToast.getTextOfLatestToast());
        app.type(R.id.wp_code_edit_text, "518273").click(R.id.wp_authenticate_code_button);
        assertNotEquals("TwoFactorEnrollmentActivity", app.screen().getClass().getSimpleName());
        // Exactly one trusted device is stored after success, and that record is what lets
        // logInAgain skip the second factor.
        assertEquals(1, app.server().state().account("casey").trustedDevices.size());
        // The trusted device logs in again without being asked.
        logInAgain();
    }

    /** Logs out from the home page and logs casey in again: the home page follows, no two-factor step. */
    private void logInAgain() {
        // Logging out returns to the login screen, so the same credentials can be entered without
        // repeating the organization taps.
        app.menu(R.id.myc_postloginmenu_logout).login("casey", "casey-pass-3");
        // The first argument is only the failure message, used when the front screen is not the
        // home host.
        assertEquals(app.shown(), "ComponentActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void skippingEnrolmentOptsOutAndLogsIn() {
        // The two skip taps and the finish button decline enrolment. Leaving the enrolment screen
        // shows the login still went through.
        app.login("casey", "casey-pass-3").tap("Skip for now").tap("Skip").click(R.id.wp_finish_button);
        assertNotEquals("TwoFactorEnrollmentActivity", app.screen().getClass().getSimpleName());
        // The opt-out is remembered.
        logInAgain();
    }

    @Test
    public void emailCodeResentThenRight() {
        app.login("casey", "casey-pass-3").click(R.id.wp_begin_enrollment_button).click(R.id.wp_send_code_email_button);
        app.click(R.id.wp_resend_code_button);
        // After choosing e-mail, the resend confirmation must name the e-mail channel, not SMS.
        assertEquals(app.screen().getString(R.string.wp_two_factor_resend_code_confirmation_email), ShadowToast.getTextOfLatestToast());
        app.type(R.id.wp_code_edit_text, "518273").click(R.id.wp_authenticate_code_button);
        assertNotEquals("TwoFactorEnrollmentActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void optInAfterLoginConfirmsItIsOn() {
        app.login("alex", "alex-pass-1");
        ITwoFactorInformation[] info = new ITwoFactorInformation[1];
        // The one-element array lets the lambda store its result, because a lambda can only
        // capture effectively final locals.
        new AuthenticationComponentAPI().loadTwoFactorInformation(Session.getUserContext(), result -> info[0] = result, null);
        // app.idle() runs before the arguments are evaluated, so the load callback has already
        // filled info[0] when the fragment is built.
        app.idle().open(ComponentActivity.createIntent(app.screen(), new AuthenticationComponentAPI().getTwoFactorFragment(Session.getUserContext(), info[0])));
        // Opting in asks for the password again before it offers the delivery choice.
        app.type(R.id.wp_password_edit_text, "alex-pass-1").click(R.id.wp_continue_button).click(R.id.wp_send_code_email_button);
        // This account's accepted code differs from the one used in the enrolment tests.
        app.type(R.id.wp_code_edit_text, "204816").click(R.id.wp_authenticate_code_button);
        assertTrue(app.texts().toString(), app.texts().contains(app.screen().getString(R.string.wp_two_factor_opt_in_confirm_subtitle_opt_in)));
        new AuthenticationComponentAPI().loadTwoFactorInformation(Session.getUserContext(), result -> info[0] = result, null);
        // Idling lets the second load's callback replace info[0] before isEnabled is checked.
        app.idle();
        assertTrue(info[0].isEnabled());
    }
}
