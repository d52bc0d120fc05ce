/*
 * Error dialog button handler that dismisses the held dialog fragment first and then calls
 * openOrgPicker on the login client's activity.
 */
package epic.mychart.android.library.prelogin;

import android.content.DialogInterface;

import com.brivitra.patientengagement.core.utilities.AlertUtil;

/**
 * A listener for handling AlertDialog clicks for the error message.
 */
class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final LoginWebViewClient owner;
    final AlertUtil.AlertDialogFragment fragment;

    ErrorDialogClickListener(LoginWebViewClient owner, AlertUtil.AlertDialogFragment fragment) {
        this.owner = owner;
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.dismiss();
        owner.activity.openOrgPicker();
    }
}
