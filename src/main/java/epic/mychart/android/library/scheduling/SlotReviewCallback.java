/*
 * Handles the server reply to a scheduling post made from a slot review screen. The response text
 * is parsed into a new post-appointment response stored on the activity, and that response decides
 * whether the activity navigates onward or shows an error.
 */
package epic.mychart.android.library.scheduling;

import epic.mychart.android.library.R;
import epic.mychart.android.library.appointments.Services.PostAppointmentResponse;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A callback class for the SlotReviewActivity. This class is responsible for launching the proper
 * navigations or displays upon arrival of a response to a scheduling request.
 */
class SlotReviewCallback implements ResponseListener<String> {
    final SlotReviewActivity activity;

    SlotReviewCallback(SlotReviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) throws Throwable {
        activity.postAppointmentResponse = new PostAppointmentResponse();
        activity.postAppointmentResponse.parse(XmlUtils.createPullParser(response), "PostAppointmentInformation");
        // Success is checked before timeout, so a reply marked both successful and timed out still
        // navigates with the returned CSN; any other failure gets the generic schedule-failed
        // message.
        if (activity.postAppointmentResponse.getSuccess()) {
            activity.navigateAfterSchedule(activity.postAppointmentResponse.getCsn());
        } else if (activity.postAppointmentResponse.getDidTimeout()) {
            activity.showErrorMessage(R.string.wp_slotreview_didtimeout);
        } else {
            activity.showErrorMessage(R.string.wp_slotreview_schedulefailed);
        }
    }

    @Override
    public void onError(ServerResponse errorResult) {
        activity.showErrorResult(errorResult, false);
    }
}
