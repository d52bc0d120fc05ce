package epic.mychart.android.library.appointments;

import android.content.DialogInterface;

/**
 * Sends the dialog's retry button straight to the owner fragment's retry.
 */
class RetryClickListener implements DialogInterface.OnClickListener
{
    final VisitGuideDialogFragment owner;

    RetryClickListener( VisitGuideDialogFragment owner )
    {
        this.owner = owner;
    }

    @Override
    public void onClick( DialogInterface dialog, int which )
    {
        this.owner.retry();
    }
}
