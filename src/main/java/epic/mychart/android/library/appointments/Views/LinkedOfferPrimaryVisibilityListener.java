package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.WaitListOfferItem;

/**
 * Handles setting the visibilities and viewModel for the linkedOfferItemView's primary item when the data source changes
 */
/* package */ class LinkedOfferPrimaryVisibilityListener implements IPEChangeEventListener<LinkedOfferView, WaitListOfferItem>
{
    /**
     * The view this listener was created for.
     */
    @NonNull
    /* package */ final LinkedOfferView view;

    /**
     * Returns a new instance of the listener
     * @param view The view to configure
     */
    /* package */ LinkedOfferPrimaryVisibilityListener(@NonNull LinkedOfferView view)
    {
        this.view = view;
    }

    @Override
    public void onChanged(@Nullable LinkedOfferView view, @Nullable WaitListOfferItem oldValue, @Nullable WaitListOfferItem newValue)
    {
        if (newValue == null)
        {
            // Hidden with GONE; the offer view keeps its previous model.
            view.primaryOfferView.setVisibility(View.GONE);
        }
        else
        {
            view.primaryOfferView.setVisibility(View.VISIBLE);
            // Binding happens after the view is made visible.
            view.primaryOfferView.setViewModel(newValue);
        }
    }
}
