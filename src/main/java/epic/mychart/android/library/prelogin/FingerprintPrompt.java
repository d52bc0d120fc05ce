/*
 * A DialogFragment that runs a fingerprint check before stored login for one organization.
 * newInstance puts the WebServer and prompt text into the arguments, and onCreate reads them back
 * and builds a FingerprintAuthenticator whose results return through FingerprintCallbackAdapter to
 * handleSuccess and handleError. When the dialog shows, FingerprintShowListener calls
 * prepareAuthentication, which loads the organization's AES key, wraps an encrypting cipher in a
 * CryptoObject and starts the scan. The host hears the outcome through FingerprintPromptCallback.
 * The instance is kept across rotation, and pausing cancels the scan.
 */
package epic.mychart.android.library.prelogin;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import epic.mychart.android.library.R;

import epic.mychart.android.library.utilities.KeyStoreHelper;
import epic.mychart.android.library.utilities.TextHelper;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * A dialog that pops up and allows the user to authenticate via biometrics.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintPrompt extends DialogFragment {
    /**
     * Package-private so FingerprintShowListener can reach it; it comes from setListener or,
     * failing that, from the host context in onAttach.
     */
    FingerprintPromptCallback listener;
    private FingerprintAuthenticator authenticator;
    private WebServer webServer;
    private String promptText;
    private LinearLayout initialLayout;
    private LinearLayout errorLayout;
    private ImageView errorIcon;
    private TextView errorMessageView;
    private TextView messageView;
    /**
     * Stays true unless setListener received a non-null listener; in that case the listener
     * survives detach and re-attach.
     */
    private boolean clearListenerOnDetach = true;
    /**
     * Set only by handleSuccess, before it dismisses, so onDismiss can tell success from every
     * other way of closing.
     */
    private boolean authenticated = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that has not called setListener must implement FingerprintPromptCallback;
        // otherwise attaching throws ClassCastException.
        if (listener == null) {
            if (!(context instanceof FingerprintPromptCallback)) {
                throw new ClassCastException(context.toString() +
                        " must implement " + FingerprintPromptCallback.class.getName() +
                        " or setListener must be called.");
            }
            listener = (FingerprintPromptCallback) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            //Set the important stuff from activities
            webServer = args.getParcelable("epic.mychart.android.library.prelogin$webServer");
            promptText = args.getString("epic.mychart.android.library.prelogin$promptText", "");
        }
        // Building the authenticator here is harmless if it already exists, because
        // createAuthenticator does nothing when one is set.
        createAuthenticator(getContext());

        // Retain this instance so that it isn't destroyed when the user rotates the device.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Because the instance is retained, a listener taken from the old activity is dropped on
        // detach, and onAttach picks up the new host.
        if (clearListenerOnDetach) {
            listener = null;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // If we didn't authenticate successfully, that means the user canceled the authentication.
        if (!authenticated) {
            // Every close except the one after handleSuccess is reported here, including the
            // cancel button, lockout and failed preparation.
            listener.onDismissed();
        }
        if (authenticator != null) {
            // byUser is false, so the adapter does not dismiss the dialog again.
            authenticator.cancel(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (authenticator != null) {
            // cancel(true) makes the adapter dismiss the dialog, so leaving the screen closes the
            // prompt, and since authenticated stays false the host receives onDismissed.
            authenticator.cancel(true);
        }
    }

    /**
     * The argument keys must match those read in onCreate and prepareAuthentication; because
     * arguments are kept when the fragment manager re-creates the fragment, the values survive
     * re-creation.
     */
    public static FingerprintPrompt newInstance(Context context, WebServer webServer, String promptText) {
        FingerprintPrompt fingerprintPrompt = new FingerprintPrompt();
        Bundle args = new Bundle();
        args.putParcelable("epic.mychart.android.library.prelogin$webServer", webServer);
        args.putString("epic.mychart.android.library.prelogin$promptText", promptText);
        fingerprintPrompt.setArguments(args);
        return fingerprintPrompt;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.wp_fingerprint_login_prompt, null);
        messageView = (TextView) dialogView.findViewById(R.id.wp_fingerprint_login_message);
        initialLayout = (LinearLayout) dialogView.findViewById(R.id.wp_fingerprint_login_initial);
        errorLayout = (LinearLayout) dialogView.findViewById(R.id.wp_fingerprint_login_error_reading);
        errorIcon = (ImageView) dialogView.findViewById(R.id.wp_fingerprint_login_error_reading_image);
        errorMessageView = (TextView) dialogView.findViewById(R.id.wp_fingerprint_login_error_reading_textView);
        // When no prompt text was given, the default message names the organization's display
        // name; getString needs an attached context.
        if (TextHelper.isNullOrEmpty(promptText) && getContext() != null) {
            promptText = getString(R.string.wp_fingerprint_login_popup_message, webServer.getDisplayName());
        }
        messageView.setText(promptText);
        Dialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.wp_fingerprint_login_popup_title)
                .setNegativeButton(R.string.wp_fingerprint_login_popup_cancel, new CancelClickListener(this))
                .setView(dialogView)
                .create();
        // Authentication starts only once the dialog is on screen.
        dialog.setOnShowListener(new FingerprintShowListener(this));
        return dialog;
    }


    /**
     * Returns false only when a key store or cipher exception is caught; FingerprintShowListener
     * then dismisses and calls onPasswordFallback(true). Problems reported through the
     * authenticator's callback still return true.
     */
    final boolean prepareAuthentication() {
        boolean prepared = true;
        // Reads the WebServer from the arguments again when the field is not set.
        if (webServer == null) {
            webServer = getArguments().getParcelable("epic.mychart.android.library.prelogin$webServer");
        }
        if (authenticator == null) {
            createAuthenticator(getContext());
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            KeyStore keyStore = KeyStoreHelper.getKeyStore();
            // The key store must be loaded before getKey; null means no input stream or password.
            keyStore.load(null);
            // Both aliases come from the organization ID: the current alias is tried first, then
            // the fingerprint alias.
            SecretKey secretKey = (SecretKey) keyStore.getKey(KeyStoreHelper.getCurrentAlias(webServer.getOrganizationId()), null);
            if (secretKey == null) {
                // Fall back to the fingerprint key alias.
                secretKey = (SecretKey) keyStore.getKey(KeyStoreHelper.getFingerprintKeyAlias(webServer.getOrganizationId()), null);
            }
            // A null or invalidated key makes init throw InvalidKeyException, which is caught
            // below and turns into password fallback.
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            FingerprintManager.CryptoObject cryptoObject = new FingerprintManager.CryptoObject(cipher);
            authenticator.authenticate(cryptoObject);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | UnrecoverableKeyException | KeyStoreException | IOException | CertificateException | InvalidKeyException exception) {
            exception.printStackTrace();
            prepared = false;
        }
        return prepared;
    }

    /**
     * Creates an authenticator.
     * @param context The context object to reference.
     */
    private void createAuthenticator(Context context) {
        if (authenticator == null) {
            authenticator = new FingerprintAuthenticator(context.getSystemService(FingerprintManager.class), context, new FingerprintCallbackAdapter(this));
        }
    }

    /**
     * Sets the FingerprintPromptCallback listener object.
     *
     * @param listener The FingerprintPromptCallback listener object.
     */
    public void setListener(FingerprintPromptCallback listener) {
        this.listener = listener;
        // Passing null restores the default of clearing the listener on detach.
        clearListenerOnDetach = listener == null;
    }


    final void handleSuccess() {
        // Must be set before dismiss so that onDismiss does not also report onDismissed.
        authenticated = true;
        dismiss();
        listener.onAuthenticated();
    }

    final void handleError(int errorCode) {
        // On lockout no further scans are possible, so the prompt closes and asks for the password
        // with serviceUnavailable false. Other codes, including -1, keep the dialog open with the
        // error view.
        if (errorCode == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT) {
            dismiss();
            listener.onPasswordFallback(false);
        } else {
            //One inner view should be showing at a time.
            initialLayout.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
            errorMessageView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
            if (getContext() != null) {
                errorMessageView.announceForAccessibility(getString(R.string.wp_fingerprint_login_error_message));
            }
            // Shakes the error icon along a decaying horizontal path from 25 down to 6 pixels over
            // 1000 ms.
            ObjectAnimator.ofFloat(errorIcon, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(1000).start();
            listener.onErrorShown();
        }
    }

    public interface FingerprintPromptCallback {
        void onAuthenticated();
        void onPasswordFallback(boolean serviceUnavailable);
        void onDismissed();
        void onErrorShown();
    }
}
