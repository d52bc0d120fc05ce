package epic.mychart.android.library.general;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.utilities.WebUtil;

import epic.mychart.android.library.api.authentication.WPAPIAuthentication;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

/**
 * This is a logout manager to help managing the many things we do when logging out.
 */
public class LogoutManager {
    //A certain part of this logout should only happen once.
    boolean loggedOut = false;

    private Context context;
    private WPAPIAuthentication.IWPOnLogoutListener logoutListener;
    private boolean forceLogout = false;
    private boolean clearData = false;
    private WebSessionManager.IWebSessionEventListener sessionListener;
    private LogoutCallback callback;
    private Handler handler;

    //Timeout on the logout to handle the case where something hangs on logout
    //that prevents us from logging out properly.
    private long timeoutMillis = 10000;   //10 seconds
    private Runnable timeoutRunnable = new TimeoutRunnable(this);

    final void onTimeout() {
        loggedOut = true;
        AuthState.cleanUpAfterLogout(context);
        logout();
    }

    final void checkAndLogout() {
        if(!loggedOut && Session.getUser() != null) {
            boolean wasSaml = Session.isLoggedInWithSaml();
            String logoutUrl = SamlWebSessionManager.getLogoutUrl();
            boolean hasLogoutUrl = !StringUtils.isNullOrEmpty(logoutUrl);
            SamlWebSessionManager.clearLogoutUrl(); //Clear the stored logout url.
            //If the current permissions permit it, log out of other windows.
            if (Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.LOGOUT)
                    && Session.getUser().shouldLogoutAllWindows())
                AuthState.logoutOtherWindows();

            if(hasLogoutUrl) {
                AuthState.setExternalLogoutPending(true);
                WebUtil.openUrl((Activity) context, logoutUrl);
                performLogout(false);
            }
            else if(wasSaml && SamlWebSessionManager.hasSession()) {
                //Will call logout as a callback
                SamlWebSessionManager.logout(context, getCallback(), true);
            }
            else
                //Regular logout, once the server has ended the session
                new ServiceRequest<String>(new LogoutRequestListener(getCallback())).sendRequest("logout", "", -1);

            AuthState.cleanUpAfterLogout(context);
        }
    }

    private SamlWebSessionManager.LogoutListener getCallback() {
        if(callback == null) {
            callback = new LogoutCallback(this);
        }

        return callback;
    }

    private WebSessionManager.IWebSessionEventListener getSessionListener() {
        if(sessionListener == null) {
            sessionListener = new SessionEventListener(this);
        }

        return sessionListener;
    }

    final void logout() {
        performLogout(true);
    }

    /**
     * To begin the logout routine.
     * @param context the context
     * @param forceServerTokenHandlingOnClient passed on to the final logout step.
     * @param clearUserData Whether the user data should be cleared from the device.
     * @param logoutListener A listener that may provide a custom UI
     */
    public void start(Context context, boolean forceServerTokenHandlingOnClient,
                               boolean clearUserData, WPAPIAuthentication.IWPOnLogoutListener logoutListener) {
        this.context = context;
        this.forceLogout = forceServerTokenHandlingOnClient;
        this.clearData = clearUserData;
        this.logoutListener = logoutListener;

        if (Session.getUser() == null) {
            logout();
            return;
        }

        handler = new Handler();
        handler.postDelayed(timeoutRunnable, timeoutMillis);

        if (WebSessionManager.hasCurrentUser()) {
            WebSessionManager.endSession(context);
            WebSessionManager.addListener(getSessionListener());
        } else {
            checkAndLogout();
        }
    }

    private void cancelTimeout() {
        if(handler != null && timeoutRunnable != null)
            handler.removeCallbacks(timeoutRunnable);
    }

    private void performLogout(boolean fullLogout) {
        LocaleUtil.resetResourceLocale(context.getResources());
        LocaleUtil.applyResourceLocale(context.getResources());

        //If the API listener uses a custom UI, let it dismiss that UI.
        if(logoutListener != null && logoutListener.shouldUseCustomUI())
            logoutListener.canDismissUI();
        //Otherwise, broadcast that the logout activities should finish.
        else if (context!=null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("epic.mychart.android.library.general.LOGOUT_FINISH_ACTIVITY"));
        }

        if(fullLogout)
            AuthState.completeLogout(context, forceLogout, clearData);
        cancelTimeout();
    }
}
