/*
 * Starts fingerprint login for one organization's list item: each tap passes the handler's item
 * holder and server, fixed at construction, to initiateFingerprintLogin.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * Click listener for the views connected to an organization.
 */
class ServerItemClickListener implements View.OnClickListener {

    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder entry;
    final WebServer server;

    ServerItemClickListener(LoginViewHandler owner, LoginViewHandler.LoginItemHolder entry, WebServer server) {
        this.owner = owner;
        this.entry = entry;
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        owner.initiateFingerprintLogin(entry, server);
    }
}
