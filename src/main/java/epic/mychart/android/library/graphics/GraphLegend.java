/*
 * Lays out and wires the legend of a flowsheet graph. bindViews has to run before any other
 * method, because it finds the container, the toggles and the meal items and attaches one shared
 * LegendCheckListener to both toggles. setMetadataType and showInsulinItems then choose which
 * items are visible and post a LegendOrientationTask, which runs after layout.
 * setInsulinSelections changes the toggles while the listener is detached, so those changes are
 * not reported.
 */
package epic.mychart.android.library.graphics;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import epic.mychart.android.library.R;

/**
 * The legend under a flowsheet graph: the meal-time shapes of a blood glucose graph, or the bolus
 * and basal toggles of an insulin graph, which report the selected types to the
 * {@link #selectionListener}.
 */
public class GraphLegend extends LinearLayout
{
    public enum LegendType { UNKNOWN, BLOOD_GLUCOSE, INSULIN }

    /**
     * This stays UNKNOWN until setMetadataType runs. Passing UNKNOWN there hides both the meal
     * items and the toggles.
     */
    private LegendType metadataType = LegendType.UNKNOWN;

    LinearLayout legendLayout;
    CompoundButton firstToggle; // Bolus insulin, reported as "2".
    CompoundButton secondToggle; // Basal insulin, reported as "1".
    private View beforeMealItem;
    private View afterMealItem;
    /**
     * Kept so that setInsulinSelections can reattach the same listener after detaching it.
     */
    private LegendCheckListener checkListener;

    public SelectionListener selectionListener;

    public GraphLegend(Context context)
    {
        super(context);
    }

    public GraphLegend(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public GraphLegend(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Pass in a reference to the parent view's children to bind to subviews.
     */
    public void bindViews(View parent)
    {
        legendLayout = parent.findViewById(R.id.wp_graph_legend_layout);
        firstToggle = parent.findViewById(R.id.wp_graph_legend_first_toggle);
        secondToggle = parent.findViewById(R.id.wp_graph_legend_second_toggle);
        beforeMealItem = parent.findViewById(R.id.wp_graph_legend_before_meal);
        afterMealItem = parent.findViewById(R.id.wp_graph_legend_after_meal);

        checkListener = new LegendCheckListener(this);
        // Both toggles share one listener, and that listener holds this legend.
        firstToggle.setOnCheckedChangeListener(checkListener);
        secondToggle.setOnCheckedChangeListener(checkListener);
    }

    public LegendType getMetadataType()
    {
        return metadataType;
    }

    /**
     * Sets which graph the legend explains; a blood glucose legend shows the meal-time shapes.
     */
    public void setMetadataType(LegendType metadataType)
    {
        this.metadataType = metadataType;
        // At most one of the two flags can be true, so this call never shows the glucose items and
        // the insulin items together.
        showItems(metadataType == LegendType.BLOOD_GLUCOSE, metadataType == LegendType.INSULIN);
    }

    /**
     * Shows the bolus and basal toggles in place of the meal-time shapes.
     */
    public void showInsulinItems()
    {
        // This leaves metadataType unchanged, so getMetadataType still reports whatever was set
        // before.
        showItems(false, true);
    }

    private void showItems(boolean glucose, boolean insulin)
    {
        beforeMealItem.setVisibility(glucose ? VISIBLE : GONE);
        afterMealItem.setVisibility(glucose ? VISIBLE : GONE);
        firstToggle.setVisibility(insulin ? VISIBLE : GONE);
        secondToggle.setVisibility(insulin ? VISIBLE : GONE);
        // The orientation depends on the widths of the shown items, known after layout.
        post(new LegendOrientationTask(this));
    }

    /**
     * Checks the bolus and basal toggles without reporting the change to the listener.
     */
    public void setInsulinSelections(boolean bolus, boolean basal)
    {
        // Detaching first keeps setChecked from firing the listener. Reattaching afterwards
        // restores reporting for taps by the user.
        firstToggle.setOnCheckedChangeListener(null);
        secondToggle.setOnCheckedChangeListener(null);
        firstToggle.setChecked(bolus);
        secondToggle.setChecked(basal);
        firstToggle.setOnCheckedChangeListener(checkListener);
        secondToggle.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Whether the shown items fit side by side in the legend's width.
     */
    boolean shouldBeHorizontal()
    {
        int needed = 0;
        for (int i = 0; i < legendLayout.getChildCount(); i++)
        {
            View child = legendLayout.getChildAt(i);
            if (child.getVisibility() != GONE)
            {
                // Each visible child is measured without constraints to get its natural width.
                // GONE children take no space and are skipped.
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                needed += child.getMeasuredWidth();
            }
        }
        // Example: items 120 and 150 px wide fit a 300 px layout (270 <= 300) but not a 250 px
        // one. Before layout the width is 0, so any visible child with a width makes this false.
        return needed <= legendLayout.getWidth();
    }
}
