/*
 * Continues the logout after the web session has ended by calling the manager's checkAndLogout.
 */
package epic.mychart.android.library.general;

import com.brivitra.patientengagement.core.mychartweb.WebSessionManager;

class SessionEventListener implements WebSessionManager.IWebSessionEventListener {
    final LogoutManager manager;

    SessionEventListener(LogoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onComplete(boolean successful) {
        // The successful flag is ignored, so checkAndLogout runs even when ending the session
        // failed.
        this.manager.checkAndLogout();
    }
}
