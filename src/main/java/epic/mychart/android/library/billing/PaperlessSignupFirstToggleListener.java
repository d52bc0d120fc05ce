/*
 * Click handler that flips emailNotifyCheckBox's checked state, letting another view toggle it;
 * any change listener on the box then fires.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupFirstToggleListener implements View.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupFirstToggleListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.emailNotifyCheckBox.setChecked(!activity.emailNotifyCheckBox.isChecked());
    }
}
