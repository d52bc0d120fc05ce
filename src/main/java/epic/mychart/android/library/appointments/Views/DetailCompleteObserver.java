/*
 * Switches a detail item view between its complete state and its accessory state as an observed
 * Boolean changes.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

/**
 * Shows the check mark while the item is complete; otherwise the accessory of the item.
 */
/*package*/ class DetailCompleteObserver implements IPEChangeEventListener<FutureDetailItemView, Boolean> {
    final FutureDetailItemView itemView;

    DetailCompleteObserver(FutureDetailItemView itemView) {
        this.itemView = itemView;
    }

    @Override
    public void onChanged(@NonNull FutureDetailItemView view, @Nullable Boolean oldValue, @Nullable Boolean newValue) {
        // Only an explicit true counts as complete. False and null both fall back to the accessory
        // update, so clearing the value shows the accessory again.
        if (newValue != null && newValue) {
            itemView.showCompleteState();
        } else {
            itemView.updateAccessoryState();
        }
    }
}
