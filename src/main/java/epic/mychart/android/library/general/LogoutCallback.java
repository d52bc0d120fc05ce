/*
 * Turns the end of a SAML or server logout into the manager's full logout, unless a timeout
 * already finished it.
 */
package epic.mychart.android.library.general;

class LogoutCallback implements SamlWebSessionManager.LogoutListener {
    final LogoutManager manager;

    LogoutCallback(LogoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLogout() {
        // onTimeout sets loggedOut, so a late callback does not repeat the full logout.
        if(manager.loggedOut) return;

        manager.logout();
    }
}
