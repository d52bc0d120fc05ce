/*
 * The appointment component API. It builds Android Intents for the appointment list, a detail view
 * and a visit detail view, and it reports access.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.model.PEOrganizationInfo;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IAppointmentComponentAPI extends IComponentAPI {
    //region API
    Intent getAppointmentIntent(Context context, IAppointmentProvider dataProvider);
    Intent getDetailIntent(PatientContext patientContext, Context context, String initialUdpInContext);
    Intent getVisitDetailIntent(PatientContext patientContext, Context context, String appointmentGuid, String encounterGuid);
    ComponentAccessResult getAccess();
    //endregion

    //region Interfaces
    interface IAppointmentProvider {
        String getId();
        PEOrganizationInfo getAppointmentOrganizationInfo();
        boolean canDirectSchedule();
    }
    //endregion
}
