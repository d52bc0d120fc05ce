/*
 * Opens the paperless signup screen when tapped on the billing screen, starting it for a result
 * with request code 3, which comes back to the billing activity's result handling.
 */
package epic.mychart.android.library.billing;

import android.content.Intent;
import android.view.View;

class PaperlessSignupClickListener implements View.OnClickListener
{
    final BillingActivity activity;

    PaperlessSignupClickListener(BillingActivity activity)
    {
        this.activity = activity;
    }

    /**
     * Launches PaperlessSignupActivity.
     */
    @Override
    public void onClick(View v)
    {
        Intent i = new Intent(activity, PaperlessSignupActivity.class);
        activity.startActivityForResult(i, 3);
    }
}
