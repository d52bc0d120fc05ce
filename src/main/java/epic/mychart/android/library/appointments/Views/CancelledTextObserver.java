/*
 * Shows the observed text in the cancelled indicator's label, resolving it with the view's
 * context.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;

/*package*/ class CancelledTextObserver implements IPEChangeEventListener<CancelledIndicatorView, TextSource> {
    final CancelledIndicatorView indicatorView;

    CancelledTextObserver(CancelledIndicatorView indicatorView) {
        this.indicatorView = indicatorView;
    }

    @Override
    public void onChanged(@NonNull CancelledIndicatorView obj, @Nullable TextSource oldValue, @Nullable TextSource newValue) {
        String msg = null;
        if (newValue != null) {
            msg = newValue.getString(obj.getContext());
        }
        // Sets the text directly rather than through AuthState.setText. A null message shows as
        // empty text.
        obj.label.setText(msg);
    }
}
