package epic.mychart.android.library.api.authentication;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.fragment.app.FragmentManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.prelogin.LoginHelper;
import epic.mychart.android.library.prelogin.LoginHelper.AuthError;
import epic.mychart.android.library.prelogin.LoginActivity;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * Authentication-related methods to log in, log out, or determine login states.
 */
@SuppressWarnings("unused")
public final class WPAPIAuthentication {
    /**
     * This field is public, static and non-final, so any caller can reassign it. Nothing in this
     * class reads it.
     */
    public static int WP_RESULT_CONTINUE_LOGIN = 10000;
    /**
     * There is a single process-wide listener slot. Setting a listener replaces the previous one,
     * and removing it leaves null.
     */
    private static IWPOnLogoutListener logoutListener;

    private WPAPIAuthentication(){}

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  Listener Definitions                                      //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private static LoginHelper.AuthWorkflowContext createLoginCallback(final IWPOnLoginListener listener) {
        // Adapts the public listener to the login helper's workflow context. Every call is
        // forwarded straight to the listener, so a null listener fails only when the helper first
        // calls one of these methods.
        return new LoginHelper.AuthWorkflowContext() {
            @Override
            public Context getContext() {
                return listener.getContext();
            }

            @Override
            public FragmentManager getSupportFragmentManager() {
                return listener.getSupportFragmentManager();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                listener.onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void startActivityForResult(Intent intent, int requestCode) {
                listener.startActivityForResult(intent, requestCode);
            }
        };
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                                                                            //
    //                                         Functions                                          //
    //                                                                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  Standard Login Functions                                  //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Start a login workflow using a username and password
     * @param username          Username to authenticate with
     * @param password          Password to authenticate with
     * @param requestCode       The request code used to identify the login event.
     * @return An AsyncTask that handles the login workflow
     */
    public static AsyncTask login(IWPOnLoginListener listener, String username, String password, int requestCode) {
        // The boolean argument is true for a username and password login and false for a token
        // login. This is the only difference between this call and loginWithToken.
        return LoginHelper.startLogin(createLoginCallback(listener), username, password, true, requestCode);
    }

    /**
     * Start a login workflow using a token as some authentication method (ie. OAuth or SAML SSO)
     * @param token             Token used for the login workflow
     * @param username          Username to authenticate with (set to null for SSO logins)
     * @param requestCode       The request code used to identify the login event.
     * @return An AsyncTask that handles the login workflow
     */
    public static AsyncTask loginWithToken(IWPOnLoginListener listener, String token, String username, int requestCode) {
        // The token goes in the slot that login() uses for the username, and the username goes in
        // the password slot, with the flag set to false.
        return LoginHelper.startLogin(createLoginCallback(listener), token, username, false, requestCode);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                             MyChart Secondary Login Functions                              //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Start a secondary login workflow using a passcode
     * @param passcode          The user's passcode
     * @param requestCode       The request code used to identify the login event.
     * @return An AsyncTask that handles the login workflow, or null when the passcode is wrong
     * (the listener then gets the failure)
     */
    public static AsyncTask loginWithPasscode(IWPOnLoginListener listener, String passcode, int requestCode) {
        return LoginHelper.startPasscodeLogin(createLoginCallback(listener), passcode, requestCode);
    }

    /**
     * Start a secondary login workflow using fingerprint authentication
     * @param requestCode       The request code used to identify the login event.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static void loginWithFingerprint(IWPOnLoginListener listener, int requestCode) {
        LoginHelper.startFingerprintLogin(createLoginCallback(listener), requestCode);
    }

    /**
     * Gets the username associated with secondary login
     * @param context           Context used for determining secondary login
     * @return The username associated with secondary login, or "" if secondary login is not enabled
     */
    public static String getUsernameForSecondaryLogin(Context context) {
        // The server is resolved before the enabled check, even though the early return below
        // never uses it.
        WebServer server = WebServer.getCurrentServer(context);
        // If neither passcode nor fingerprint login is enabled, an empty string is returned rather
        // than any stored username.
        if (!isPasscodeEnabled(context) && !isFingerprintEnabled(context)) {
            return "";
        }
        return ThisDeviceStore.getUsernameForUser(server.getOrganizationId());
    }

    /**
     * Gets a value indicating if fingerprint login is enabled for the server for the given context.
     * @param context           Context used for determining this information.
     * @return True if fingerprint login is enabled, false otherwise.
     */
    public static boolean isFingerprintEnabled(Context context) {
        return AccountSettingsSaver.isFingerprintEnabled(context, WebServer.getCurrentServer(context));
    }

    /**
     * Gets a value indicating if passcode login is enabled for the server of the given context.
     * @param context           Context used for determining this information.
     * @return True if passcode login is enabled, false otherwise.
     */
    public static boolean isPasscodeEnabled(Context context) {
        return AccountSettingsSaver.isPasscodeEnabled(WebServer.getCurrentServer(context));
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                         Logout                                             //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Handles logging out
     */
    public static void logout(Activity context) {
        // Both flags are passed as false; their meaning is defined by AuthState.logout.
        AuthState.logout(context, false, false);
    }

    /**
     * Gets a value indicating whether or not the SAML logout workflow has been completed.
     * @return True if the SAML logout workflow can be finished. False otherwise.
     */
    public static boolean isSAMLLogoutComplete() {
        return AuthState.isSamlLogoutFinished();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                         Helpers                                            //
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Gets a LoginResult from activity result data (Intent).
     * @param resultData Intent containing the result data.
     * @return A login result.
     */
    public static WPLoginResult getLoginResult(Intent resultData) {
        // Converts the error carried in the result intent through the mapping in
        // WPLoginResult.getLoginResult. Any AuthError that is not listed there becomes
        // SERVER_ERROR.
        return WPLoginResult.getLoginResult(LoginHelper.getAuthError(resultData));
    }

    /**
     * Gets an Intent to launch the Log In Activity of the mobile app.
     * @param context The context that will be used to launch the activity.
     * @return Intent to launch the Log In Activity
     */
    public static Intent makeLoginIntent(Context context) {
        return new Intent(context, LoginActivity.class);
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    //                                  Log out Listener                                          //
    ////////////////////////////////////////////////////////////////////////////////////////////////
    public static IWPOnLogoutListener getOnLogoutListener() {
        return logoutListener;
    }

    /**
     * Removes the listener hooks for logging out.
     */
    public static void removeOnLogoutListener() {
        logoutListener = null;
    }

    /**
     * Sets listener for when the user logs out.
     * @param listener Listener to set
     */
    public static void setOnLogoutListener(IWPOnLogoutListener listener) {
        logoutListener = listener;
    }

    /**
     * Listener for when logout is finished.
     */
    public interface IWPOnLogoutListener {
        /**
         * Called when logging out actually starts.
         */
        void onLogoutStarted(Activity logoutActivity);

        /**
         * Called when logging out is actually finished.
         */
        void onLogoutFinished(Activity logoutActivity);

        /**
         * Returns true if UI should be blocked in some way upon logging out and false otherwise.
         * @return If UI needs to be blocked during logout.
         */
        boolean shouldUseCustomUI();

        /**
         * Called when it is ok to dismiss/reset your UI.
         */
        void canDismissUI();
    }

    /**
     * Listener for login results
     */
    public interface IWPOnLoginListener {
        /**
         * Gets the context used for this workflow.
         * @return The context used for the workflow.
         */
        Context getContext();

        /**
         * Gets the fragment manager used by this workflow.
         * @return The fragment manager used by this workflow.
         */
        FragmentManager getSupportFragmentManager();

        /**
         * Gets information returned from a started activity for the request code used in {@link #login(IWPOnLoginListener, String, String, int)}
         * or {@link #loginWithToken(IWPOnLoginListener, String, String, int)} calls.
         * @param requestCode The request code originally supplied to startActivityForResult(),
         * allowing you to identify who this result came from.
         * @param resultCode The integer result code returned by the child activity
         * through its setResult().
         * @param data An Intent, which can return result data to the caller
         * (various data can be attached to Intent "extras").
         */
        @SuppressWarnings("UnusedParameters")
        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * Handles calling startActivityForResult for a given action.
         * @param intent The intent being started.
         * @param requestCode The request code supplied to start the intent.
         */
        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * List of possible errors.
     */
    public enum WPLoginResult {
        /**
         * No error
         */
        SUCCESS {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.Success.getErrorMessage(context);
            }
        },

        /**
         * An indeterminant error occurred.
         */
        FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.Failed.getErrorMessage(context);
            }
        },

        /**
         * The user canceled the authentication process.
         */
        USER_CANCELED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.UserCanceled.getErrorMessage(context);
            }
        },

        /**
         * The user's password has expired
         */
        PASSWORD_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.PasswordExpired.getErrorMessage(context);
            }
        },

        /**
         * User's account is inactive
         */
        ACCOUNT_INACTIVE {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.LoginInactive.getErrorMessage(context);
            }
        },

        /**
         * User's account is deleted
         */
        ACCOUNT_DELETED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.LoginDeleted.getErrorMessage(context);
            }
        },

        /**
         * User's account has expired
         */
        ACCOUNT_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.LoginExpired.getErrorMessage(context);
            }
        },

        /**
         * User has locked out account
         */
        MAX_ATTEMPTS_EXCEEDED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.MaxAttemptsExceeded.getErrorMessage(context);
            }
        },

        /**
         * App requires minimum mobile app version
         */
        APP_VERSION_TOO_LOW {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.AppVersionTooLow.getErrorMessage(context);
            }
        },

        /**
         * User account is only allowed to access via proxy
         */
        PROXY_ONLY {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.ProxyOnly.getErrorMessage(context);
            }
        },

        /**
         * A Server Error occurred.
         */
        SERVER_ERROR {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.LoginServerError.getErrorMessage(context);
            }
        },

        /**
         * Server is read-only, and authentication fails
         */
        READ_ONLY_SERVER {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.ReadOnlyServer.getErrorMessage(context);
            }
        },

        /**
         * User does not have access to any patients
         */
        NO_PATIENT_ACCESS {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.NoPatientAccess.getErrorMessage(context);
            }
        },

        /**
         * The user does not have security for MyChart
         */
        SECURITY_EXCEPTION {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.SecurityException.getErrorMessage(context);
            }
        },

        /**
         * Patients failed to load during login
         */
        PATIENTS_LOAD_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.PatientsLoadFailed.getErrorMessage(context);
            }
        },

        /**
         * The user cancelled the Terms and Conditions prompt during login
         */
        TERMS_CONDITIONS_DECLINED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.TermsConditionsDeclined.getErrorMessage(context);
            }
        },

        /**
         * The Terms and Conditions could not be loaded during login
         */
        TERMS_CONDITIONS_LOAD_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.TermsConditionsLoadFailed.getErrorMessage(context);
            }
        },

        /**
         * Secondary Login using an invalid auth token
         */
        SECONDARY_LOGIN_INVALID_AUTH_TOKEN {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.SecondaryLoginInvalidAuthToken.getErrorMessage(context);
            }
        },

        /**
         * Secondary Login using an invalidated username/password
         */
        SECONDARY_LOGIN_PASSWORD_CHANGE {
            @Override
            public String getErrorMessage(Context context) {
                return AuthError.SecondaryLoginPasswordChanged.getErrorMessage(context);
            }
        },

        /**
         * Secondary Login using incorrect passcode
         */
        SECONDARY_LOGIN_WRONG_PASSCODE {
            @Override
            public String getErrorMessage(Context context) {
                // The remaining-attempts count assumes a limit of 5 passcode attempts. For
                // example, 3 recorded attempts gives 2 remaining. It can reach zero or go negative
                // if the stored count is 5 or more, and that value is still formatted into the
                // message.
                int remaining = 5 - ThisDeviceStore.getPasscodeAttempts(CustomStrings.getDefaultKey());
                // When exactly one attempt is left, a dedicated message is shown instead of the
                // count-based string.
                if (remaining == 1) {
                    return context.getString(R.string.wp_login_alert_passcode_wrong_can_try);
                }
                return context.getString(R.string.wp_login_wrongpasscode_attempts_remaining, String.valueOf(remaining));
            }
        },

        /**
         * Secondary Login when passcode is not enabled for the selected server
         */
        SECONDARY_LOGIN_PASSCODE_NOT_SET {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_passcode_wrong_no_try);
            }
        },

        /**
         * Secondary Login when incorrect fingerprint is used
         */
        SECONDARY_LOGIN_FINGERPRINT_FAILED {
            @Override
            public String getErrorMessage(Context context) {
                // Fingerprint failure deliberately produces an empty message, so callers should
                // not display it as an error.
                return "";
            }
        },

        /**
         * Secondary Login when fingerprint logins are not available (either used for the wrong server, or not set up)
         */
        SECONDARY_LOGIN_FINGERPRINT_NOT_AVAILABLE {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alert_disabled_error);
            }
        },

        /**
         * Secondary Login when user's password is expired
         */
        SECONDARY_LOGIN_PASSWORD_EXPIRED {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_alertpasswordexpired_secondarylogin, MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        },

        /**
         * Exceeded number of password resets allowed without providing the correct password
         */
        MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_max_attempts_exceeded_canresetpassword);
            }
        },

        /**
         * The user account has locked due to too many password resets using the wrong password
         */
        MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_max_attempts_exceeded_cannotresetpassword, MyChartManager.getLoginPasswordLabel());
            }
        },

        /**
         * The user's password was incorrect and the user cannot be prompted to reset their password
         */
        INCORRECT_PASSWORD_CANNOT_RESET_PASSWORD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString(R.string.wp_login_wrong_password_cannotresetpassword, MyChartManager.getLoginIdLabel(), MyChartManager.getLoginPasswordLabel());
            }
        },

        /**
         * The server is currently under heavy load, and an attempt came too soon after the last one
         */
        SERVER_OVERLOAD {
            @Override
            public String getErrorMessage(Context context) {
                return context.getString( R.string.wp_login_alert_server_overload);
            }
        };

        /**
         * Each constant supplies its own user-facing message. Most delegate to the matching
         * AuthError; the secondary-login and password-reset cases build the message from string
         * resources.
         */
        abstract public String getErrorMessage(Context context);

        /**
         * Maps an internal AuthError to its public result. Several AuthErrors share one result.
         * LibraryExpired reports as USER_CANCELED. Inactive-device and device-not-found errors
         * report as SECONDARY_LOGIN_INVALID_AUTH_TOKEN.
         */
        static WPLoginResult getLoginResult(AuthError error) {
            // Switching on a null error throws NullPointerException, so the caller must supply a
            // non-null AuthError.
            switch (error) {
                case Success:
                    return SUCCESS;
                case Failed:
                    return FAILED;
                case PasswordExpired:
                    return PASSWORD_EXPIRED;
                case LoginInactive:
                    return ACCOUNT_INACTIVE;
                case LoginDeleted:
                    return ACCOUNT_DELETED;
                case LoginExpired:
                    return ACCOUNT_EXPIRED;
                case MaxAttemptsExceeded:
                    return MAX_ATTEMPTS_EXCEEDED;
                case ProxyOnly:
                    return PROXY_ONLY;
                case AppVersionTooLow:
                    return APP_VERSION_TOO_LOW;
                case ReadOnlyServer:
                    return READ_ONLY_SERVER;
                case NoPatientAccess:
                    return NO_PATIENT_ACCESS;
                case SecurityException:
                    return SECURITY_EXCEPTION;
                // Falls through to UserCanceled, so an expired library is indistinguishable from a
                // user cancel to API callers.
                case LibraryExpired:
                case UserCanceled:
                    return USER_CANCELED;
                case PatientsLoadFailed:
                    return PATIENTS_LOAD_FAILED;
                case TermsConditionsDeclined:
                    return TERMS_CONDITIONS_DECLINED;
                case TermsConditionsLoadFailed:
                    return TERMS_CONDITIONS_LOAD_FAILED;
                case SecondaryLoginPasswordChanged:
                    return SECONDARY_LOGIN_PASSWORD_CHANGE;
                case SecondaryLoginInvalidAuthToken:
                // These three errors fall through to share the invalid-token result.
                case SecondaryLoginDeviceInActive:
                case SecondaryLoginDeviceNotFound:
                    return SECONDARY_LOGIN_INVALID_AUTH_TOKEN;
                case SecondaryLoginPasswordExpired:
                    return SECONDARY_LOGIN_PASSWORD_EXPIRED;
                case SecondaryLoginIncorrectPasscode:
                    return SECONDARY_LOGIN_WRONG_PASSCODE;
                case SecondaryLoginIncorrectPasscodeDisabled:
                    return SECONDARY_LOGIN_PASSCODE_NOT_SET;
                case SecondaryLoginIncorrectFingerprint:
                    return SECONDARY_LOGIN_FINGERPRINT_FAILED;
                case SecondaryLoginIncorrectFingerprintDisabled:
                    return SECONDARY_LOGIN_FINGERPRINT_NOT_AVAILABLE;
                case MaxAttemptsExceededCanResetPassword:
                    return MAX_ATTEMPTS_EXCEEDED_CAN_RESET_PASSWORD;
                case MaxAttemptsExceededCannotResetPassword:
                    return MAX_ATTEMPTS_EXCEEDED_CANNOT_RESET_PASSWORD;
                case IncorrectPasswordCannotResetPassword:
                    return INCORRECT_PASSWORD_CANNOT_RESET_PASSWORD;
                case ServerOverload:
                    return SERVER_OVERLOAD;
                // Any unmapped or newly added AuthError is reported as SERVER_ERROR. Adding a
                // public result requires an explicit case here.
                default:
                    return SERVER_ERROR;
            }
        }
    }
}
