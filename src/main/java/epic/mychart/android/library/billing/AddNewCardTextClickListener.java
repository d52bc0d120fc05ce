/*
 * Passes each click on an add-card text view to the activity's clickToEditText along with the
 * clicked view.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class AddNewCardTextClickListener implements View.OnClickListener {

    final AddNewCardActivity activity;

    AddNewCardTextClickListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickToEditText(v);
    }
}
