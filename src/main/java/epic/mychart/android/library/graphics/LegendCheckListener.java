/*
 * Whenever either legend toggle changes, rebuilds the selection from both toggles and passes it to
 * the legend's selection listener, if one is set.
 */
package epic.mychart.android.library.graphics;

import android.widget.CompoundButton;

import java.util.ArrayList;

class LegendCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final GraphLegend legend;

    LegendCheckListener(GraphLegend graphLegend)
    {
        super();
        this.legend = graphLegend;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // The list comes from both toggles' current states, so the result is the same whichever
        // toggle fired. For example, both checked gives "2" then "1", and neither checked still
        // delivers an empty list.
        ArrayList<String> selectedValues = new ArrayList<>();
        if (this.legend.firstToggle.isChecked())
            selectedValues.add("2");
        if (this.legend.secondToggle.isChecked())
            selectedValues.add("1");
        if(this.legend.selectionListener != null)
            this.legend.selectionListener.onSelectionChanged(selectedValues);
    }
}
