package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An open ring (270 degrees, gap at the bottom) filled clockwise up to the progress percent, with
 * the percent in the middle and a short text in the gap.
 */
public class ArcProgress extends View {
    private static final float ARC_ANGLE = 270f;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();

    private float progress;
    private int finishedStrokeColor;
    private int unfinishedStrokeColor;
    private int textColor;
    private String bottomText;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Percent, 0-100.
     */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public void setFinishedStrokeColor(int color) {
        this.finishedStrokeColor = color;
        invalidate();
    }

    public void setUnfinishedStrokeColor(int color) {
        this.unfinishedStrokeColor = color;
        invalidate();
    }

    public void setTextColor(int color) {
        this.textColor = color;
        invalidate();
    }

    public void setBottomText(String bottomText) {
        this.bottomText = bottomText;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float strokeWidth = size / 12f;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        arcBounds.set(left + strokeWidth / 2f, top + strokeWidth / 2f, left + size - strokeWidth / 2f, top + size - strokeWidth / 2f);

        float startAngle = 270f - ARC_ANGLE / 2f;
        float finishedSweep = ARC_ANGLE * Math.max(0f, Math.min(progress, 100f)) / 100f;
        arcPaint.setStrokeWidth(strokeWidth);
        arcPaint.setColor(unfinishedStrokeColor);
        canvas.drawArc(arcBounds, startAngle, ARC_ANGLE, false, arcPaint);
        if (finishedSweep > 0f) {
            arcPaint.setColor(finishedStrokeColor);
            canvas.drawArc(arcBounds, startAngle, finishedSweep, false, arcPaint);
        }

        textPaint.setColor(textColor);
        textPaint.setTextSize(size / 4f);
        float centerX = arcBounds.centerX();
        canvas.drawText(Math.round(progress) + "%", centerX, arcBounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        if (bottomText != null) {
            textPaint.setTextSize(size / 9f);
            canvas.drawText(bottomText, centerX, arcBounds.bottom - textPaint.descent(), textPaint);
        }
    }
}
