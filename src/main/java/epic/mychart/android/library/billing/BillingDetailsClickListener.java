package epic.mychart.android.library.billing;

import android.view.View;

/**
 * Click listener for the paperless status in the
 * billing details activity.
 */
class BillingDetailsClickListener implements View.OnClickListener
{
    // <editor-fold defaultstate="collapsed" desc="Properties">

    /**
     * BillingDetailsActivity that handles the click
     */
    final BillingDetailsActivity activity;

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="Constructor">

    /**
     * Constructor
     * @param activity BillingDetailsActivity that is supposed to handle event
     */
    BillingDetailsClickListener(BillingDetailsActivity activity)
    {
        // The activity reference is held for the listener's lifetime and gets every paperless
        // click.
        this.activity = activity;
    }

    // </editor-fold>

    // <editor-fold defaultstate="collapsed" desc="UI Methods">

    /**
     * Called when the click listener is activated
     * @param v View that is clicked
     */
    @Override
    public void onClick(View v)
    {
        // Passes the clicked view on so the activity can tell which control was pressed.
        this.activity.paperlessClick(v);
    }

    // </editor-fold>

}
