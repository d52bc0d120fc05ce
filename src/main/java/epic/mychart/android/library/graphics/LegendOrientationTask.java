/*
 * Runnable that sets the legend layout's orientation to horizontal or vertical, following whatever
 * shouldBeHorizontal reports at the moment it runs.
 */
package epic.mychart.android.library.graphics;

import android.widget.LinearLayout;

class LegendOrientationTask implements Runnable
{
    final GraphLegend legend;

    LegendOrientationTask(GraphLegend graphLegend)
    {
        super();
        this.legend = graphLegend;
    }

    @Override
    public void run()
    {
        if (legend.shouldBeHorizontal())
        {
            legend.legendLayout.setOrientation(LinearLayout.HORIZONTAL);
        }
        else
        {
            legend.legendLayout.setOrientation(LinearLayout.VERTICAL);
        }

    }
}
