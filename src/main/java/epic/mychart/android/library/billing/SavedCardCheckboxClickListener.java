/*
 * Toggles the activity's save-card checkbox on click and hides the soft keyboard using the clicked
 * view's window token. A tap on the option both flips it and dismisses any keyboard a card field
 * opened.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class SavedCardCheckboxClickListener implements View.OnClickListener {
    final AddNewCardActivity activity;

    SavedCardCheckboxClickListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveCardCheckBox.setChecked(!activity.saveCardCheckBox.isChecked());
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
