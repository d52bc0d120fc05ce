package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Calls the primary action click listener when the primary button is clicked
 */
/* package */ class LinkedOfferPrimaryClickListener implements View.OnClickListener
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
    /* package */ LinkedOfferPrimaryClickListener(@NonNull LinkedOfferView view)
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

        this.view.actionListener.onPrimaryAction();
    }
}
