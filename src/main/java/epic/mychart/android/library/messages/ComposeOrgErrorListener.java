/*
 * Hides the community loading view of the fragment reached through ComposeOrgCallback when the
 * error dialog closes, so a failed load does not leave a spinner on screen.
 */
package epic.mychart.android.library.messages;

import android.content.DialogInterface;
import android.view.View;

import epic.mychart.android.library.dialogs.DialogUtils;

/**
 * Closes the server error shown when the organizations for a new message could not be loaded,
 * and hides the loading view.
 */
class ComposeOrgErrorListener implements DialogUtils.SingleButtonListener
{
    final ComposeOrgCallback callback;

    ComposeOrgErrorListener(ComposeOrgCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // Runs on any dismissal, whether by the button or by back, so the loading view is always
        // hidden.
        callback.fragment.communityLoadingView.setVisibility(View.GONE);
    }
}
