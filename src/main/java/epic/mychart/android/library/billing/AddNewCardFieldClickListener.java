/*
 * Forwards each click on an add-card form field to the activity's clickToEditText, passing the
 * clicked view unchanged.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class AddNewCardFieldClickListener implements View.OnClickListener {

    final AddNewCardActivity activity;

    AddNewCardFieldClickListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickToEditText(v);
    }
}
