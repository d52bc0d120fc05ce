package epic.mychart.android.library.prelogin;

import android.view.View;

class BrowseClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;

    BrowseClickListener(LoginViewHandler loginViewHandler, WebServer server) {
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onClick(View v) {
        // Opens the browse web view for this server.
        owner.launchBrowseWebView(server);
    }
}
