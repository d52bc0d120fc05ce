/*
 * Click handler for a checkbox that belongs to one server. It copies the box's new checked state
 * into that server's save-username setting.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final LoginViewHandler owner;
    final WebServer server;

    CheckBoxClickListener(LoginViewHandler loginViewHandler, WebServer server) {
        owner = loginViewHandler;
        this.server = server;
    }

    @Override
    public void onClick(View v) {
        // The cast means this listener only works on a CheckBox; on any other view it throws
        // ClassCastException.
        CheckBox cb = (CheckBox) v;
        server.setSaveUsernameEnabled(cb.isChecked());
    }
}
