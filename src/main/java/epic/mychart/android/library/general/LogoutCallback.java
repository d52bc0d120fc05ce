package epic.mychart.android.library.general;

class LogoutCallback implements WebSessionManager2.LogoutListener {
    final LogoutManager manager;

    LogoutCallback(LogoutManager manager) {
        this.manager = manager;
    }

    @Override
    public void onLogout() {
        if(manager.loggedOut) return;

        manager.logout();
    }
}
