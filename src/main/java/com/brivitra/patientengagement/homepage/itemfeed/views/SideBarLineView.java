/*
 * Draws a fixed-width vertical bar against one side of the view as a top cap, a middle strip and a
 * bottom cap. Each cap is either rounded and inset by the general margin, or square and reaching
 * the view edge. Size comes from dimension resources read in every constructor. Color and corner
 * position come from setters and are used on the next draw.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.homepage.R;

/**
 * A vertical side bar line. Each line can optionally have a rounded corner at the top or bottom or both
 */
public class SideBarLineView extends View {

    private Paint paint;
    private int lineColor = Color.BLACK;
    private int lineWidth;
    private int margin;
    private RoundedCornerPosition roundedCornerPosition = RoundedCornerPosition.None;

    private void initPaint() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
        lineWidth = getResources().getDimensionPixelSize(R.dimen.wp_feed_side_bar_line_width);
        margin = getResources().getDimensionPixelSize(R.dimen.wp_general_margin);
    }

    private boolean hasBottomCorner() {
        return roundedCornerPosition == RoundedCornerPosition.Bottom || roundedCornerPosition == RoundedCornerPosition.Both;
    }

    private boolean hasTopCorner() {
        return roundedCornerPosition == RoundedCornerPosition.Top || roundedCornerPosition == RoundedCornerPosition.Both;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Color is reapplied on every draw, so a value given to setLineColor after construction is
        // used the next time the view draws.
        paint.setColor(lineColor);
        // Determine X coordinate based on RTL orientation
        int leftXPos;
        int rightXPos;
        // In right-to-left layouts the bar hugs the left edge, from 0 to lineWidth. Otherwise it
        // hugs the right edge: width 100 and lineWidth 4 give 96 to 100.
        if (getContext().getResources().getBoolean(R.bool.wp_is_right_to_left)) {  // RTL orientation
            leftXPos = 0;
            rightXPos = lineWidth;
        } else {
            leftXPos = getWidth() - lineWidth;
            rightXPos = getWidth();
        }
        // With height 200, margin 16 and lineWidth 4, topLineBottom is 20 and bottomLineTop is
        // 180. The middle strip spans 18 to 182, overlapping each cap by half a line width so the
        // caps join it without a gap.
        int topLineBottom = margin + lineWidth;
        int bottomLineTop = getHeight() - margin - lineWidth;

        // draw top corner
        if (hasTopCorner()) {
            // A rounded cap spans margin to margin+lineWidth with corner radius lineWidth/2,
            // leaving the margin above it empty. A square cap instead starts at 0.
            canvas.drawRoundRect(leftXPos, margin, rightXPos, topLineBottom, lineWidth / 2, lineWidth / 2, paint);
        } else {
            canvas.drawRect(leftXPos, 0, rightXPos, topLineBottom, paint);
        }

        // draw middle rect
        canvas.drawRect(leftXPos, topLineBottom - lineWidth / 2, rightXPos, bottomLineTop + lineWidth / 2, paint);

        // draw bottom corner
        if (hasBottomCorner()) {
            canvas.drawRoundRect(leftXPos, bottomLineTop, rightXPos, getHeight() - margin, lineWidth / 2, lineWidth / 2, paint);
        } else {
            canvas.drawRect(leftXPos, bottomLineTop, rightXPos, getHeight(), paint);
        }
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
    }

    public void setRoundedCornerPosition(RoundedCornerPosition roundedCornerPosition) {
        this.roundedCornerPosition = roundedCornerPosition;
    }

    public enum RoundedCornerPosition {
        Top, Bottom, Both, None
    }

    public SideBarLineView(Context context) {
        super(context);
        initPaint();
    }

    public SideBarLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public SideBarLineView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
