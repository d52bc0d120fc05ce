/*
 * Handles the result of a video hangup request. Success is ignored; an error goes to the owning
 * fragment's web-service failure handler with false as its second argument.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;

class VideoErrorListener implements TelemedicineApi.HangupCallback
{
    final FutureAppointmentFragment.VideoVisitController owner;

    VideoErrorListener( FutureAppointmentFragment.VideoVisitController owner )
    {
        this.owner = owner;
    }

    @Override
    public void onSuccess( String message )
    {
    }

    @Override
    public void onError( ServerResponse errorResponse )
    {
        this.owner.owner.onWebServiceTaskFailed( errorResponse, false );
    }
}
