/*
 * Turns a raw XML response from adding or removing a wait list entry into the matching
 * WaitListUpdateListener call. The stored action picks which pair of methods is used, onAddSuccess
 * and onAddError or onRemoveSuccess and onRemoveError, for both parsed responses and server
 * errors. The success flag comes from an AutoWaitListResponse.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Callback for responses from a Add Appointment To Wait List or Remove Appointment From Wait List
 * request.
 */
final class WaitListUpdateCallback implements ResponseListener<String>
{
    final AppointmentService.WaitListAction action;
    final AppointmentService.WaitListUpdateListener callback;

    WaitListUpdateCallback(AppointmentService.WaitListAction action, AppointmentService.WaitListUpdateListener callback)
    {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void onResponse(String response)
    {
        AutoWaitListResponse result = new AutoWaitListResponse();
        try
        {
            // Both actions parse the response from an element named
            // AddAppointmentToWaitListResponse.
            result.parse(XmlUtils.createPullParser(response), "AddAppointmentToWaitListResponse");
        }
        catch (XmlPullParserException | IOException xe)
        {
            switch (action)
            {
                case ADD:
                    callback.onAddError(null);
                    break;
                case REMOVE:
                    callback.onRemoveError(null);
            }
        }

        // A response without a Success element leaves the flag false, so it is reported through
        // the action's error method with null.
        boolean success = result.getSuccess();
        switch (action)
        {
            case ADD:
                if (success)
                    callback.onAddSuccess();
                else
                    callback.onAddError(null);
                break;
            case REMOVE:
                if (success)
                    callback.onRemoveSuccess();
                else
                    callback.onRemoveError(null);
                break;
        }
    }

    @Override
    public void onError(ServerResponse error)
    {
        // Server errors reach the add or remove error method with the original ServerResponse.
        switch (action)
        {
            case ADD:
                callback.onAddError(error);
                break;
            case REMOVE:
                callback.onRemoveError(error);
                break;
        }
    }
}
