package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * A listener to open an login fingerprint flow when a web server is selected.
 */
class WebServerClickListener implements View.OnClickListener {

    WebServerClickListener(LoginViewHandler activity, LoginViewHandler.LoginItemHolder itemHolder, WebServer server) {
        owner = activity;
        item = itemHolder;
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        owner.initiateFingerprintLogin(item, server);
    }

    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder item;
    final WebServer server;
}
