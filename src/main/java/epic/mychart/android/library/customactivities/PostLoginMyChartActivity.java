/*
 * Ties MyChartActivity's hooks to the lifecycle: onCreate restores state, onStart runs the
 * one-time login check, and onResume sends the user back to login once the session is gone.
 * Because isLoginRequired returns true, the first check sends a start without a session to login
 * before initialize runs.
 */
package epic.mychart.android.library.customactivities;

import android.os.Bundle;

import epic.mychart.android.library.api.shared.IWPPerson;
import epic.mychart.android.library.general.PatientAccess;
import epic.mychart.android.library.utilities.AuthState;

/**
 * A custom MyChartActivity for the screens opened after the user logs in: without a session it
 * goes back to login.
 */
public abstract class PostLoginMyChartActivity extends MyChartActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreState(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isFinishing()) {
            checkLoginState();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back on screen after a logout: the session is gone.
        if (loginReady && !isFinishing() && !AuthState.isLoggedIn()) {
            returnToLogin();
        }
    }

    @Override
    protected boolean isLoginRequired() {
        return true;
    }

    /**
     * Logs the user out.
     */
    public void logout() {
        AuthState.logout(this, false, false);
    }

    /**
     * Logs the user out and clears the data kept for the user.
     */
    public void logoutClearingState() {
        AuthState.logout(this, false, true);
    }

    /**
     * Shows the patient whose data is on screen, when the user acts for someone else.
     */
    protected void showPatientBanner(PatientAccess access, IWPPerson patient) {
        if (actionBar == null) {
            return;
        }
        // A subtitle appears only when access is given and isProxy returns true; otherwise any
        // earlier subtitle is cleared.
        if (access != null && AuthState.isProxy(access)) {
            actionBar.setSubtitle(access.getNickname());
        } else {
            actionBar.setSubtitle(null);
        }
    }
}
