/*
 * Resolves the incoming TextSource with the header view's context and writes the result to the
 * header's dateLabel through AuthState.setText.
 */
package epic.mychart.android.library.appointments.Views;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

class FutureDetailsHeaderTypeListener implements IPEChangeEventListener<FutureDetailsHeaderView, TextSource> {
    final FutureDetailsHeaderView view;

    FutureDetailsHeaderTypeListener(FutureDetailsHeaderView view) {
        this.view = view;
    }

    @Override
    public void onChanged(FutureDetailsHeaderView sourceView, TextSource oldValue, TextSource newValue) {
        // A null TextSource gives a null string rather than being skipped.
        String visitDate = newValue == null ? null : newValue.getString(sourceView.getContext());
        AuthState.setText(sourceView.dateLabel, visitDate);
    }
}
