package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * Click listener that passes the tapped view of a web server list item on to the login view handler.
 */
class ServerItemViewClickListener implements View.OnClickListener {

    final LoginViewHandler owner;
    final LoginViewHandler.LoginItemHolder entry;
    final WebServer server;

    /**
     * Keeps the handler, the row's holder and the organization so a digit tap reaches the right
     * row's passcode.
     */
    ServerItemViewClickListener(LoginViewHandler owner, LoginViewHandler.LoginItemHolder entry, WebServer server) {
        this.owner = owner;
        this.entry = entry;
        this.server = server;
    }

    @Override
    public void onClick(View view) {
        // The tapped view itself is passed on, so the handler can tell which digit was pressed.
        owner.onPasscodeDigitPressed(entry, view, server);
    }
}
