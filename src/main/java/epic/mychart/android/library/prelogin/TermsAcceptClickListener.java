/*
 * Accept button handler for the terms screen. It shows the general loading dialog, then starts a
 * server status check whose outcome TermsAcceptResultCallback handles.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

import epic.mychart.android.library.R;

class TermsAcceptClickListener implements View.OnClickListener {
    final TermsConditionsActivity activity;

    TermsAcceptClickListener(TermsConditionsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showProgressDialog(activity.getString(R.string.wp_loadingdialog_general), null, false, null);
        LoginHelper.checkServerStatus(new TermsAcceptResultCallback(this));
    }
}
