/*
 * On a checkbox change with settings loaded, enables signup according to validateInput(false).
 * While settings are still null, it unchecks termsCheckBox and keeps signup disabled.
 */
package epic.mychart.android.library.billing;

import android.widget.CompoundButton;

class PaperlessSignupThirdCheckListener implements CompoundButton.OnCheckedChangeListener {

    final PaperlessSignupActivity activity;

    PaperlessSignupThirdCheckListener(PaperlessSignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.settings != null) {
            activity.setSignupEnabled(activity.validateInput(false));
        } else {
            activity.termsCheckBox.setChecked(false);
            activity.setSignupEnabled(false);
        }
    }
}
