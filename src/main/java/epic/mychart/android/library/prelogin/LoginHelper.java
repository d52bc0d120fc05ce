package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.brivitra.patientengagement.core.component.ComponentAPIKey;
import com.brivitra.patientengagement.core.component.ComponentAPIProvider;
import com.brivitra.patientengagement.core.component.IAuthenticationComponentAPI;
import com.brivitra.patientengagement.core.session.UserContext;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.general.TermsAcceptanceState;
import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.utilities.MyChartWebClient;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;

/**
 * The login workflow: authentication against the organization's server
 * ({@link MyChartWebClient#loginWithOptions}), the patient accesses, then the steps the server asks
 * for (password change, two-factor authentication, terms and conditions) before the home screen.
 * Each workflow reports to its {@link AuthWorkflowContext} through onActivityResult with its request
 * code: RESULT_OK on success, otherwise RESULT_CANCELED with the error in the data.
 */
public final class LoginHelper {

    private static final String EXTRA_AUTH_ERROR = "epic.mychart.android.library.prelogin.LoginHelper#AuthError";

    private LoginHelper() {
    }

    /**
     * Login results. The names of the first ones are the Status strings of the server's
     * AuthenticateResponse (parsed with valueOf).
     */
    public enum AuthError {
        Success(0),
        Failed(R.string.wp_login_alert_failed),
        PasswordExpired(R.string.wp_login_alert_password_expired),
        LoginInactive(R.string.wp_login_alert_login_inactive),
        LoginDeleted(R.string.wp_login_alert_login_deleted),
        LoginExpired(R.string.wp_login_alert_login_expired),
        MaxAttemptsExceeded(R.string.wp_login_alert_max_attempts_exceeded),
        AppVersionTooLow(R.string.wp_login_alert_app_version_too_low),
        ProxyOnly(R.string.wp_login_alert_proxy_only),
        RedirectToHome(R.string.wp_login_alert_server_error),
        LoginServerError(R.string.wp_login_alert_server_error),
        ReadOnlyServer(R.string.wp_login_alert_read_only_server),
        NoPatientAccess(R.string.wp_login_alert_no_patient_access),
        SecurityException(R.string.wp_login_alert_security_exception),
        PatientsLoadFailed(R.string.wp_login_alert_patients_load_failed),
        TermsConditionsDeclined(R.string.wp_login_alert_terms_declined),
        TermsConditionsLoadFailed(R.string.wp_login_alert_terms_load_failed),
        UserCanceled(0),
        LibraryExpired(0),
        SecondaryLoginInvalidAuthToken(R.string.wp_login_alert_disabled_error),
        SecondaryLoginDeviceInActive(R.string.wp_login_alert_disabled_error),
        SecondaryLoginDeviceNotFound(R.string.wp_login_alert_disabled_error),
        SecondaryLoginPasswordChanged(R.string.wp_login_alert_disabled_error),
        SecondaryLoginPasswordExpired(R.string.wp_login_alertpasswordexpired_secondarylogin),
        SecondaryLoginIncorrectPasscode(R.string.wp_login_alert_passcode_wrong_can_try),
        SecondaryLoginIncorrectPasscodeDisabled(R.string.wp_login_alert_passcode_wrong_no_try),
        SecondaryLoginIncorrectFingerprint(R.string.wp_login_alert_fingerprint_changed_error),
        SecondaryLoginIncorrectFingerprintDisabled(R.string.wp_login_alert_fingerprint_changed_error),
        MaxAttemptsExceededCanResetPassword(R.string.wp_login_max_attempts_exceeded_canresetpassword),
        MaxAttemptsExceededCannotResetPassword(R.string.wp_login_max_attempts_exceeded_cannotresetpassword),
        IncorrectPasswordCannotResetPassword(R.string.wp_login_wrong_password_cannotresetpassword),
        ServerOverload(R.string.wp_login_alert_server_overload);

        private final int messageId;

        AuthError(int messageId) {
            this.messageId = messageId;
        }

        /**
         * The message shown to the user for this result ("" for results without one).
         */
        public String getErrorMessage(Context context) {
            return messageId == 0 ? "" : context.getString(messageId);
        }
    }

    /**
     * The screen (or API caller) a login workflow runs for.
     */
    public interface AuthWorkflowContext {
        Context getContext();

        FragmentManager getSupportFragmentManager();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void startActivityForResult(Intent intent, int requestCode);
    }

    /**
     * The end of one authentication step.
     */
    interface AuthWorkflowCallback {
        void onFailed(AuthError error);

        void onSucceeded();
    }

    /**
     * The result of a plain login (no further workflow), for example to verify a password.
     */
    public interface LoginCallback {
        void onFailed(AuthError error);

        void onSucceeded();
    }

    /**
     * The result of the login task.
     */
    interface LoginOutcomeListener {
        void onLoginSucceeded();

        void onLoginResult(AuthError result);
    }

    interface AuthenticationListener {
        void onAuthenticated(String token);
    }

    interface ServerCheckCallback {
        void onFailed();

        void onSucceeded();
    }

    interface TermsConditionsCallback {
        void onSuccess(TermsConditions termsConditions);

        void onFailed();
    }

    //region Login task

    /**
     * Logs in on a background thread: authentication, then the patient accesses. The result goes
     * to the callback on the main thread.
     */
    private static final class LoginTask extends AsyncTask<Void, Void, ServerResponse> {
        final String username;
        final String password;
        final boolean useDeviceAuthURI;
        final LoginResultCallback callback;

        LoginTask(String username, String password, boolean useDeviceAuthURI, LoginResultCallback callback) {
            this.username = username;
            this.password = password;
            this.useDeviceAuthURI = useDeviceAuthURI;
            this.callback = callback;
        }

        @Override
        protected ServerResponse doInBackground(Void... voids) {
            WebServer server = MyChartManager.getOrganization();
            String websiteName = server == null ? "" : server.getWebsiteName();
            String url = server == null ? MyChartManager.getServerUrl() : server.getUrl();
            MyChartWebClient client = new MyChartWebClient("login");
            client.loginWithOptions(username, password, websiteName, false, url, false, useDeviceAuthURI, !useDeviceAuthURI);
            ServerResponse state = client.getWebState();
            if (state.getLoginResult() != null && state.getLoginResult() != AuthError.Success) {
                return state;
            }
            if (state.getLoginResult() == null && !state.isSuccess()) {
                return state;
            }
            MyChartWebClient accesses = new MyChartWebClient("patientAccesses");
            accesses.loadPatientAccesses();
            return accesses.getWebState();
        }

        @Override
        protected void onPostExecute(ServerResponse response) {
            if (response.getLoginResult() != null) {
                callback.onResponse(response.getLoginResult());
            } else {
                callback.onError(response);
            }
        }
    }

    private static AsyncTask execLoginTask(String username, String password, boolean useDeviceAuthURI,
                                           boolean stopOnPasswordExpired, LoginOutcomeListener listener) {
        LoginTask task = new LoginTask(username, password, useDeviceAuthURI,
                new LoginResultCallback(stopOnPasswordExpired, listener));
        return task.execute();
    }

    //endregion

    //region Entry points

    /**
     * Logs in with a username and password (usePassword) or with a token in place of the username
     * and the username in place of the password, and runs the rest of the workflow.
     */
    public static AsyncTask startLogin(AuthWorkflowContext request, String username, String password, boolean usePassword, int requestCode) {
        final Context context = request.getContext();
        return execLoginTask(username, password, !usePassword, false,
                new WorkflowOutcome(new LoginWorkflowCallback(context, request, requestCode, true)));
    }

    /**
     * Logs in with this device's stored login once the passcode matches the one stored for it; a
     * wrong passcode fails the workflow with SecondaryLoginIncorrectPasscode and starts no task.
     */
    public static AsyncTask startPasscodeLogin(AuthWorkflowContext request, String passcode, int requestCode) {
        WebServer server = WebServer.getCurrentServer(request.getContext());
        String orgId = server == null ? "" : server.getOrganizationId();
        if (!ThisDeviceStore.getPasscodeForUser(orgId).equals(passcode)) {
            reportFailure(request, AuthError.SecondaryLoginIncorrectPasscode, requestCode);
            return null;
        }
        return execLoginTask(ThisDeviceStore.getUsernameForUser(orgId), ThisDeviceStore.getTokenForUser(orgId), true, false,
                new WorkflowOutcome(new LoginWorkflowCallback(request.getContext(), request, requestCode, true)));
    }

    /**
     * Logs in with the token stored for this device once the device's biometric prompt succeeded.
     */
    public static void startFingerprintLogin(AuthWorkflowContext request, int requestCode) {
        WebServer server = WebServer.getCurrentServer(request.getContext());
        String orgId = server == null ? "" : server.getOrganizationId();
        execLoginTask(ThisDeviceStore.getUsernameForUser(orgId), ThisDeviceStore.getTokenForUser(orgId), true, false,
                new WorkflowOutcome(new LoginWorkflowCallback(request.getContext(), request, requestCode, true)));
    }

    /**
     * Logs in without the rest of the workflow (an expired password is reported, not followed).
     */
    public static void login(String username, String password, final LoginCallback callback) {
        execLoginTask(username, password, false, true, new LoginOutcomeListener() {
            @Override
            public void onLoginSucceeded() {
                callback.onSucceeded();
            }

            @Override
            public void onLoginResult(AuthError result) {
                callback.onFailed(result);
            }
        });
    }

    /**
     * Adapts the login task's outcome to a workflow step.
     */
    private static final class WorkflowOutcome implements LoginOutcomeListener {
        final AuthWorkflowCallback callback;

        WorkflowOutcome(AuthWorkflowCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onLoginSucceeded() {
            callback.onSucceeded();
        }

        @Override
        public void onLoginResult(AuthError result) {
            callback.onFailed(result);
        }
    }

    //endregion

    //region Workflow steps

    static void onLoginFailed(AuthWorkflowContext workflow, AuthError error, int workflowId) {
        reportFailure(workflow, error, workflowId);
    }

    /**
     * After authentication: a password change when the password expired, then two-factor
     * authentication when the server asks for it, then the terms.
     */
    static void onLoginSucceeded(Context context, AuthWorkflowContext workflow, int workflowId, boolean isNewSession) {
        IdleTimerManager.start();
        if (Session.getLoginStatus() == AuthError.PasswordExpired) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(new PasswordChangeCompleteReceiver(workflow, workflowId, true, manager),
                    new IntentFilter("passwordChangeFinished"));
            workflow.startActivityForResult(AccountManagementWebViewActivity.createIntent(context, Session.getWebServer(),
                    AccountManagementWebViewActivity.AccountManagementType.ResetPassword), workflowId);
            return;
        }
        continueAfterPasswordChange(context, workflow, workflowId, isNewSession);
    }

    static void onPasswordChangeWorkflowComplete(Context context, boolean complete, AuthWorkflowContext workflow, int workflowId, boolean allowCancel) {
        if (complete) {
            continueAfterPasswordChange(context, workflow, workflowId, allowCancel);
        } else {
            reportFailure(workflow, AuthError.PasswordExpired, workflowId);
        }
    }

    private static void continueAfterPasswordChange(Context context, AuthWorkflowContext workflow, int workflowId, boolean autoLogin) {
        AuthenticateResponse user = Session.getUser();
        AuthenticateResponse.TwoFactorStatus status = user == null ? null : user.getTwoFactorStatus();
        IAuthenticationComponentAPI api = ComponentAPIProvider.getInstance().getApi(ComponentAPIKey.Authentication, IAuthenticationComponentAPI.class);
        if (api != null && status != null && status != AuthenticateResponse.TwoFactorStatus.Unknown
                && status != AuthenticateResponse.TwoFactorStatus.NotRequired) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(new TwoFactorCompleteReceiver(workflow, workflowId, true, manager),
                    new IntentFilter("twoFactorFinished"));
            UserContext userContext = Session.getUserContext();
            api.loadTwoFactorInformation(userContext,
                    new TwoFactorCompleteCallback(api, context, userContext, workflow, workflowId, autoLogin),
                    new LoginServerErrorListener(workflow, workflowId));
            return;
        }
        continueAfterAuthentication(context, workflow, workflowId, autoLogin);
    }

    static void onTwoFactorWorkflowComplete(Context context, boolean complete, AuthWorkflowContext workflow, int workflowId, boolean allowCancel) {
        if (complete) {
            continueAfterAuthentication(context, workflow, workflowId, allowCancel);
        } else {
            reportFailure(workflow, AuthError.UserCanceled, workflowId);
        }
    }

    /**
     * Shows the terms when the login answer asks for them, otherwise goes on to the home screen.
     */
    static void continueAfterAuthentication(Context context, AuthWorkflowContext request, int requestCode, boolean autoLogin) {
        TermsAcceptanceState terms = Session.getTermsConditions();
        if (terms != null && terms != TermsAcceptanceState.DONOTSHOW) {
            LocalBroadcastManager manager = LocalBroadcastManager.getInstance(context);
            manager.registerReceiver(new TermsConditionsReceiver(request, requestCode, autoLogin, manager),
                    new IntentFilter("termsConditionsFinished"));
            request.startActivityForResult(new Intent(context, TermsConditionsActivity.class), requestCode);
            return;
        }
        handleTermsResult(context, true, request, requestCode, autoLogin);
    }

    static void handleTermsResult(Context context, boolean success, AuthWorkflowContext request, int requestCode, boolean autoLogin) {
        if (!success) {
            reportFailure(request, AuthError.TermsConditionsDeclined, requestCode);
            return;
        }
        handleMenusLoaded(context);
        request.onActivityResult(requestCode, Activity.RESULT_OK, null);
    }

    /**
     * The login is complete: the last organization is remembered.
     */
    static void handleMenusLoaded(Context context) {
        OrganizationIdHistory.saveLastOrganizationId();
    }

    static void launchIntent(Context context, Intent intent, AuthWorkflowContext request, int requestCode, boolean autoLogin) {
        request.startActivityForResult(intent, requestCode);
    }

    static void reportFailure(AuthWorkflowContext request, AuthError error, int requestCode) {
        request.onActivityResult(requestCode, Activity.RESULT_CANCELED, createErrorIntent(error));
    }

    static void showAuthError(AuthWorkflowContext request, AuthError error, int requestCode) {
        reportFailure(request, error, requestCode);
    }

    //endregion

    //region Terms

    /**
     * Sends the answer to the terms; on acceptance the terms text is loaded for the record.
     */
    static void respondToTerms(boolean accept, TermsConditionsCallback callback) {
        ServiceRequest<TermsConditions> request = new ServiceRequest<>(new TermsResponseListener(callback));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2010_Service);
        request.requestObject(accept ? "acceptTerms" : "termsConditions", new String[0], TermsConditions.class, "TermsConditions", -1);
    }

    private static final class TermsResponseListener implements ResponseListener<TermsConditions> {
        final TermsConditionsCallback callback;

        TermsResponseListener(TermsConditionsCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(TermsConditions result) {
            callback.onSuccess(result == null ? new TermsConditions() : result);
        }

        @Override
        public void onError(ServerResponse response) {
            callback.onFailed();
        }
    }

    /**
     * The session is still valid when a user is logged in.
     */
    static void checkServerStatus(ServerCheckCallback callback) {
        if (Session.getUser() != null) {
            callback.onSucceeded();
        } else {
            callback.onFailed();
        }
    }

    /**
     * Sends the acceptance of the terms, then goes on with the session's ticket.
     */
    static void authenticate(AuthenticationListener listener) {
        respondToTerms(true, new TermsAcceptedCallback(listener));
    }

    private static final class TermsAcceptedCallback implements TermsConditionsCallback {
        final AuthenticationListener listener;

        TermsAcceptedCallback(AuthenticationListener listener) {
            this.listener = listener;
        }

        @Override
        public void onSuccess(TermsConditions termsConditions) {
            listener.onAuthenticated(Session.getUser() == null ? null : Session.getUser().getTicket());
        }

        @Override
        public void onFailed() {
            listener.onAuthenticated(null);
        }
    }

    //endregion

    static Intent createErrorIntent(AuthError error) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_AUTH_ERROR, error == null ? AuthError.LoginServerError.name() : error.name());
        return intent;
    }

    /**
     * The error a workflow's result data carries (Success when it carries none).
     */
    public static AuthError getAuthError(Intent data) {
        String name = data == null ? null : data.getStringExtra(EXTRA_AUTH_ERROR);
        return name == null ? AuthError.Success : AuthError.valueOf(name);
    }
}
