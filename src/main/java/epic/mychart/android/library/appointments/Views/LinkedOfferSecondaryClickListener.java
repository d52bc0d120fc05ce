package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the Secondary action click listener when the Secondary button is clicked
 */
/* package */ class LinkedOfferSecondaryClickListener implements View.OnClickListener
{
    /**
     * The view whose action listener is notified.
     */
    @NonNull
    /* package */ final LinkedOfferView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ LinkedOfferSecondaryClickListener(@NonNull LinkedOfferView view)
    {
        this.view = view;
    }

    @Override
    public void onClick(View v)
    {
        // Clicks with no action listener set are ignored.
        if (this.view.actionListener == null)
        {
            return;
        }

        this.view.actionListener.onSecondaryAction();
    }
}
