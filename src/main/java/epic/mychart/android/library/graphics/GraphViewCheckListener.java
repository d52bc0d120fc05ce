/*
 * Forwards every checked-state change of a compound button to the held graph view's
 * onTrendSwitchChanged, whichever button fired and whatever its new state.
 */
package epic.mychart.android.library.graphics;

import android.widget.CompoundButton;

class GraphViewCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final GraphView view;

    GraphViewCheckListener(GraphView graphView)
    {
        super();
        this.view = graphView;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        view.onTrendSwitchChanged();
    }
}
