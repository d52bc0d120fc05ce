package epic.mychart.android.library.appointments.Views;

import android.view.View;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 *  Shows the header's organization label with an external icon when the new value is true, and hides it otherwise.
 */
class FutureDetailsHeaderExternalIconListener implements IPEChangeEventListener<FutureDetailsHeaderView, Boolean>
{
    final FutureDetailsHeaderView headerView;

    FutureDetailsHeaderExternalIconListener(FutureDetailsHeaderView owner)
    {
        this.headerView = owner;
    }

    @Override
    public void onChanged(FutureDetailsHeaderView owner, Boolean oldValue, Boolean newValue)
    {
        // A null value is treated as false and hides the label.
        if (newValue != null && newValue)
        {
            // The icon flag is only ever set to true here, never cleared; hiding relies on
            // visibility alone.
            owner.organizationLabel.setShowExternalIcon(true);
            owner.organizationLabel.setVisibility(View.VISIBLE);
        }
        else
        {
            owner.organizationLabel.setVisibility(View.GONE);
        }
    }
}
