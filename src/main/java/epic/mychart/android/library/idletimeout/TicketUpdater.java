package epic.mychart.android.library.idletimeout;

import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;

/**
 * Handles logic for calling the 'Update Ticket' service
 *
 */
final class TicketUpdater
{
    /**
     * Makes call to the 'Update Ticket' service.
     * @param callback -- called when the session has been successfully refreshed
     */
    static void updateTicket(SessionTimer.TicketRefreshCallback callback)
    {
        // The service type and the method are chosen here; getWithParams sends the request.
        ServiceRequest<?> updateRequest = new ServiceRequest<>(
                                                new TicketUpdateResponseHandler(callback));

        //Determine which service is used for the update based on the LOGOUT permission
        boolean userCanUseProxy = Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.LOGOUT);
        // The LOGOUT permission decides which ticket service and which parameter form are used.
        if (userCanUseProxy)
        {
            //Update ticket using the 2018 service
            updateRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2018_Service);
            updateRequest.getWithParams("UpdateTicket", Session.getLocalUserIndex());
        }
        else
        {
            //Update ticket using the 2010 service
            updateRequest.setServiceType(ServiceRequest.ServiceType.MyChart_2010_Service);
            // The older service takes -1 in place of a local user index.
            updateRequest.getWithParams("updateTicket", -1);
        }
    }
}
