package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

import java.util.HashMap;

/**
 * A {@link ResponseListener}, to receive the server response for fetching a list of
 * Appointments from the server.
 */
final class AppointmentListParser implements ResponseListener<ItemCollection<Appointment>>
{
    /**
     * The appointment list callback which will be notified when the server request actually
     * finishes.
     */
    final AppointmentService.AppointmentListListener callback;

    /**
     * Creates a new {@link AppointmentListParser}.
     */
    AppointmentListParser(AppointmentService.AppointmentListListener callback)
    {
        this.callback = callback;
    }

    /**
     * Invoked when the server returns a successful response.
     */
    @Override
    public void onResponse(ItemCollection<Appointment> artifact)
    {
        // Retrieve potential LoadMoreDat from collection
        String loadMoreDat = null;
        // The attributes map may be null, in which case the load-more marker stays null.
        HashMap<String, String> attributes = artifact.getAttributes();
        if (attributes != null)
        {
            // The key is case-sensitive and uses the upper-case "DAT" form; a missing key likewise
            // yields null, which the callback receives as "no more to load".
            loadMoreDat = attributes.get("LoadMoreDAT");
        }


        // Callback
        callback.onAppointmentsLoaded(artifact.getItems(), loadMoreDat);
    }

    /**
     * This method is invoked when the server returns an error response.
     *
     * @param response The server response from the attempted web service call.
     */
    @Override
    public void onError(ServerResponse response)
    {
        callback.onError(response);
    }
}
