package epic.mychart.android.library.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import epic.mychart.android.library.custominterfaces.BoundsListener;

/**
 * A custom {@link HorizontalScrollView} that allows the developer to add a
 * {@link BoundsListener} to listen for scroll changes.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    // Instance variables
    private BoundsListener scrollListener;

    /**
     * Creates a new instance of this class using the current context.
     *
     * @param context The current context.
     */
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    /**
     * Creates a new instance of this class using the current context and attributes.
     * @param context The current context.
     * @param attrs The current attributes.
     */
    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Creates a new instance of this class using the current context and attributes and applies
     * a default style to it.
     * @param context The current context.
     * @param attrs The current attributes.
     * @param defStyleAttr The value to use to apply the default style.
     */
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Notifies the {@link BoundsListener} when the scroll position changes.
     * @param x The current x position.
     * @param y The current y position.
     * @param oldX The previous x position.
     * @param oldY The previous y position.
     */
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // The listener runs before the superclass is notified, and receives the positions in the
        // same order as this method.
        if (scrollListener != null) {
            scrollListener.onLayout(x, y, oldX, oldY);
        }

        super.onScrollChanged(x, y, oldX, oldY);
    }

    /**
     * Sets the {@link BoundsListener} for this view.
     * @param scrollListener The {@link BoundsListener} that will be attached to this view.
     */
    public void setOnScrollChangedListener(BoundsListener scrollListener) {
        this.scrollListener = scrollListener;
    }
}
