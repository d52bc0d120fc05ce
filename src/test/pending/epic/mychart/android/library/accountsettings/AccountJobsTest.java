package epic.mychart.android.library.accountsettings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import epic.mychart.android.AppDriver;
import epic.mychart.android.library.R;

/**
 * Account settings jobs of issue 13 run from the start against the server replacement (alex has
 * one other device, "Alex's tablet").
 * Pending: the server adds the device, then AddFingerprintCallback makes the fingerprint key with
 * KeyStoreHelper.createKey (an AES key of AndroidKeyStore); the test's DeviceKeyStore stand-in gives
 * RSA only, so the callback throws (ServiceRequest logs it) and the switch stays off.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private AppDriver app;

    @Before
    public void start() throws Exception {
        app = AppDriver.start().tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.open(AccountSettingsActivity.makeIntent(app.screen()));
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void fingerprintIsSetUpAfterThePasswordIsVerified() {
        epic.mychart.android.DeviceKeyStore.install();
        org.robolectric.Shadows.shadowOf(app.screen().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_FINGERPRINT, true);
        app.open(AccountSettingsActivity.makeIntent(app.screen()));
        app.click(R.id.wp_acs_fingerprint_switch).tap("OK");
        assertEquals("VerifyPasswordActivity", app.screen().getClass().getSimpleName());
        app.type(R.id.verify_password, "alex-pass-1").click(R.id.verify_button);
        assertTrue(app.shown(), ((android.widget.CompoundButton) app.screen().findViewById(R.id.wp_acs_fingerprint_switch)).isChecked());
    }
}
