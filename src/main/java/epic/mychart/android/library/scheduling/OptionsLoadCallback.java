package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Callback that receives the scheduling options.
 */
class OptionsLoadCallback implements ResponseListener<SchedulingOptions> {
    final ScheduleStartActivity activity;

    OptionsLoadCallback(ScheduleStartActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the options and their categories, then loads visit types if the patient header
     * refresh allows it.
     */
    @Override
    public void onResponse(SchedulingOptions response) {
        //store the options
        this.activity.state.providersInfo = response;
        this.activity.state.categories.clear();
        this.activity.state.categories.addAll(this.activity.state.providersInfo.getCategories().getItems());
        // Visit types load only when the header refresh returns true.
        if (this.activity.refreshPatientHeader()) {
            this.activity.loadVisitTypes(true);
        }
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        // true here, unlike the other load callbacks, which pass false.
        activity.showErrorResult(serverResponse, true);
    }
}
