package epic.mychart.android.library.medications;

import android.content.DialogInterface;
import android.content.pm.ActivityInfo;

/**
 * Notifies the pharmacy adapter when the pharmacy dialog is dismissed.
 */
class DialogDismissListener implements DialogInterface.OnDismissListener {
    final MedRefillActivity activity;

    DialogDismissListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.pharmacyAdapter.resetFreeText();
        //Reset the orientation of the screen after dismissing the dialog.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }
}
