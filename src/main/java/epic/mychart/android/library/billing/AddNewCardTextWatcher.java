/*
 * After every edit of a watched field it asks the activity whether the whole form is valid, so the
 * add button follows the entire form and not only the edited text.
 */
package epic.mychart.android.library.billing;

import android.text.Editable;

/**
 * Re-evaluates the add button whenever the card holder name or the security code is edited.
 */
class AddNewCardTextWatcher extends AfterTextChangedWatcher {
    final AddNewCardActivity activity;

    AddNewCardTextWatcher(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.setAddButtonEnabled(activity.isFormValid());
    }
}
