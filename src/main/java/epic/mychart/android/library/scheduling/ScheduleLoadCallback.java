package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * Callback that receives the scheduling preferences.
 */
class ScheduleLoadCallback implements ResponseListener<SchedulingPreferences> {
    final ScheduleStartActivity activity;
    final boolean refresh;

    ScheduleLoadCallback(ScheduleStartActivity activity, boolean refresh) {
        this.activity = activity;
        this.refresh = refresh;
    }

    /**
     * Stores the preferences and then loads the providers.
     */
    @Override
    public void onResponse(SchedulingPreferences response) {
        //store the preferences
        this.activity.state.visitTypesInfo = response;
        //load providers
        this.activity.loadProviders(refresh);
    }

    @Override
    public void onError(ServerResponse serverResponse) {
        activity.showErrorResult(serverResponse, false);
    }
}
