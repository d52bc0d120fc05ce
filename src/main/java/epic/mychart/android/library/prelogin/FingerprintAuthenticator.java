/*
 * Connects the platform fingerprint API to a three-method callback. A caller builds it with a
 * FingerprintManager, a Context and a FingerprintAuthCallback, then calls authenticate with a
 * CryptoObject. The platform reports back through the overridden AuthenticationCallback methods,
 * which become onSuccess or onError. cancel stops a running scan through the shared
 * CancellationSignal and sets cancelRequested, so the cancellation error the platform then raises
 * is dropped instead of being forwarded as onError.
 */
package epic.mychart.android.library.prelogin;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;

import epic.mychart.android.library.utilities.PermissionUtils;

/**
 * Wraps FingerprintManager authentication and reports the outcome to a FingerprintAuthCallback.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintAuthenticator extends FingerprintManager.AuthenticationCallback {

    /**
     * onError receives either a FingerprintManager error code or -1; this class uses -1 both when
     * fingerprint use is unavailable and when a finger is read but not recognized.
     */
    public interface FingerprintAuthCallback {
        void onSuccess();
        void onCancel(boolean byUser);
        void onError(int errorCode);
    }

    private final FingerprintManager fingerprintManager;
    private final FingerprintAuthCallback callback;
    /**
     * Created fresh on each authenticate call and set to null by cancel, so it is non-null only
     * while a scan may be running.
     */
    private CancellationSignal cancellationSignal;
    private Context context;
    /**
     * Reset by authenticate and set by cancel; onAuthenticationError uses it to tell a requested
     * cancellation apart from real errors.
     */
    private boolean cancelRequested;

    FingerprintAuthenticator(FingerprintManager fingerprintManager, Context context, FingerprintAuthCallback callback) {
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
        this.context = context;
    }

    /**
     * Determines if the fingerprint manager is available.
     * @return True if it is available, false if not.
     */
    public boolean isAvailable() {
        // The SDK check comes first, so the FingerprintManager queries run only on API 23 or later
        // and only when USE_FINGERPRINT is granted.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) && PermissionUtils.isPermissionGranted(context, Manifest.permission.USE_FINGERPRINT)
                && fingerprintManager.isHardwareDetected() && fingerprintManager.hasEnrolledFingerprints();
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // Without this check, calling cancel (for example from FingerprintPrompt.onPause) would
        // come back as FINGERPRINT_ERROR_CANCELED and reach the prompt as an error.
        if (cancelRequested && errorCode == FingerprintManager.FINGERPRINT_ERROR_CANCELED) {
            return;
        }
        callback.onError(errorCode);
    }

    @Override
    public void onAuthenticationFailed() {
        // -1 is not FINGERPRINT_ERROR_LOCKOUT, so FingerprintPrompt.handleError shows its retry
        // error view and keeps the dialog open.
        callback.onError(-1);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        callback.onSuccess();
    }

    /**
     * Starts the fingerprint key authentication process.
     * @param cryptoObject The CryptoObject to start the fingerprint key with.
     */
    public void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        if (!isAvailable()) {
            callback.onError(-1);
            return;
        }

        // cancelRequested is cleared, so a cancel from an earlier attempt cannot hide errors from
        // this one.
        cancellationSignal = new CancellationSignal();
        cancelRequested = false;
        // isAvailable has already checked the same permission; this check returns without calling
        // the callback.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Flags 0 and a null Handler, so the platform delivers the callbacks on the main thread's
        // looper.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Cancels the authentication process.
     * @param byUser True if the user cancelled, false if not.
     */
    public void cancel(boolean byUser) {
        if (cancellationSignal != null) {
            cancellationSignal.cancel();
            cancellationSignal = null;
        }
        // Set, and onCancel called, even when no scan was running.
        cancelRequested = true;
        callback.onCancel(byUser);
    }
}
