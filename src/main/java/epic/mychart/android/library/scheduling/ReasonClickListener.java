package epic.mychart.android.library.scheduling;

import android.view.View;
import android.widget.AdapterView;

/**
 * Event listener for the reason item click event
 */
class ReasonClickListener implements AdapterView.OnItemClickListener {
    final ScheduleStartActivity activity;

    ReasonClickListener(ScheduleStartActivity activity) {
        this.activity = activity;
    }

    /**
     * On click, sets the reason for visit and starts call to get visit types.
     * If a provider has already been selected, enables the button.
     *
     * @param parent   The AdapterView where the click happened.
     * @param view     The view within the AdapterView that was clicked (this
     *                 will be a view provided by the adapter)
     * @param position The position of the view in the adapter.
     * @param id       The row id of the item that was clicked.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a new reason clears the location dialog and reloads visit types.
        if (position != activity.reasonIndex) {
            //change in reason, reset location dialog
            activity.locationDialog = null;
            activity.reasonIndex = position;
            if (activity.refreshPatientHeader()) {
                activity.loadVisitTypes(true);
            }
        }
        // Find times is enabled only once a provider has also been chosen.
        if (activity.state.selectedProvider != null) {
            activity.setButtonEnabled(true);
        }
        activity.reasonDialog.dismiss();
    }
}
