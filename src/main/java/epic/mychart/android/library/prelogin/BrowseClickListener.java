/*
 * Click handler bound to one server. It passes that server to the owning LoginViewHandler's
 * launchCustomApp and ignores which view was clicked.
 */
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
        // Opens the server's companion app.
        owner.launchCustomApp(server);
    }
}
