/*
 * Measures the text normally, then shrinks the measured width to the widest laid-out line plus
 * compound padding. This keeps wrapped text from holding the full available width, while the
 * height stays as measured.
 */
package com.brivitra.patientengagement.homepage.itemfeed.views;

import android.content.Context;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class WrapWidthTextView extends AppCompatTextView {

    public WrapWidthTextView(Context context) {
        super(context);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapWidthTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the largest width over every line, or 0 when the layout has no lines.
     */
    private float getMaxLineWidth(Layout layout) {
        int lines = layout.getLineCount();
        float maxLine = 0f;
        for(int i = 0;i < lines; i++){
            if(layout.getLineWidth(i) > maxLine) {
                maxLine = layout.getLineWidth(i);
            }
        }
        return maxLine;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Layout layout = getLayout();
        // With no layout yet, the size from super.onMeasure stands.
        if( layout != null ){
            // getLineWidth may return non-int
            // add padding (left + right)
            int width = (int)Math.ceil(getMaxLineWidth( layout )) + getCompoundPaddingLeft() + getCompoundPaddingRight();
            int height = getMeasuredHeight();
            // For example, line widths 120.4 and 80 with padding 8 on each side give ceil(120.4) +
            // 16 = 137.
            setMeasuredDimension(width, height);
        }
    }
}
