/*
 * Writes the resolved text of the observed value into the barcode view's header label through
 * AuthState.setText.
 */
package epic.mychart.android.library.appointments.Views;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.customobjects.TextSource;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Update the barcode view's header label due to a change in the view model.
 */

/*package*/ class BarcodeViewCodeObserver implements IPEChangeEventListener<BarcodeView, TextSource> {
    final BarcodeView barcodeView;

    BarcodeViewCodeObserver(BarcodeView barcodeView) {
        this.barcodeView = barcodeView;
    }

    @Override
    public void onChanged(@NonNull BarcodeView obj, @Nullable TextSource oldValue, @Nullable TextSource newValue) {
        String code = null;
        if (newValue != null) {
            // Resolved with the observed view's context; a null value leads to null text, which
            // clears the header.
            code = newValue.getString(obj.getContext());
        }
        AuthState.setText(obj.headerLabel, code);
    }
}
