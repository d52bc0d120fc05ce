/*
 * Draws a person's photo clipped to a rounded shape with a border in the person's color. setPerson
 * stores the bitmap and color and invalidates the view. onDraw rebuilds the clip path from the
 * current size on every draw, crops the bitmap around its center to the view's aspect ratio, draws
 * it, and then strokes the same path. Nothing is drawn inside the clip until a person with a photo
 * has been set.
 */
package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;

/**
 * Specialized view with tailored clipping for circular person images as well as a consistently appearing border.
 */
public class PersonImageView extends View {

    private Bitmap bitmap;
    private RectF bounds;
    private Path clipPath;
    private Paint paint;
    private Rect srcRect;
    private int color;
    /**
     * Border width as a fraction of view height. For example, a 100x100 view gets a 7 px stroke,
     * and a 100x50 view gets 50 × 0.07 / 2 = 1.75 px.
     */
    private static float STROKE_RATIO = .07f;

    public PersonImageView(Context context) {
        super(context);
        initPaint();
    }

    public PersonImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PersonImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        bounds = new RectF();
        clipPath = new Path();
        srcRect = new Rect();
        paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.left = 0;
        bounds.right = getWidth();
        bounds.top = 0;
        bounds.bottom = getHeight();
        clipPath.reset();
        // The corner radius is half the width, so a square view becomes a circle.
        clipPath.addRoundRect(bounds, bounds.width() / 2, bounds.width() / 2, Path.Direction.CW);
        clipPath.close();
        // The bitmap and the border are both clipped to this path, so everything drawn falls
        // inside the rounded shape.
        canvas.clipPath(clipPath);
        if (bitmap != null) {
            float aspectRatio = (float)getWidth() / (float)getHeight();
            // Crops the bitmap to the view's ratio around its center, e.g. a 200x200 bitmap in a
            // 100x50 view keeps 200 wide and 100 high.
            int trimSize = (int)Math.min(bitmap.getWidth(), ((float)bitmap.getHeight()) * aspectRatio);
            // For example, a 300x100 bitmap in a 100x100 view gives trimSize 100, trimDiff 100,
            // trimHeight 100 and trimDiffY 0, so the source rect is (100, 0, 200, 100), the center
            // square.
            int trimDiff = (bitmap.getWidth() - trimSize) / 2;
            int trimHeight = (int)Math.min(bitmap.getHeight(), ((float)bitmap.getWidth()) / aspectRatio);
            int trimDiffY = (bitmap.getHeight() - trimHeight) / 2;
            srcRect.left = trimDiff;
            srcRect.top = trimDiffY;
            srcRect.right = bitmap.getWidth() - trimDiff;
            srcRect.bottom = bitmap.getHeight() - trimDiffY;
            canvas.drawBitmap(bitmap, srcRect, bounds, null);
            paint.setColor(color);
            float strokeWidth;
            // Non-square views get half the stroke ratio.
            if (getWidth() != getHeight()) {
                strokeWidth = getHeight() * STROKE_RATIO / 2;
            } else {
                strokeWidth = getHeight() * STROKE_RATIO;
            }
            paint.setStrokeWidth(strokeWidth);
            // The stroke is centered on the clip path, so only its inner half shows.
            canvas.drawPath(clipPath, paint);
        }
    }

    /**
     * Shows the person's photo with a border in the person's color and redraws the view.
     */
    public void setPerson(IPEPerson person, int originThread) {
        // invalidate schedules onDraw, which picks up the new bitmap and color.
        bitmap = person.loadPhoto(getContext());
        color = person.getColor(getContext());
        invalidate();
    }

}
