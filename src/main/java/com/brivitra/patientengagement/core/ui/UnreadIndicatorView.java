package com.brivitra.patientengagement.core.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPETheme;

/**
 * A dot in the organization's unviewed-indicator color, drawn only while the item is unread.
 */
public class UnreadIndicatorView extends View {

    /**
     * The kind of item the indicator stands beside.
     */
    public enum UnreadIndicatorStyle {
        BILLING_STATEMENT,
        VISIT_AVS,
        VISIT_NOTE,
        LAB_RESULT,
        IMAGING_RESULT,
        PROCEDURE_RESULT,
        OTHER_RESULT
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UnreadIndicatorStyle style;
    private boolean unread;

    public UnreadIndicatorView(Context context) {
        super(context);
    }

    public UnreadIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnreadIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setStyle(UnreadIndicatorStyle style) {
        this.style = style;
        invalidate();
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!unread) {
            return;
        }
        IPETheme theme = ContextProvider.getInstance().getOrganizationContext().getOrganization().getTheme();
        paint.setColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.UNVIEWED_INDICATOR_BACK));
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        canvas.drawCircle(getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f,
                getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f, radius, paint);
    }
}
