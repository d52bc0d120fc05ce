/*
 * Click handler for the clear button. It removes the last entered passcode digit and does nothing
 * when the field is empty.
 */
package epic.mychart.android.library.passcode;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
    final PasscodeSettingActivity activity;

    ClearClickListener(PasscodeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.deleteLastDigit();
    }
}
