/*
 * Scales bitmaps by a single ratio taken from the smaller of the width and height ratios, so the
 * aspect ratio is kept and results are truncated to whole pixels.
 */
package epic.mychart.android.library.utilities;

import android.graphics.Bitmap;

public class BitmapScaler {
    public static Bitmap fitToHeight(Bitmap bitmap, int i) {
        // A target width of 1 makes the width ratio large, so the height ratio usually wins. For
        // example, 200x100 at height 50 gives 100x50. A bitmap narrower than its height ratio,
        // such as 10x1000 at height 50, takes the width ratio and becomes 1x100.
        return fitWithin(bitmap, 1, i);
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static Bitmap fitWithin(Bitmap bitmap, int width, int height) {
        // A null bitmap or a zero target returns the input unchanged.
        if (bitmap == null || width == 0 || height == 0) {
            return bitmap;
        }
        // The smaller ratio yields the larger result, so the output covers the box. For example,
        // 200x100 into 50x50 gives ratios 4 and 2, so min is 2 and the result is 100x50.
        float min = Math.min((float) bitmap.getWidth() / width, (float) bitmap.getHeight() / height);
        return scaleBitmap(bitmap, (int) (bitmap.getWidth() / min), (int) (bitmap.getHeight() / min));
    }
}
