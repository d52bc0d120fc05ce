package epic.mychart.android.library.testresults.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import epic.mychart.android.library.utilities.BrandedViewUtil;

/**
 * A container holding items arranged vertically in a LinearLayout
 */
public class TestResultDetailMultipleItemContainerView extends LinearLayout {

    /**
     * Constructor
     * @param context The current context
     */
    public TestResultDetailMultipleItemContainerView(Context context) {
        super(context);
        configureLayout();
    }

    /**
     * Constructor
     * @param context The current context
     * @param attrs The XML attributes
     */
    public TestResultDetailMultipleItemContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        configureLayout();
    }

    private void configureLayout() {
        setOrientation(VERTICAL);
    }

    /**
     * Add an item to the vertical container
     * @param item The view to add
     */
    public void addItem(View item) {
        // Each item fills the container's width and is only as tall as its content.
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        // Every item except the first gets an 8dp top margin, so there is no gap above the first
        // item.
        if (getChildCount() != 0) {
            params.topMargin = (int) BrandedViewUtil.dpToPx(getContext(), 8.0F);
        }
        addView(item, params);
    }

}
