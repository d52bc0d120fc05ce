package epic.mychart.android.library.utilities;

import android.app.Activity;
import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils.YesNoCancelListener;

/**
 * Implementation of {@link epic.mychart.android.library.dialogs.DialogUtils.YesNoCancelListener}
 * that opens the given file data through {@link MyChartFileUtil}, and the list listener that reports an
 * {@link AppointmentIntentHelper.IntentCallback} choice.
 */
final class DialogButtonListener implements YesNoCancelListener, DialogInterface.OnClickListener {
    /**
     * Everything needed to open the file is kept so either button can retry the same open later.
     */
    final Activity activity;
    final String title;
    final String message;
    final byte[] data;
    final MyChartFileUtil.DocumentOpenListener callback;
    AppointmentIntentHelper.IntentCallback intentCallback;

    DialogButtonListener(Activity activity, String title, String message, byte[] data, MyChartFileUtil.DocumentOpenListener callback) {
        this.activity = activity;
        this.title = title;
        this.message = message;
        this.data = data;
        this.callback = callback;
    }

    DialogButtonListener(AppointmentIntentHelper.IntentCallback intentCallback) {
        this(null, null, null, null, null);
        this.intentCallback = intentCallback;
    }

    /**
     * Treats which as a list index. Index 0 reports true, index 1 reports false, and any other
     * value cancels. The dialog is dismissed in every case.
     */
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        if (which != 0) {
            if (which != 1) {
                this.intentCallback.onCancel();
            } else {
                this.intentCallback.onResult(false);
            }
        } else {
            this.intentCallback.onResult(true);
        }
        dialogInterface.dismiss();
    }

    @Override
    public void onPositiveClick(DialogInterface dialog, int which) {
        MyChartFileUtil.openFile(activity, title, message, data, callback);
    }

    /**
     * The neutral button sets the ThisDeviceStore flag before opening, so the flag is already
     * saved when MyChartFileUtil.openFile runs.
     */
    @Override
    public void onNeutralClick(DialogInterface dialog, int which) {
        //Set the store flag, then open the file as for the positive button
        ThisDeviceStore.setFlag(true);
        MyChartFileUtil.openFile(activity, title, message, data, callback);
    }

    /**
     * Cancelling does not call MyChartFileUtil, so the callback is not invoked on this path.
     */
    @Override
    public void onNegativeClick(DialogInterface dialog, int which) {
        //Nothing to do
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        //Nothing to do
    }
}
