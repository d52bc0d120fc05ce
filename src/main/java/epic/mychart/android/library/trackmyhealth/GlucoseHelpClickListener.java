/*
 * Shows the glucose graph help text in an alert when clicked. The alert is built on the detail
 * fragment's context and is passed the row's id together with the help string from the fragment's
 * resources.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import epic.mychart.android.library.R;
import epic.mychart.android.library.dialogs.DialogUtils;

class GlucoseHelpClickListener implements View.OnClickListener {

    final FlowsheetDetailFragment owner;
    final FlowsheetRowWithReadings readings;

    GlucoseHelpClickListener(
            FlowsheetDetailFragment owner,
            FlowsheetRowWithReadings readings
    ) {
        this.owner = owner;
        this.readings = readings;
    }

    @Override
    public void onClick(View v) {
        DialogUtils.showAlert(owner.getContext(), readings.getId(), owner.getString(R.string.wp_trackmyhealth_glucose_graph_help_text));
    }
}
