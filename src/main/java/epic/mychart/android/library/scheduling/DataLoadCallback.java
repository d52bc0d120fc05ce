package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Callback that receives the scheduling response.
 */
class DataLoadCallback implements ResponseListener<SchedulingResponse> {
    final ScheduleStartActivity activity;

    DataLoadCallback(ScheduleStartActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the response and then sets up the footer.
     */
    @Override
    public void onResponse(SchedulingResponse response) {
        //store the scheduling response
        this.activity.state.schedulingInfo = response;
        //set up the footer
        this.activity.setupFooter();
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        activity.showErrorResult(serverResponse, false);
    }
}
