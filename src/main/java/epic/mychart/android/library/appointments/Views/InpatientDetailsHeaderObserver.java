/*
 * Shows or hides the inpatient details action button from the observed UnreadIndicatorModel. It
 * passes the model to the button, attaches the action click handler, and changes the location
 * label's accessibility setting to match.
 */
package epic.mychart.android.library.appointments.Views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.datasource.UnreadIndicatorModel;

/*package*/ class InpatientDetailsHeaderObserver implements IPEChangeEventListener<InpatientDetailsView, UnreadIndicatorModel> {
    final InpatientDetailsView detailsView;

    InpatientDetailsHeaderObserver(InpatientDetailsView obj) {
        this.detailsView = obj;
    }

    @Override
    public void onChanged(@NonNull InpatientDetailsView obj, @Nullable UnreadIndicatorModel oldValue, @Nullable UnreadIndicatorModel newValue) {
        if (newValue == null) {
            // The handler is removed as well as hidden, so a hidden button keeps no reference to
            // this observer.
            obj.actionButton.setOnClickListener(null);
            obj.actionButton.setVisibility(View.GONE);
            // The location label returns to automatic accessibility only while there is no action
            // button.
            obj.locationLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        } else {
            obj.actionButton.setVisibility(View.VISIBLE);
            obj.actionButton.setViewModel(newValue);
            // The location label is excluded from accessibility only while the action button is
            // shown.
            obj.locationLabel.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
            obj.actionButton.setOnClickListener(new InpatientDetailsActionClickListener(this, obj));
        }
    }
}
