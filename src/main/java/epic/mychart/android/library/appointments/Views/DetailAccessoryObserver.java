/*
 * Picks which accessory state a detail item view shows whenever the observed accessory value
 * changes. The view model's complete state comes first, then LOADING. Any other value, including
 * null, falls back to the view's own accessory update.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.AppointmentListItem;

/**
 * Shows the loading indicator or the action button as the item's accessory changes; a complete
 * item keeps its check mark.
 */
/*package*/ class DetailAccessoryObserver implements IPEChangeEventListener<FutureDetailItemView, AppointmentListItem.Accessory> {
    final FutureDetailItemView itemView;

    DetailAccessoryObserver(FutureDetailItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onChanged(@NonNull FutureDetailItemView view, @Nullable AppointmentListItem.Accessory oldValue, @Nullable AppointmentListItem.Accessory newValue) {
        // A null view model and a null complete value both count as not complete, so only an
        // explicit true shows the complete state.
        Boolean complete = itemView.viewModel == null ? null : itemView.viewModel.getCompleteState().getValue();
        if (complete != null && complete) {
            itemView.showCompleteState();
        } else if (newValue == AppointmentListItem.Accessory.LOADING) {
            itemView.showLoadingState();
        } else {
            itemView.updateAccessoryState();
        }
    }
}
