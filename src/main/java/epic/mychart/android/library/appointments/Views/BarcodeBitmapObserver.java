package epic.mychart.android.library.appointments.Views;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.mvvmObserver.IPEChangeEventListener;

import epic.mychart.android.library.R;

/**
 * Observes the barcode bitmap and shows it, scaled, in the barcode view.
 */

/*package*/ class BarcodeBitmapObserver implements IPEChangeEventListener<BarcodeView, Bitmap> {
    final BarcodeView barcodeView;

    BarcodeBitmapObserver(BarcodeView barcodeView) {
        this.barcodeView = barcodeView;
    }

    @Override
    public void onChanged(@NonNull BarcodeView obj, @Nullable Bitmap oldValue, @Nullable Bitmap newValue) {
        // A null bitmap hides the image, and the previously set bitmap stays on the view.
        if (newValue == null) {
            obj.barcodeImage.setVisibility(View.GONE);
        } else {
            obj.barcodeImage.setVisibility(View.VISIBLE);
            // Check if it is a square (2d barcode)
            if (newValue.getHeight() == newValue.getWidth()) {
                // A square bitmap is scaled to a fixed side, rounded to the nearest pixel. For
                // example, 120.5px becomes 121.
                int dimen = (int)(0.5f + barcodeView.getResources().getDimension(R.dimen.wp_appointment_2dbarcodeside));
                Bitmap newBitmap = Bitmap.createScaledBitmap(newValue, dimen, dimen, false);
                obj.barcodeImage.setImageBitmap(newBitmap);
            } else {
                // Otherwise, have it stretch to the width of the card.
                obj.barcodeImage.getLayoutParams().width = MATCH_PARENT;
                // The width is not known until layout, so scaling is deferred to a global layout
                // listener. A new listener is added on each change and none is removed here.
                obj.barcodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new BarcodeLayoutScaleListener(this, obj, newValue));
            }
        }
    }
}
