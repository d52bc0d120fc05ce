/*
 * Decides where to send the patient for one appointment, based on the provider status check. If
 * the provider is connected, the controller routes straight to the visit; otherwise it opens the
 * waiting room.
 */
package epic.mychart.android.library.appointments;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.telemedicine.GetProviderStatusResponse;
import epic.mychart.android.library.telemedicine.TelemedicineApi;

class ProviderStatusListener implements TelemedicineApi.ProviderStatusCallback
{
    final FutureAppointmentFragment.VideoVisitController owner;
    final Appointment appointment;

    ProviderStatusListener( FutureAppointmentFragment.VideoVisitController owner, Appointment appointment )
    {
        this.owner = owner;
        this.appointment = appointment;
    }

    @Override
    public void onSuccess( GetProviderStatusResponse response )
    {
        if ( response.getProviderConnected() )
        {
            this.owner.routeToVisit( this.appointment );
        }
        else
        {
            this.owner.openWaitingRoom( this.appointment );
        }
    }

    @Override
    public void onError( ServerResponse errorResponse )
    {
        // A failed status check still routes to the visit, not to the waiting room or an error
        // screen, so a status failure does not stop the patient joining.
        this.owner.routeToVisit( this.appointment );
    }
}
