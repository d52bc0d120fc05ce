/*
 * Passes each new indicator model from the observed value to the item view's action button.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/**
 * Puts the label and icon of the item's action on its button.
 */
/*package*/ class DetailButtonObserver implements IPEChangeEventListener<FutureDetailItemView, UnreadIndicatorModel> {
    final FutureDetailItemView itemView;

    DetailButtonObserver(FutureDetailItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onChanged(@NonNull FutureDetailItemView view, @Nullable UnreadIndicatorModel oldValue, @Nullable UnreadIndicatorModel newValue) {
        // A null value leaves the button with its previous model instead of clearing it, so the
        // last label and icon stay on screen.
        if (newValue != null) {
            itemView.actionButton.setViewModel(newValue);
        }
    }
}
