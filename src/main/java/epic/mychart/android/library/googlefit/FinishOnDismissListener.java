package epic.mychart.android.library.googlefit;

import android.content.DialogInterface;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Listener that receives dismiss notifications on error message dialogs. After dismissal the activity
 * is finished.
 */
class FinishOnDismissListener implements DialogUtils.SingleButtonListener {
    /**
     * Holds the callback whose fragment's activity is finished.
     */
    final LinkDataCallback owner;

    FinishOnDismissListener(LinkDataCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The activity finishes however the dialog is closed, including by dismissal.
        owner.fragment.getActivity().finish();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
