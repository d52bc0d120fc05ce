/*
 * Click handler that flips textNotifyCheckBox's checked state, letting another view toggle it; any
 * change listener on that box then runs.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupSecondToggleListener implements View.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupSecondToggleListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.textNotifyCheckBox.setChecked(!activity.textNotifyCheckBox.isChecked());
    }
}
