package epic.mychart.android.library.customobjects;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.BrandedViewUtil;
import epic.mychart.android.library.utilities.ViewUtils;

/**
 * <p>
 * Special drawable which shows you a circle in a user-specified color, followed by a circular bitmap
 * in it.  If no image is provided, it shows you a single letter instead.
 * </p>
 *
 * <p>
 * A new instance of this is provided in
 * {@link #createWithInitial(android.content.Context, android.graphics.Bitmap, char)}.
 * </p>
 */
public class InitialsAvatarDrawable extends Drawable
{
    private final RectF contentBounds = new RectF();

    // The character that we display in the center of the circle in the absence of an image.
    private char[] initial = {' '};

    // The Bitmap to display.  If this is chosen, we don't show text.
    private Bitmap sourceImage;

    @Nullable private ColorFilter colorFilter = null;
    @Nullable private ColorFilter tintFilter = null;

    // The cached, cropped bitmap that is displayed.  This is kept around so we don't have to re-crop
    // the Bitmap every time.
    private Bitmap circleImage;

    // Bounds for the image
    private RectF imageBounds = new RectF();

    // Paints used for each of the shapes.
    private final Paint backgroundPaint = new Paint();
    private final Paint imagePaint;
    private final Paint textPaint;

    private final Paint bitmapPaint;

    // The text height.  This is different from the Bounds... we use it to set our baseline.
    private int textHeight;

    private final float minPadding;
    private int margin;

    public InitialsAvatarDrawable(Context context, int primaryColor, int secondaryColor)
    {
        // Prepare the background paint.  It's just a circle, so no complex math required here.
        backgroundPaint.setColor(primaryColor);
        backgroundPaint.setAntiAlias(true);

        // Prepare the image paint.  It is used as the circle mask when cropping bitmaps.
        imagePaint = new Paint();
        imagePaint.setColor(secondaryColor);
        imagePaint.setAntiAlias(true);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xEEFFFFFF);

        bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));

        // This is the minimum distance between the background and text.
        minPadding = BrandedViewUtil.dpToPx(context, 2f);
    }

    /**
     * The mask circle's radius is half the target height, so the result is only a full circle when
     * targetDims is square, which onBoundsChange guarantees for imageBounds.
     */
    private static Bitmap cropToCircle(@NonNull Bitmap source, @NonNull RectF targetDims,
            @NonNull Paint paint)
    {
        // Clip the bitmap so that it can be scaled into a circle later.
        Bitmap clipped = ThumbnailUtils.extractThumbnail(source,
                (int)targetDims.width(), (int)targetDims.height());

        Bitmap result = Bitmap.createBitmap((int)targetDims.width(), (int)targetDims.height(),
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(result);

        // Prepare the mask for the bitmap.
        float radius = targetDims.height() / 2f;
        // The mask must be drawn before the bitmap, because SRC_ATOP only keeps source pixels
        // where the destination is already opaque.
        canvas.drawCircle(radius, radius, radius, paint);

        // Actually apply the cropped and resized bitmap to the canvas, which will have the
        // circle mask over it.
        Paint imagePaint = new Paint();
        imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(clipped, 0, 0, imagePaint);

        return result;
    }

    private void updateTextHeight()
    {
        Rect textRect = new Rect();
        textPaint.getTextBounds(initial, 0, 1, textRect);

        textHeight = textRect.height();
    }

    /**
     * Runs from both setImage and onBoundsChange, so the crop happens whichever of the two arrives
     * last; until then circleImage keeps its previous value.
     */
    private void updateCircleImage()
    {
        // If we can't crop the image to a circle yet (say, we haven't calculated the bounds),
        // just bail out.
        if (sourceImage != null &&
                contentBounds.width() > 0f && contentBounds.height() > 0f &&
                imageBounds.width() > 0f && imageBounds.height() > 0f)
            circleImage = cropToCircle(sourceImage, imageBounds, imagePaint);
    }

    /**
     * The tint filter only affects the image paints; the background and text always follow the
     * plain colorFilter, which may be null.
     */
    public void applyColorFilters()
    {
        // Always use the specified tintFilter first, if present.
        // If not, then use the colorFilter.
        ColorFilter filter = tintFilter != null ? tintFilter : colorFilter;
        imagePaint.setColorFilter(filter);
        // bitmapPaint uses the same color filter as imagePaint.
        bitmapPaint.setColorFilter(filter);
        backgroundPaint.setColorFilter(colorFilter);
        textPaint.setColorFilter(colorFilter);
    }

    /**
     * The outer circle is always drawn; an initial of space with no image leaves just that circle.
     */
    @Override
    public void draw(@NonNull Canvas canvas)
    {
        float innerRadius = contentBounds.height() / 2f;
        float radius = imageBounds.height() / 2f;

        canvas.drawCircle(contentBounds.centerX(), contentBounds.centerY(), innerRadius,
                backgroundPaint);

        // Show the circle image first if it's present and available.
        if (circleImage != null)
        {
            // For now, assume a square input image.
            canvas.drawBitmap(circleImage, imageBounds.left, imageBounds.top, bitmapPaint);
        }
        // If there's no image, show the text instead.
        else if (initial[0] != ' ')
        {
            // The inner circle reuses backgroundPaint, so it differs from the outer circle only by
            // its inset size.
            canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), radius,
                    backgroundPaint);
            canvas.drawText(initial, 0, 1, contentBounds.centerX(),
                    contentBounds.centerY() + (textHeight / 2f), textPaint);
        }
    }

    @Override
    public void onBoundsChange(Rect bounds)
    {
        super.onBoundsChange(bounds);

        // For a non-square box, contentBounds becomes the largest square centred in it. Example:
        // bounds 0,0,100,60 gives wOffset 20 and a content square of 20,0,80,60.
        if (bounds.width() != bounds.height())
        {
            int width = bounds.right - bounds.left;
            int height = bounds.bottom - bounds.top;

            // Figure out how much offset we'll need.
            float wOffset = (bounds.right + bounds.left - height) / 2f;
            float hOffset = (bounds.bottom + bounds.top - width) / 2f;

            // Update the bounds accordingly by using the center point!
            contentBounds.set(
                    Math.max(bounds.left, wOffset),
                    Math.max(bounds.top, hOffset),
                    Math.min(bounds.right, bounds.left + width / 2f + height / 2f),
                    Math.min(bounds.bottom, bounds.top + height / 2f + width / 2f));
        }
        else
        {
            contentBounds.set(bounds);
        }

        float innerRadius = contentBounds.height() / 2f;
        // A margin of 0 or less falls back to 5% of the inner radius, but never below the 2dp
        // minPadding. Example: an inner radius of 100px gives a padding of 5px, provided 2dp is
        // smaller.
        float padding = margin > 0 ? margin : Math.max(innerRadius * 0.05f, minPadding);
        float radius = innerRadius - padding;

        float top = contentBounds.centerY() - radius;
        float bottom = contentBounds.centerY() + radius;
        float left = contentBounds.centerX() - radius;
        float right = contentBounds.centerX() + radius;

        // The inner circle is inset from the outer one by the padding.
        imageBounds.set(left, top, right, bottom);
        // The text size tracks the inner radius, so the text height has to be measured again after
        // every bounds change.
        textPaint.setTextSize(innerRadius);
        updateTextHeight();
        updateCircleImage();
    }

    @Override
    public void setAlpha(int alpha)
    {
        backgroundPaint.setAlpha(alpha);
        imagePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        bitmapPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter)
    {
        this.colorFilter = colorFilter;
        applyColorFilters();
    }

    /**
     * This always reports opaque, even though the corners outside the circle are left undrawn.
     */
    @Override
    public int getOpacity()
    {
        return PixelFormat.OPAQUE;
    }

    /**
     * Sets the image to display for this Drawable.  The image will be clipped into a circle
     * once the bounds of this Drawable are known.
     * @param sourceImage The source bitmap to crop into a circle for this Drawable.
     */
    public void setImage(Bitmap sourceImage)
    {
        this.sourceImage = sourceImage;
        updateCircleImage();
    }

    /**
     * Gets the image that will be displayed by this Drawable, if one has been set.
     * @return The image to be displayed
     */
    public Bitmap getImage()
    {
        return this.sourceImage;
    }

    /**
     * Sets the initial of this Drawable.  This is the letter displayed in absence of an image.  If
     * no letter is provided, this will show nothing.
     * @param character The letter to display in absence of an image
     */
    public void setInitial(char character)
    {
        // The initial is stored in place in the single-element array that drawText and
        // getTextBounds read from.
        initial[0] = character;
        updateTextHeight();
    }

    /**
     * Gets a new instance of {@link InitialsAvatarDrawable} with the provided settings.
     * @param context The context to use for colors, and any other styling that needs to be done
     * @param bitmap The Bitmap object
     * @param initial The character to display in absence of an image
     * @return An instance of {@link InitialsAvatarDrawable}
     */
    public static InitialsAvatarDrawable createWithInitial(Context context, Bitmap bitmap,
            char initial)
    {
        int defaultColor = ViewUtils.getColorSafe(context, R.color.wp_portrait_default_background);
        InitialsAvatarDrawable drawable = new InitialsAvatarDrawable(context,
                defaultColor, defaultColor);

        drawable.setImage(bitmap);
        drawable.setInitial(initial);

        return drawable;
    }

    /**
     * Gets a new instance of {@link InitialsAvatarDrawable} with the provided settings.
     * @param context The context to use for colors, and any other styling that needs to be done
     * @param bitmap The Bitmap object
     * @param initialText The character to display in absence of an image (or space, if no letters
     * are provided)
     * @return An instance of {@link InitialsAvatarDrawable}
     */
    public static InitialsAvatarDrawable createWithInitialText(Context context, Bitmap bitmap,
            String initialText)
    {
        // Set the initial to the first character of the text, or a space if blank
        char initial = ' ';
        // Blank or null text falls back to a space, which draw treats as "show no initial".
        if (!StringUtils.isBlank(initialText))
            initial = initialText.charAt(0);

        return createWithInitial(context, bitmap, initial);
    }

    public void setTintFilter(ColorFilter tintFilter)
    {
        this.tintFilter = tintFilter;
        applyColorFilters();
    }

    /**
     * Sets the margin around the drawable.
     *
     * @param context Used to convert the margin from dp to pixels.
     * @param marginDp The margin in dp. If this value is less than 1, a default padding will be
     *                 used.
     */
    public void setMarginDp(Context context, int marginDp)
    {
        margin = (int)BrandedViewUtil.dpToPx(context, (float)marginDp);
    }
}
