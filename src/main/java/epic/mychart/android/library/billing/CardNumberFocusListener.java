/*
 * Masks or unmasks the card number field of AddNewCardActivity as focus changes, and refreshes the
 * add button when the field loses focus.
 */
package epic.mychart.android.library.billing;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

class CardNumberFocusListener implements View.OnFocusChangeListener {
    final AddNewCardActivity activity;

    CardNumberFocusListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On leaving the field, a number that passes validateCardNumber(true) is masked with
        // password dots, while an invalid one stays readable so it can be corrected. Focus coming
        // back always unmasks it.
        if (!hasFocus) {
            if (activity.validateCardNumber(true)) {
                activity.cardNumberField.setTransformationMethod(PasswordTransformationMethod.getInstance());
            } else {
                activity.cardNumberField.setTransformationMethod(null);
            }
            activity.setAddButtonEnabled(activity.isFormValid());
        } else {
            activity.cardNumberField.setTransformationMethod(null);
        }
    }
}
