package epic.mychart.android.library.prelogin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;


import epic.mychart.android.AppDriver;
import epic.mychart.android.DeviceKeyStore;
import epic.mychart.android.library.passcode.PasscodeSettingActivity;

/**
 * Fingerprint log-in (issue 7), waiting: the prompt needs the AES key that the account settings'
 * fingerprint switch creates (AddFingerprintCallback:28, KeyStoreHelper.createKey), which this test
 * skips, and the host's key store stand-in (DeviceKeyStore) has no AES key generator nor the
 * "AES/CBC/PKCS7Padding" cipher (FingerprintPrompt.prepareAuthentication:170-183): the prompt falls
 * back to "The fingerprints on this device have changed".
 */
@RunWith(RobolectricTestRunner.class)
public class PreLoginJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private AppDriver app;

    @Before
    public void start() throws Exception {
        DeviceKeyStore.install();
        app = AppDriver.start();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void fingerprintLoginGoesThroughTheDevicesPrompt() {
        shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_FINGERPRINT, true);
        ShadowFingerprintManager fingerprints = Shadow.extract(context.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        app.tapRow("Springfield").tapRow("Riverside Health").login("alex", "alex-pass-1");
        app.open(PasscodeSettingActivity.createIntent(context, PasscodeSettingActivity.PasscodeSettingType.NEW, "alex-pass-1"));
        app.tap("1").tap("2").tap("3").tap("4").tap("1").tap("2").tap("3").tap("4");
        epic.mychart.android.library.utilities.ThisDeviceStore.enableFingerprintForCurrentUser(context);

        app.open(new Intent(context, SplashActivity.class));
        assertNotNull(((LoginActivity) app.screen()).getSupportFragmentManager()
                .findFragmentByTag("LoginViewHandler#initiateFingerprintLogin"));
        fingerprints.authenticationSucceeds();
        app.idle();
        assertFalse(app.screen().getClass().getSimpleName(), app.screen() instanceof LoginActivity);
    }

}
