/*
 * Forwards each click on the view it is attached to into the billing details activity's
 * paperlessClick, passing the clicked view.
 */
package epic.mychart.android.library.billing;

import android.view.View;

class PaperlessClickListener implements View.OnClickListener {

    final BillingDetailsActivity activity;

    PaperlessClickListener(BillingDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.paperlessClick(v);
    }
}
