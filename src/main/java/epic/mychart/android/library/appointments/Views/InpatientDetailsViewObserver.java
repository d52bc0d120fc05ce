/*
 * Shows or hides the inpatient details button from the observed UnreadIndicatorModel, passing the
 * model to the button and wiring its click handler.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/*package*/ class InpatientDetailsViewObserver implements IPEChangeEventListener<InpatientDetailsView, UnreadIndicatorModel> {
    final InpatientDetailsView detailsView;

    InpatientDetailsViewObserver(InpatientDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public void onChanged(@NonNull InpatientDetailsView obj, @Nullable UnreadIndicatorModel oldValue, @Nullable UnreadIndicatorModel newValue) {
        if (newValue == null) {
            obj.detailsButton.setVisibility(View.GONE);
            // The click handler is dropped together with the visibility, so a hidden button cannot
            // fire the details callback.
            obj.detailsButton.setOnClickListener(null);
        } else {
            obj.detailsButton.setVisibility(View.VISIBLE);
            obj.detailsButton.setViewModel(newValue);
            // A new handler is attached on every non-null change. It calls the view's listener,
            // which is looked up when the click happens.
            obj.detailsButton.setOnClickListener(new InpatientDetailsDetailsClickListener(this, obj));
        }
    }
}
