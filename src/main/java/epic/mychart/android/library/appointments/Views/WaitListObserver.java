/*
 * Shows the wait list detail view with the observed wait list item, or hides it when there is
 * none.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.appointments.viewmodels.WaitListItem;

/*package*/ class WaitListObserver implements IPEChangeEventListener<TimeAndWaitListView, WaitListItem> {
    final TimeAndWaitListView listView;

    WaitListObserver(TimeAndWaitListView listView) {
        this.listView = listView;
    }

    @Override
    public void onChanged(@NonNull TimeAndWaitListView obj, @Nullable WaitListItem oldValue, @Nullable WaitListItem newValue) {
        if (newValue == null) {
            // A null item only hides the view; the item it was last given is not cleared.
            obj.waitListDetailView.setVisibility(View.GONE);
        } else {
            obj.waitListDetailView.setVisibility(View.VISIBLE);
            // The view becomes visible and gets the item on every non-null change, even if the
            // item is unchanged.
            obj.waitListDetailView.setViewModel(newValue);
        }
    }
}
