/*
 * Exercises the account settings screen. @Before logs in, closes the passcode offer with Skip and
 * opens settings through the menu search, so every test starts on that screen. A saved setting is
 * checked by leaving the screen and reopening it through accountSettings(), so the switch is read
 * from a newly built screen. The password reset test calls the service directly and then reads the
 * account held by the server replacement.
 */
package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * Account settings jobs run from the start against the server replacement (alex has
 * one other device, "Alex's tablet"): the home page's menu opens the settings.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        // Skip closes the offer that follows login, which puts the home page's menu on screen for
        // accountSettings().
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1").press("Skip");
        accountSettings();
    }

    /** Opens the account settings from the home page's menu. */
    private AppDriver accountSettings() {
        // Searches the menu for "settings" instead of scrolling to the entry, and returns the
        // driver so callers can chain more steps.
        return app.tapIn("More", "View all menu options").type("Search the menu", "settings").press("Account Settings");
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void devicesAreListedAndOneIsRemoved() {
        assertTrue(app.texts().toString(), app.texts().contains("Alex's tablet"));
        // Remove is tapped twice: once on the device's row and once to confirm.
        app.tap("Remove").tap("Remove");
        assertFalse(app.texts().toString(), app.texts().contains("Alex's tablet"));
    }

    @Test
    public void passcodeNeedsThePasswordVerifiedFirst() {
        // The passcode switch does not turn on by itself; it opens password verification first.
        app.click(R.id.wp_acs_passcode_switch);
        assertEquals("VerifyPasswordActivity", app.screen().getClass().getSimpleName());
        app.type(R.id.verify_password, "wrong").click(R.id.verify_button);
        assertTrue(app.texts().toString(), app.texts().contains("Your password is not correct. Please try again."));
        // OK closes the error dialog, then the right password goes into the same field.
        app.tap("OK").type(R.id.verify_password, "alex-pass-1").click(R.id.verify_button);
        assertEquals("PasscodeSettingActivity", app.screen().getClass().getSimpleName());
    }

    @Test
    public void fingerprintIsSetUpAfterThePasswordIsVerified() {
        // The device is given a fingerprint feature. The screen is then left and reopened so that
        // it is built with the feature present.
        org.robolectric.Shadows.shadowOf(app.screen().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        app.back();
        // OK answers the dialog the switch raises before verification starts.
        accountSettings().click(R.id.wp_acs_fingerprint_switch).tap("OK");
        assertEquals("VerifyPasswordActivity", app.screen().getClass().getSimpleName());
        app.type(R.id.verify_password, "alex-pass-1").click(R.id.verify_button);
        // shown() is the failure message, so a failing run prints the screen's contents.
        assertTrue(app.shown(), ((android.widget.CompoundButton) app.screen().findViewById(R.id.wp_acs_fingerprint_switch)).isChecked());
    }

    @Test
    public void pushTurnedOffIsSavedForThisDevice() {
        // Leaving and reopening reads the switch back from what was saved, not from the view that
        // was just clicked.
        app.click(R.id.wp_acs_push_switch).back();
        accountSettings();
        assertFalse(((android.widget.CompoundButton) app.screen().findViewById(R.id.wp_acs_push_switch)).isChecked());
    }

    @Test
    public void pushTurnedOnWithoutPlayServicesStaysOff() {
        // The first click turns push off. The second tries to turn it back on, and Yes answers the
        // prompt that follows. The host has no Play services, so after reopening the switch still
        // reads off.
        app.click(R.id.wp_acs_push_switch).click(R.id.wp_acs_push_switch).tap(app.screen().getString(R.string.wp_generic_yes)).back();
        accountSettings();
        assertFalse(((android.widget.CompoundButton) app.screen().findViewById(R.id.wp_acs_push_switch)).isChecked());
    }

    @Test
    public void resetPasswordChangesTheLoginPassword() {
        List<Integer> statuses = new ArrayList<>();
        // The listener records 1 on success and 0 on error. Comparing against a one-element list
        // catches both an error and a second callback.
        PasswordResetService.resetPassword("alex-pass-1", "alex-pass-9", new PasswordResetService.ResetPasswordListener() {
            @Override
            public void onSuccess(PasswordResetResponse response) {
                statuses.add(1);
            }

            @Override
            public void onError(epic.mychart.android.library.customobjects.ServerResponse serverResponse) {
                statuses.add(0);
            }
        });
        // idle runs the queued work, so the call and its callback finish before the asserts.
        app.idle();
        assertEquals(List.of(1), statuses);
        // The server replacement now stores the new password, so a later login in the same session
        // would need it.
        assertEquals("alex-pass-9", app.server().state().account("alex").password);
    }
}
