/*
 * Base view that moves its inflated content from a start point to an end point as progress runs
 * from 0 to 1. Subclasses supply the layout id and bind the views. Setting either point or the
 * progress re-interpolates the position and writes it into this view's margins in its parent
 * FrameLayout.
 */
package com.brivitra.patientengagement.homepage.menu.quicklink;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.brivitra.patientengagement.homepage.menu.MenuMarker;

public abstract class FloatingButton extends FrameLayout implements MenuMarker
{
    protected float progress;

    private int startLocationFrameX;
    private int startLocationFrameY;
    private int endX;
    private int endY;

    protected View contentView;


    @Deprecated
    public FloatingButton()
    {
        super(null);
    }

    public FloatingButton(Context context) {
        super(context);
        initView( context);
    }

    public FloatingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView( context);
    }

    public FloatingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView( context);
    }

    /**
     * This runs inside the superclass constructor, so a subclass's getLayoutId, bindViews and
     * refresh execute before the subclass's own field initializers. A subclass field given an
     * initializer would overwrite what bindViews stored.
     */
    private void initView(Context context)
    {
        contentView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        bindViews(contentView);
        refresh();
    }

    protected abstract int getLayoutId();

    public float getStartLocationFrameY()
    {
        return startLocationFrameY;
    }

    public void setStartLocation(int x, int y)
    {
        startLocationFrameX = x;
        startLocationFrameY = y;
        refresh();
    }

    public void setEndLocation(int x, int y)
    {
        endX = x;
        endY = y;
        refresh();
    }

    public void setProgress(float progress)
    {
        // Clamps to [0, 1], so -0.2 becomes 0 and 1.5 becomes 1.
        if (progress < 0)
        {
            progress = 0;
        }
        this.progress = progress > 1 ? 1 : progress;
        updateLayout(this.progress);
    }

    protected void updateLayout(float progress)
    {
        int newX = interpolate(progress, startLocationFrameX, endX);
        int newY = interpolate(progress, startLocationFrameY, endY);
        FrameLayout.LayoutParams lp = (LayoutParams) getLayoutParams();
        // Subtracting the padding lands the content's padded inner corner, not its outer box, on
        // the interpolated point.
        newX -= contentView.getPaddingStart();
        newY -= contentView.getPaddingTop();
        // The layout params are null until this view has a parent, as during the refresh from
        // initView, and then nothing moves.
        if (lp != null)
        {
            lp.topMargin = newY;
            lp.setMarginStart(newX);
            setLayoutParams(lp);
        }
    }

    protected static int interpolate(float progress, int start, int end)
    {
        // The cast truncates toward zero. Start 100, end 40 and progress 0.5 give 70. Start 0, end
        // 3 and progress 0.25 give 0.
        return (int) (start + (end - start) * progress);
    }

    protected void refresh() {updateLayout(progress);}

    protected abstract void bindViews(View view);
}
