package epic.mychart.android.library.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.EGL14;
import android.opengl.GLES10;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * A utility class for efficiently decoding bitmaps.
 */
@SuppressWarnings("WeakerAccess")
public final class BitmapUtils {

    //<editor-fold desc="SampledBitmap">
    /**
     * Helper class for decodeSampled for extracting the bitmap and the sample size used to create it.
     */
    public static class SampledBitmap {
        private final Bitmap bitmap;
        private final int sampleSize;

        public SampledBitmap(int sampleSize, Bitmap bitmap) {
            this.sampleSize = sampleSize;
            this.bitmap = bitmap;
        }

        /**
         * Gets the bitmap. Will return null if {@link #hasBitmap()} is false.
         */
        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Gets the sample size used to create the bitmap.
         */
        public int getSampleSize() {
            return sampleSize;
        }

        /**
         * Gets whether we were able to successfully decode the bitmap.
         */
        public boolean hasBitmap() {
            return bitmap != null;
        }

        /**
         * Gets whether we have an optimal sample size.
         */
        public boolean hasSampleSize() {
            // A sample size of 0 or less means none has been computed, so decodeSampled measures
            // the image again.
            return sampleSize >= 1;
        }
    }
    //</editor-fold>

    // region decodeSampled
    /**
     * Obtains a filtered bitmap from the given input stream.
     * @param inputStream The stream from which the bitmap will be obtained.
     * @param requestedWidth The optimal width of the bitmap, or 0 to not filter by width.
     * @param requestedHeight The optimal height of the bitmap, or 0 to not filter by height.
     * @param currentSampleSize The current sample size of the {@code inputStream}, or {@code null} if it is unknown.
     * @return An instance of {@link SampledBitmap}, or {@code null} if the bitmap cannot be decoded.
     */
    public static SampledBitmap decodeSampled(InputStream inputStream, int requestedWidth, int requestedHeight, SampledBitmap currentSampleSize) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();

        // Compute the optimal sample size if none is known yet
        if (currentSampleSize == null || !currentSampleSize.hasSampleSize()) {
            // Obtain bitmap bounds without decoding resources
            if (inputStream.markSupported()) {
                // The mark limit uses available(), which may be less than the full stream, so the
                // reset afterwards can fail.
                inputStream.mark(inputStream.available());
            }
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, options);

            // A bounding height or width of -1 means the bitmap is corrupted and cannot be decoded.
            if (options.outHeight == -1 || options.outWidth == -1)
                return null;

            // Get the optimal sample size if given a requested width or height
            int requestedSampleSize = 1;
            // When only a height is given, the width starts at MAX_VALUE, so the height alone sets
            // the sample size in the Math.min below.
            if (requestedWidth > 0 || requestedHeight > 0) {
                if (requestedWidth > 0)
                    requestedSampleSize = computeSampleSizeMin(options.outWidth, requestedWidth);
                else
                    requestedSampleSize = Integer.MAX_VALUE;
                if (requestedHeight > 0)
                    requestedSampleSize = Math.min(computeSampleSizeMin(options.outHeight, requestedHeight), requestedSampleSize);
            }

            int maxSize = queryMaxTextureSize();
            // A texture-size limit can only raise the sample size. For example, a 4000-pixel width
            // with a 2048 limit needs at least 2.
            int minSampleSize = Math.max(computeSampleSizeMax(options.outWidth, maxSize), requestedSampleSize);
            int optimalSampleSize = Math.max(computeSampleSizeMax(options.outHeight, maxSize), minSampleSize);

            // We already performed the options.inJustDecodeBounds = true, so return bitmap null with optimalSampleSize
            currentSampleSize = new SampledBitmap(optimalSampleSize, null);
            try {
                inputStream.reset();
            }
            catch (IOException e) {
                // If the stream cannot be reset, return only the sample size so the caller can decode again with it.
                return currentSampleSize;
            }
            options.inJustDecodeBounds = false;
        }

        // Create a new bitmap with the sample size
        options.inSampleSize = currentSampleSize.getSampleSize();
        // The returned bitmap may still be null if decoding fails.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
        return new SampledBitmap(currentSampleSize.getSampleSize(), bitmap);
    }

    /**
     * Returns the sample size (as a power of two) you need in order to reduce the size of an image from
     * {@code requestedSize} to no more than {@code maxSize} pixels.
     * @param requestedSize The total width or height of an image.
     * @param maxSize The allotted width or height of an image.
     * @return The sample size needed to shrink an image from {@code requestedSize} to no more than {@code maxSize} pixels.
     */
    private static int computeSampleSizeMax(int requestedSize, int maxSize) {
        int size = 1;
        // Doubles until the image fits: 5000 with a limit of 2048 gives 1, then 2 (2500), then 4
        // (1250), so the result is 4.
        if (maxSize > 0 && requestedSize > maxSize) {
            while (requestedSize / size > maxSize) size *= 2;
        }

        return size;
    }

    /**
     * Returns the largest power of two you can divide {@code requestedSize} by such that the result is still
     * greater than or equal to {@code minSize}.
     * @param requestedSize The total width or height of an image.
     * @param minSize The smallest amount of space we may allocate to an image.
     * @return The sample size which keeps an image greater than {@code minSize} pixels.
     */
    private static int computeSampleSizeMin(int requestedSize, int minSize) {
        int size = 1;
        // Stops before the image drops below minSize: 4000 with a minimum of 900 gives 4, since
        // 4000 / 2 / 4 = 500 is below 900.
        if (minSize > 0 && requestedSize > minSize) {
            while (requestedSize / 2 / size >= minSize) size *= 2;
        }

        return size;
    }

    /**
     * Returns the maximum width or height an image this device can load, or 1024 if it cannot be determined.
     * @return The maximum width or height of an image this device can load.
     */
    private static int queryMaxTextureSize() {
        // A temporary 64x64 pbuffer and GL ES 1 context are needed because GL_MAX_TEXTURE_SIZE can
        // only be read with a current context.
        EGL10 sEGL = (EGL10)EGLContext.getEGL();
        EGLDisplay sEGLDisplay = sEGL.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] vers = new int[2];
        sEGL.eglInitialize(sEGLDisplay, vers);
        int[] configAttr = {
                EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER, EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE,
                EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        sEGL.eglChooseConfig(sEGLDisplay, configAttr, configs, 1, numConfig);
        if (numConfig[0] == 0) {
            return 1024;
        }

        EGLConfig sEGLConfig = configs[0];
        int[] surfAttr = { EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE };
        EGLSurface sEGLSurface = sEGL.eglCreatePbufferSurface(sEGLDisplay, sEGLConfig, surfAttr);
        int[] ctxtAttr = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL14.EGL_NONE };
        EGLContext sEGLContext = sEGL.eglCreateContext(sEGLDisplay, sEGLConfig, EGL10.EGL_NO_CONTEXT, ctxtAttr);
        sEGL.eglMakeCurrent(sEGLDisplay, sEGLSurface, sEGLSurface, sEGLContext);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);

        // Unbinds and destroys the temporary context and surface, then terminates the display, so
        // nothing stays bound to the calling thread.
        sEGL.eglMakeCurrent(sEGLDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        sEGL.eglDestroySurface(sEGLDisplay, sEGLSurface);
        sEGL.eglDestroyContext(sEGLDisplay, sEGLContext);
        sEGL.eglTerminate(sEGLDisplay);

        // Zero means the query gave no value, so 1024 is used instead.
        if (maxSize[0] == 0) {
            return 1024;
        }

        return maxSize[0];
    }
    //endregion
}
