/*
 * Handles the answer to the slot review request for a SlotReviewActivity. A successful response is
 * parsed from XML into activity.slotData and then displayed, and a failed one is handed to the
 * activity's error display.
 */
package epic.mychart.android.library.scheduling;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * Parses the slot review response into the activity and continues the flow only when it parses.
 */
class SlotDetailsLoadCallback implements ResponseListener<String>
{
    final SlotReviewActivity activity;

    SlotDetailsLoadCallback(SlotReviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onResponse(String result)
    {
        // A blank or unparseable response does nothing, so no error is shown and displayData is
        // not called.
        if (!StringUtils.isBlank(result))
        {
            // The result is written to slotData before the null check, so a response that fails to
            // parse leaves slotData null even if it held earlier details.
            activity.slotData = XmlUtils.parseObject(result, "SlotReviewInformation", SlotDetails.class);
            if (activity.slotData != null)
            {
                activity.displayData();
            }
        }
    }

    @Override
    public void onError(ServerResponse response)
    {
        // Passes the failure response to the activity for display.
        activity.showErrorResult(response, true);
    }
}
