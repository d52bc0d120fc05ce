package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;

import com.brivitra.patientengagement.core.utilities.UiUtil;

/**
 * A Drawable where a bitmap is drawn, cropped to be a circle.
 * A circle is drawn behind it as the background.
 * If there is no bitmap, a plain circle is drawn in its place, with the given letter on it
 * unless the letter is a space.
 */
public class CircularBitmapDrawable extends Drawable {

    private final Paint fillPaint;
    private final Paint backgroundPaint;
    private final Paint bitmapPaint;
    private final Paint textPaint;

    private final char[] letter;
    private int textHeight;

    //The bounds of the drawable
    private final RectF bounds = new RectF();
    //The rectangle area of the image, a small subsection of the bounds
    private final RectF imageRect = new RectF();

    //The source bitmap; it will probably not be used directly but something will be drawn in its place if null
    private final Bitmap sourceBitmap;
    //The created bitmap, generated from cropping the source bitmap
    private Bitmap bitmap;

    private final float borderWidth;

    private final float minInset;


    public CircularBitmapDrawable(Context context, Bitmap sourceBitmap, char letter, int borderColor, int bgColor, float borderWidthDP) {
        this.sourceBitmap = sourceBitmap;

        fillPaint = new Paint();
        fillPaint.setColor(borderColor);
        fillPaint.setAntiAlias(true);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(bgColor);
        backgroundPaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        // SRC_ATOP keeps the destination alpha, so the bitmap only shows where the background
        // circle was already drawn.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        this.letter = new char[]{ letter };
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xEEFFFFFF); //semi-transparent white

        borderWidth = UiUtil.convertDpToPixels(context, borderWidthDP);
        //If border width is unspecified (0),
        //then create an inset that looks decent relative to the size of the drawable
        minInset = UiUtil.convertDpToPixels(context,2);

        measureTextHeight();
        updateBitmap();
    }

    private void measureTextHeight() {
        //"Measure" the text to get its height so that it can be vertically centered
        Rect rect = new Rect();
        textPaint.getTextBounds(letter, 0, 1, rect);
        textHeight = rect.height();
    }

    //Generate the cropped bitmap
    private void updateBitmap() {
        // Until onBoundsChange has run, bounds is empty, so the bitmap stays null and draw falls
        // back to the plain circle.
        if (sourceBitmap != null && bounds.width() > 0 && bounds.height() > 0) {
            bitmap = createCircularBitmap(sourceBitmap, imageRect, fillPaint);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        //Get the radius of the full circle
        float r = bounds.height() / 2;
        //Get the radius of the image circle
        float irc = imageRect.height() / 2;

        //Draw the background circle
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), r, backgroundPaint);

        //Draw either the cropped bitmap or something as a substitute
        if (bitmap != null) {
            // The bitmap is already sized to imageRect, so it is drawn unscaled at that
            // rectangle's corner.
            canvas.drawBitmap(bitmap, imageRect.left, imageRect.top, bitmapPaint);
        }
        else {
            //Draw the image circle; it will be plain
            canvas.drawCircle(imageRect.centerX(), imageRect.centerY(), irc, fillPaint);
            // A space means draw no letter, which leaves the plain image circle.
            if (letter[0] != ' ') {
                //Draw the text in the image circle
                canvas.drawText(letter, 0, 1, bounds.centerX(), bounds.centerY() + textHeight / 2.0f, textPaint);
            }
        }
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        //If the bounds are not a square, then take the rectangle and create a square with the same center
        if (bounds.width() != bounds.height()) {
            // Each edge is clamped to the original rect, so a 100x60 rect at the origin becomes
            // the centred square 20,0 to 80,60.
            this.bounds.set(
                    Math.max(bounds.left, (bounds.right + bounds.left - (bounds.bottom - bounds.top)) / 2.0f),
                    Math.max(bounds.top, (bounds.bottom + bounds.top - (bounds.right - bounds.left)) / 2.0f),
                    Math.min(bounds.right, (bounds.right + bounds.left + (bounds.bottom - bounds.top)) / 2.0f),
                    Math.min(bounds.bottom, (bounds.bottom + bounds.top + (bounds.right - bounds.left)) / 2.0f)
            );
        } else {
            this.bounds.set(bounds);
        }

        float r = this.bounds.height() / 2;
        // Example: a 100px square with no border gives r = 50 and inset = max(2.5, 2dp in pixels).
        float inset = borderWidth > 0 ? borderWidth : Math.max(0.05f * r, minInset);

        float t = this.bounds.centerY() - r + inset;
        float b = this.bounds.centerY() + r - inset;
        float l = this.bounds.centerX() - r + inset;
        float ri = this.bounds.centerX() + r - inset;

        imageRect.set(l, t, ri, b);

        // The text size tracks the radius, so the letter is about half the circle's height; the
        // height is then measured again at the new size.
        textPaint.setTextSize(r);
        measureTextHeight();
        // The cropped bitmap is rebuilt at the new image size, so it always matches imageRect.
        updateBitmap();
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        backgroundPaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        fillPaint.setColorFilter(colorFilter);
        backgroundPaint.setColorFilter(colorFilter);
        bitmapPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as opaque even though the corners outside the circle are left undrawn.
        return PixelFormat.OPAQUE;
    }


    /**
     * Crops a given bitmap to be a circle image.
     * @param source The incoming bitmap
     * @param imageRect The rectangle that the area of the circle that we want
     * @param circlePaint The color to use behind the image
     * @return A new bitmap that is circular, transparent outside the circle
     */
    private static Bitmap createCircularBitmap(Bitmap source, RectF imageRect, Paint circlePaint) {
        //Crop the source bitmap
        Bitmap sourceCropped = ThumbnailUtils.extractThumbnail(source, (int)imageRect.width(), (int)imageRect.height());

        // ARG_8888 keeps an alpha channel, so the area outside the circle stays transparent.
        Bitmap output = Bitmap.createBitmap((int)imageRect.width(), (int)imageRect.height(), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(output);

        //Calculate the radius of the circle being drawn
        float radius = imageRect.height()/2.0f;

        //Draw the circle that the source bitmap will be clipped to
        canvas.drawCircle(radius, radius, radius, circlePaint);

        Paint paint = new Paint();
        //Draw the source bitmap, but only the part in the circle we just drew
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        // SRC_ATOP clips the thumbnail to the circle drawn just before it; swapping these two
        // draws would lose the clipping.
        canvas.drawBitmap(sourceCropped, 0, 0, paint);

        return output;
    }

}
