package com.brivitra.patientengagement.core.utilities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.opengl.EGL14;
import android.opengl.GLES10;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * Utility for handling Bitmaps
 */
public class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * The Decoded Bitmap contains the bitmap, sample size.
     */
    public static class DecodedBitmap {
        private final int sampleSize;
        private final Bitmap bitmap;

        DecodedBitmap(int sampleSize, Bitmap bitmap) {
            this.sampleSize = sampleSize;
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        int getSampleSize() {
            return sampleSize;
        }

        /**
         * Whether or not the bitmap was able to be decoded during this operation.
         */
        public boolean hasBitmap() {
            return bitmap != null;
        }

        /**
         * Whether or not the sampleSize was able to be computed during the decode operation
         */
        public boolean hasSampleSize() {
            // A sample size below 1 means none was computed. decodeSampled then recomputes it
            // instead of reusing it.
            return sampleSize >= 1;
        }
    }

    /**
     * Decodes the given raw image data and returns a resized bitmap if requested
     *
     * @param stream    the InputStream of the bitmap
     * @param maxWidth  the maximum desired bitmap width, will be limited by height if needed
     * @param maxHeight the maximum desired bitmap height, will be limited by width if needed
     * @param reuse     a previous result whose sample size is reused
     * @return A container object storing the decoded bitmap and the applied sample size
     * @throws IOException throws when unable to read the stream
     */
    public static DecodedBitmap decodeSampled(
            InputStream stream,
            int maxWidth,
            int maxHeight,
            DecodedBitmap reuse) throws IOException {
        final BitmapFactory.Options options = new BitmapFactory.Options();

        // Reuse skips the bounds pass and applies the stored sample size to this stream.
        if (reuse == null || !reuse.hasSampleSize()) {
            final int heightRatio;
            final int widthRatio;
            // mark/reset lets the same stream be read twice, once for bounds and once for pixels.
            // The readlimit is whatever is available now.
            if (stream.markSupported()) {
                //Since we are going to reset the stream we do not need it to go read the entire stream
                stream.mark(stream.available());
            }

            // Query bitmap dimensions only
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            // -1 dimensions mean the header could not be decoded, so the result is null, not a
            // DecodedBitmap.
            if (options.outHeight == -1 || options.outWidth == -1) {
                return null;
            } else {
                int dataHeight = options.outHeight;
                int dataWidth = options.outWidth;

                int sampleSize = 1;
                if (maxWidth > 0 || maxHeight > 0) {
                    // Find largest sampleSize suitable for view dimensions
                    heightRatio = maxWidth > 0 ? computeMinSampleSize(dataWidth, maxWidth) : Integer.MAX_VALUE;
                    widthRatio = maxHeight > 0 ? computeMinSampleSize(dataHeight, maxHeight) : Integer.MAX_VALUE;
                    sampleSize = Math.min(heightRatio, widthRatio);
                }

                // Look at max texture image dimensions
                int maxTextureSize = queryMaxTextureSize();
                // Pick largest sampleSize larger than the one necessary to fit into texture image
                int heightMaxRatio = computeMaxSampleSize(dataHeight, maxTextureSize);
                int widthMaxRatio = computeMaxSampleSize(dataWidth, maxTextureSize);
                // The texture limit overrides the view size. For example, 8000 px data with a 4096
                // limit forces at least 2, even if the view asked for 1.
                sampleSize = Math.max(heightMaxRatio, sampleSize);
                sampleSize = Math.max(widthMaxRatio, sampleSize);
                reuse = new DecodedBitmap(sampleSize, null);

                try {
                    //reset the stream back to the new image
                    stream.reset();
                    options.inJustDecodeBounds = false;
                } catch (IOException e) {
                    // If the stream cannot be rewound, the computed size is returned without a
                    // bitmap. A caller can pass it as reuse with a fresh stream.
                    return reuse;
                }
            }
        }

        //Use the computed sample size. This may have been computed previously
        options.inSampleSize = reuse.getSampleSize();
        Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
        return new DecodedBitmap(reuse.getSampleSize(), bitmap);
    }

    /**
     * Calculates the smallest power-of-2 sample size that brings the current size to or
     * below the size threshold.
     * So if it starts at 1600 and the threshold is 500 it will return 4 as the result
     */
    private static int computeMaxSampleSize(int currentSize, int threshold) {
        int sampleSize = 1;

        // Sizes already within the threshold, or a non-positive threshold, return 1.
        if (threshold > 0 && currentSize > threshold) {
            while (currentSize / sampleSize > threshold) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }

    /**
     * Calculates the largest power-of-2 sample size that can be applied to the current bitmap
     * without going below the size threshold.
     * So if it starts at 1600 and the threshold is 500 it will return 2 as the result
     */
    private static int computeMinSampleSize(int currentSize, int threshold) {
        int sampleSize = 1;

        if (threshold > 0 && currentSize > threshold) {
            int halfCurrentSize = currentSize / 2;
            // Halving first keeps the result from dropping below the threshold. For 1600 and 500:
            // 800/1 ≥ 500, then 800/2 < 500, so the result is 2.
            while (halfCurrentSize / sampleSize >= threshold) {
                sampleSize *= 2;
            }
        }

        return sampleSize;
    }



    /**
     * Returns the maximum size of a texture appropriate for the device.
     *
     * @return The maximum texture size
     */
    private static int queryMaxTextureSize() {
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(display, version);

        int[] totalConfigurations = new int[1];
        int[] configurationSpec = new int[] { EGL10.EGL_COLOR_BUFFER_TYPE, EGL10.EGL_RGB_BUFFER,
                EGL10.EGL_LEVEL, 0, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_NONE };
        EGLConfig[] config = new EGLConfig[1];
        egl.eglChooseConfig(display, configurationSpec, config, 1, totalConfigurations);

        // 1024 is used as a fallback when no matching config exists or the query returns 0.
        if (totalConfigurations[0] == 0) return 1024;

        EGLConfig configuration = config[0];
        // A 64×64 pbuffer with a GLES 1 context is made current only so the GL_MAX_TEXTURE_SIZE
        // query has a context to run against.
        EGLSurface surface = egl.eglCreatePbufferSurface(display, configuration,
                new int[] { EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE });

        EGLContext context = egl.eglCreateContext(display, configuration, EGL10.EGL_NO_CONTEXT,
                new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE });

        egl.eglMakeCurrent(display, surface, surface, context);

        int[] maxTextureSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Releases and tears down the temporary EGL objects before returning.
        egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(display, surface);
        egl.eglDestroyContext(display, context);
        egl.eglTerminate(display);

        if (maxTextureSize[0] == 0) return 1024;

        // The result is capped at 4096 even when the device reports more.
        return (maxTextureSize[0] > 4096) ? 4096 : maxTextureSize[0];
    }

    public static Bitmap decodeBytes(byte[] bytes, int maxSize) {
        return decodeBytesScaled(bytes, maxSize, maxSize);
    }

    /**
     *
     * Returns a scaled bitmap from an array of bytes
     *
     * @param bytes the underlying bytes
     * @param reqWidth the width that the scaled bitmap should be
     * @param reqHeight the height that the scaled bitmap should be
     */
    private static Bitmap decodeBytesScaled(final byte[] bytes, final int reqWidth, final int reqHeight) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            ByteBuffer buffer = ByteBuffer.wrap(bytes);
            ImageDecoder.Source source = ImageDecoder.createSource(buffer);
            ImageDecoder.OnHeaderDecodedListener onHeaderDecodedListener = new ImageDecoder.OnHeaderDecodedListener() {
                @Override
                public void onHeaderDecoded(ImageDecoder decoder,
                            ImageDecoder.ImageInfo info, ImageDecoder.Source source) {
                    // Integer division truncates. For example, 3000 wide at 1000 requested gives
                    // 3, and the decoder may round that further. A zero request size throws
                    // ArithmeticException.
                    int widthSampleSize =  info.getSize().getWidth() / reqWidth;
                    int heightSampleSize = info.getSize().getHeight() / reqHeight;
                    int sampleSize = Math.max(widthSampleSize, heightSampleSize);
                    decoder.setTargetSampleSize(sampleSize < 1 ? 1 : sampleSize);
                }
            };
            try {
                return ImageDecoder.decodeBitmap(source, onHeaderDecodedListener);
            } catch (IOException e) {
                return null;
            }
        } else {
            final BitmapFactory.Options options = new BitmapFactory.Options();

            // BEGIN, DECODE JUST BOUNDS
            options.inJustDecodeBounds = true;
            // Only bounds are read in this pass. Undecodable bytes leave the out fields unset, and
            // the second decode then returns null.
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            // END, DECODE JUST BOUNDS

            int widthSampleSize =  options.outWidth / reqWidth;
            int heightSampleSize = options.outHeight / reqHeight;
            int sampleSize = Math.max(widthSampleSize, heightSampleSize);
            options.inSampleSize = sampleSize;
            options.inJustDecodeBounds = false;

            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        }
    }
}
