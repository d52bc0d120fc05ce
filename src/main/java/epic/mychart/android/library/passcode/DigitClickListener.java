/*
 * Click handler for the digit buttons. It hands the tapped view to appendDigit, which maps the
 * view's id to a digit.
 */
package epic.mychart.android.library.passcode;

import android.view.View;

class DigitClickListener implements View.OnClickListener {
    final PasscodeSettingActivity activity;

    DigitClickListener(PasscodeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.appendDigit(view);
    }
}
