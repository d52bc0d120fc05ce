/*
 * Routes a tap on the accept button to the owning offer view's view model, doing nothing until
 * that model is set.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

class AcceptOfferClickListener implements View.OnClickListener
{
    final StandAloneOfferView owner;
    AcceptOfferClickListener(StandAloneOfferView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v)
    {
        if (owner.viewModel == null)
        {
            return;
        }

        owner.viewModel.accept();
    }
}
