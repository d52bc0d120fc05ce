/*
 * Returns RESULT_OK to whoever started the licence screen, then finishes it.
 */
package epic.mychart.android.library.prelogin;

import android.app.Activity;
import android.view.View;

/**
 * Accepts the licence agreement and closes its screen.
 */
class EulaAcceptClickListener implements View.OnClickListener {
    final EulaActivity activity;

    EulaAcceptClickListener(EulaActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
