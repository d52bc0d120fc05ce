/*
 * Whenever a spinner selection changes, asks the activity whether the form is valid and enables or
 * disables the add button to match.
 */
package epic.mychart.android.library.billing;

import android.view.View;
import android.widget.AdapterView;

class AddNewCardItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final AddNewCardActivity activity;

    AddNewCardItemSelectedListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.setAddButtonEnabled(activity.isFormValid());
    }

    /**
     * An empty selection needs no work here, because the button keeps the state the last selection
     * gave it.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
