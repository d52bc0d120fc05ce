/*
 * Chooses a chart time period on click: the stored rowId and the activity's right-to-left flag go
 * to ChartTimeRange.get, and the result goes to onPeriodSelected.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.customobjects.ChartTimeRange;

/* package */ class RowDetailClickListener implements View.OnClickListener {
    final FlowsheetRowDetailActivity activity;
    final int rowId;

    /* package */ RowDetailClickListener(FlowsheetRowDetailActivity activity, int rowId) {
        this.activity = activity;
        this.rowId = rowId;
    }

    @Override
    public void onClick(View view) {
        activity.onPeriodSelected(ChartTimeRange.get(rowId, activity.isRightToLeft));
    }
}
