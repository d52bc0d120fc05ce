/*
 * Writes the resolved text of the observed value into the inpatient details view's time label,
 * then asks the view to update its layout.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/*package*/ class InpatientDetailsTimeObserver implements IPEChangeEventListener<InpatientDetailsView, TextSource> {
    final InpatientDetailsView detailsView;

    InpatientDetailsTimeObserver(InpatientDetailsView view) {
        this.detailsView = view;
    }

    @Override
    public void onChanged(@NonNull InpatientDetailsView obj, @Nullable TextSource oldValue, @Nullable TextSource newValue) {
        String msg = null;
        if (newValue != null) {
            msg = newValue.getString(obj.getContext());
        }
        AuthState.setText(obj.timeLabel, msg);
        // Runs after the text is set so that the layout uses the new time text, including the case
        // where it was cleared.
        obj.updateLayout();
    }
}
