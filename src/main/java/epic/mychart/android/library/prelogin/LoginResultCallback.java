package epic.mychart.android.library.prelogin;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.MyChartLogger;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.Session;

/** Callback class for handling the result of a login task */
final class LoginResultCallback implements ResponseListener<LoginHelper.AuthError> {

    final boolean stopOnPasswordExpired;
    final LoginHelper.LoginOutcomeListener listener;

    /**
     * When stopOnPasswordExpired is true, an expired password is passed back as a result instead
     * of being treated as a successful login.
     */
    LoginResultCallback(boolean stopOnPasswordExpired, LoginHelper.LoginOutcomeListener listener) {
        this.stopOnPasswordExpired = stopOnPasswordExpired;
        this.listener = listener;
    }

    @Override
    public void onResponse(LoginHelper.AuthError result) {
        //If the login was successful or the login failed because the password was expired and password services are supported, continue below:
        if (result == LoginHelper.AuthError.Success || (result == LoginHelper.AuthError.PasswordExpired && Session.hasFeature2017
                (AuthenticateResponse.SecondaryFeatureFlags.PASSWORD_SERVICES))) {

                //If the session's login status is password-expired and we were asked to stop in that case, report the result.
                if (Session.getLoginStatus() == LoginHelper.AuthError.PasswordExpired && stopOnPasswordExpired) {
                    MyChartLogger.getInstance().logInfo("execLoginTask result " + result.name());
                    listener.onLoginResult(result);
                }
                else {
                    //Otherwise, report that the login was a success
                    MyChartLogger.getInstance().logInfo("execLoginTask OK result " + result.name());
                    listener.onLoginSucceeded();
                }
        }
        else {
            //The login returned an error result, simply report it
            MyChartLogger.getInstance().logInfo("execLoginTask result " + result.name());
            listener.onLoginResult(result);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        MyChartLogger.getInstance().logExceptionInfo(serverResponse, "execLoginTask failed");
        //The request failed. Determine which type of error this was and report it
        if (serverResponse.getStatusCode() == 429)
            listener.onLoginResult(LoginHelper.AuthError.ServerOverload);
        else
            listener.onLoginResult(LoginHelper.AuthError.LoginServerError);
    }
}
