package epic.mychart.android.library.api.user;

import epic.mychart.android.library.idletimeout.IdleTimerManager;
import epic.mychart.android.library.utilities.AuthState;
import epic.mychart.android.library.utilities.Session;

/**
 * This class provides functionality for the current user of the application. For example:
 * - the current authentication status of that user
 * - the current user's information
 */
public final class WPAPIUserManager {

    /**
     * An enum representing a user's authentication status
     */
    public enum AuthenticationStatus {
        NOT_AUTHENTICATED, LIMITED_AUTHENTICATION, FULLY_AUTHENTICATED;
    }

    //private constructor, this static class should not be created
    private WPAPIUserManager (){
    }


    /**
     * @return Current user's authentication status.
     */
    public static AuthenticationStatus getAuthenticationStatus() {

        // A user counts as authenticated only while a user exists and the idle timeout has not
        // expired; an expired timeout drops the status to NOT_AUTHENTICATED.
        boolean isAuthenticated = (getUser() != null && !IdleTimerManager.isTimeoutExpired());

        AuthenticationStatus status;
        if (isAuthenticated) {
            // A child proxy user is reported as limited; every other authenticated user is fully
            // authenticated.
            if(Session.isChildProxy()){
                status = AuthenticationStatus.LIMITED_AUTHENTICATION;
            }else {
                status = AuthenticationStatus.FULLY_AUTHENTICATED;
            }
        } else {
            status = AuthenticationStatus.NOT_AUTHENTICATED;
        }
        return status;
    }

    /**
     * @return A limited set of information about the current user.
     */
    public static IWPUser getUser() {
        // May be null when no one is logged in; getAuthenticationStatus relies on that.
        return Session.getUser();
    }

    /**
     * Returns a value indicating whether or not the current user is logged in.
     * @return true if the logged in; false otherwise.
     */
    public static boolean isLoggedIn() {
        return AuthState.isLoggedIn();
    }
}
