package epic.mychart.android.library.appointments;

import android.content.DialogInterface;

/**
 * Closes the owner fragment from the dialog's dismiss button.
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
        this.owner.dismiss();
    }
}
