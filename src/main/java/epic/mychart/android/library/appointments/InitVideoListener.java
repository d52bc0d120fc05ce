/*
 * Handles the response to a video visit init request for one appointment. If the controller is
 * still waiting for a dialog, the response is only stored on the controller. Otherwise the
 * connecting view is hidden and the controller processes the response at once. On error the owning
 * fragment reports the failure and the controller's pending request is cancelled.
 */
package epic.mychart.android.library.appointments;

import android.view.View;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.telemedicine.InitVideoResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;

class InitVideoListener implements TelemedicineApi.InitVideoCallback
{
    final FutureAppointmentFragment.VideoVisitController owner;
    final Appointment appointment;

    InitVideoListener( FutureAppointmentFragment.VideoVisitController owner, Appointment appointment )
    {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public void onSuccess( InitVideoResponse response )
    {
        if ( this.owner.waitingForDialog )
        {
            // The response is kept rather than acted on, and the connecting view is left as it is.
            this.owner.initResponse = response;
        }
        else
        {
            this.owner.owner.videoConnectingView.setVisibility( View.GONE );
            this.owner.onInitResponse( this.appointment, response );
        }
    }

    @Override
    public void onError( ServerResponse errorResponse )
    {
        // The failure is reported first, and the pending request is cancelled after that.
        this.owner.owner.onWebServiceTaskFailed( errorResponse, false );
        this.owner.cancelPendingRequest();
    }
}
