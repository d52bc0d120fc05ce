/*
 * When a watched field loses focus, rechecks the cardholder name with
 * validateCardholderName(true), then enables the add button only if isFormValid reports the whole
 * form valid; gaining focus does nothing.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class AddNewCardFocusListener implements View.OnFocusChangeListener {

    final AddNewCardActivity activity;

    AddNewCardFocusListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            activity.validateCardholderName(true);
            activity.setAddButtonEnabled(activity.isFormValid());
        }
    }
}
