/*
 * Re-checks the card form whenever the spinner selection changes, enabling or disabling the add
 * button from isFormValid. Clearing the selection does nothing.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.widget.AdapterView;

class CardSpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final AddNewCardActivity activity;

    CardSpinnerItemSelectedListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.setAddButtonEnabled(activity.isFormValid());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
