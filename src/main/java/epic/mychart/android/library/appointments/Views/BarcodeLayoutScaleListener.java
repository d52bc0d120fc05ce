package epic.mychart.android.library.appointments.Views;

import android.graphics.Bitmap;
import android.view.ViewTreeObserver;

import epic.mychart.android.library.R;

/**
 * Listen to a layout change to scale the barcode bitmap.
 */

/*package*/ class BarcodeLayoutScaleListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Kept only so the resources can be read from the observed barcode view.
     */
    final BarcodeBitmapObserver parentObserver;
    final BarcodeView barcodeView;
    final Bitmap bitmap;

    BarcodeLayoutScaleListener(BarcodeBitmapObserver parent, BarcodeView view, Bitmap bitmap) {
        this.parentObserver = parent;
        this.barcodeView = view;
        this.bitmap = bitmap;
    }

    @Override
    public void onGlobalLayout() {
        // Scale the Bitmap to be the same width as the image view.
        int targetWidth = barcodeView.barcodeImage.getWidth();
        // The dimension is rounded to the nearest whole pixel. For example, 40.6px becomes 41 and
        // 40.4px becomes 40.
        int targetHeight = (int)(0.5f + parentObserver.barcodeView.getResources().getDimension(R.dimen.wp_appointment_1dbarcodeheight));
        // Filtering is off, which keeps the barcode bars sharp rather than blurred. The bitmap is
        // rebuilt on every global layout pass.
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, false);
        barcodeView.barcodeImage.setImageBitmap(newBitmap);
    }
}
