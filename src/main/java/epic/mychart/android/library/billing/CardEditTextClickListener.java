/*
 * Forwards each click on the view it is attached to to AddNewCardActivity.clickToEditText, passing
 * the clicked view.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class CardEditTextClickListener implements View.OnClickListener {
    final AddNewCardActivity activity;

    CardEditTextClickListener(AddNewCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clickToEditText(v);
    }
}
