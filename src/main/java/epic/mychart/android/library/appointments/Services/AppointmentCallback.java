/*
 * Turns a server response wrapped in an OrganizationFilter into a single Appointment for an
 * AppointmentListener. The filter's text is read as XML and parsed from its Appointment element.
 * Server errors pass through unchanged, while XML or IO failures become onError with no
 * ServerResponse.
 */
package epic.mychart.android.library.appointments.Services;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

final class AppointmentCallback implements ResponseListener<OrganizationFilter>
{
    final AppointmentService.AppointmentListener callback;

    AppointmentCallback(AppointmentService.AppointmentListener callback)
    {
        this.callback = callback;
    }

    @Override
    public void onResponse(OrganizationFilter organizationFilter)
    {
        // A fresh Appointment is filled for each response, so nothing carries over between calls.
        // The filter's organization list is not passed on.
        Appointment appt = new Appointment();
        try
        {
            XmlPullParser parser = XmlUtils.createPullParser(organizationFilter.getText());
            appt.parse(parser, "Appointment");
            callback.onAppointmentLoaded(appt);
        }
        catch (XmlPullParserException | IOException ex)
        {
            callback.onError(null);
        }
    }

    @Override
    public void onError(ServerResponse error)
    {
        callback.onError(error);
    }
}
