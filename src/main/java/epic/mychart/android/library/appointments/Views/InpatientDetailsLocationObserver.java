/*
 * Writes the resolved text of the observed value into the inpatient details view's location label.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/*package*/ class InpatientDetailsLocationObserver implements IPEChangeEventListener<InpatientDetailsView, TextSource> {
    final InpatientDetailsView detailsView;

    InpatientDetailsLocationObserver(InpatientDetailsView detailsView) {
        this.detailsView = detailsView;
    }

    @Override
    public void onChanged(@NonNull InpatientDetailsView obj, @Nullable TextSource oldValue, @Nullable TextSource newValue) {
        String msg = null;
        if (newValue != null) {
            // Resolved with the observed view's context; a null value clears the label through
            // AuthState.setText.
            msg = newValue.getString(obj.getContext());
        }
        AuthState.setText(obj.locationLabel, msg);
    }
}
