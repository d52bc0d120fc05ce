/*
 * Forwards every click on its view to the compose activity's onComposeButtonClick, whichever view
 * was clicked.
 */
package epic.mychart.android.library.messages;

import android.view.View;

class ComposeButtonListener implements View.OnClickListener {

    final ComposeActivity activity;

    ComposeButtonListener(ComposeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onComposeButtonClick();
    }
}
