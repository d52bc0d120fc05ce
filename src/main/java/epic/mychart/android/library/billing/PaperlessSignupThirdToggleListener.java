/*
 * Click handler that flips termsCheckBox's checked state, so another view can toggle it and
 * trigger the box's change listeners.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessSignupThirdToggleListener implements View.OnClickListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupThirdToggleListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.termsCheckBox.setChecked(!activity.termsCheckBox.isChecked());
    }
}
