/*
 * Declares the inpatient schedule request and five event-detail requests. Each takes the encounter
 * context plus patientCsn and patientUci, and returns an IWebService typed by the model its JSON
 * reply is decoded into.
 */
package com.brivitra.patientengagement.happeningsoon;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.annotation.Context;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.ScheduleHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsRecord;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsEnvelope;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsPayload;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InstructionsDetailsHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetailsHolder;

import java.util.Date;

public interface InpatientServiceApi {

    /**
     * Covers the window from start to end, which the shown implementation sends as the Start and
     * End parameters.
     */
    IWebService<ScheduleHolder> getInpatientSchedule(@Context EncounterContext context, String patientCsn, String patientUci, Date start, Date end);

    /**
     * The five detail methods share one shape and differ only in endpoint and reply model;
     * scheduleId is sent as the EventID parameter.
     */
    IWebService<EventDetailsEnvelope> getTaskEventDetails(@Context EncounterContext context, String patientCsn, String patientUci, String scheduleId);

    IWebService<EventDetailsRecord> getSurgeryEventDetails(@Context EncounterContext context, String patientCsn, String patientUci, String scheduleId);

    IWebService<InstructionsDetailsHolder> getAppointmentEventDetails(@Context EncounterContext context, String patientCsn, String patientUci, String scheduleId);

    IWebService<MedicationDetailsHolder> getMedAdminEventDetails(@Context EncounterContext context, String patientCsn, String patientUci, String scheduleId);

    IWebService<EventDetailsPayload> getUserEventDetails(@Context EncounterContext context, String patientCsn, String patientUci, String scheduleId);
}
