/*
 * Builds configured IWebService objects for the inpatient schedule and its event details, handed
 * out through one lazily created InpatientServiceApi. Each method first resolves a base address
 * from the context's encounter, patient or user, falling back to the app-wide UrlProvider. It
 * joins DATA_PREFIX and an endpoint path that carries the patient index when one exists. It then
 * sets the user agent, a token authorization, locale, device and organization-name headers, JSON
 * request and response processors, and the request parameters. The six methods differ only in
 * endpoint, reply model, and whether a time window or an event ID is sent.
 */
package com.brivitra.patientengagement.happeningsoon;

import android.net.Uri;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.session.IPEPatientIndex;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.IWebService;
import com.brivitra.patientengagement.core.webservice.UrlProvider;
import com.brivitra.patientengagement.core.webservice.UserAgentProvider;
import com.brivitra.patientengagement.core.webservice.WebProcessorProvider;
import com.brivitra.patientengagement.core.webservice.WebService;
import com.brivitra.patientengagement.core.webservice.annotation.RequestFormat;
import com.brivitra.patientengagement.core.webservice.annotation.ResponseFormat;
import com.brivitra.patientengagement.core.webservice.annotation.TokenType;
import com.brivitra.patientengagement.core.webservice.annotation.UrlType;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.ScheduleHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsRecord;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsEnvelope;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.EventDetailsPayload;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.InstructionsDetailsHolder;
import com.brivitra.patientengagement.happeningsoon.inpatient.models.MedicationDetailsHolder;

import java.util.Date;

public class InpatientWebServiceFactory {

    /**
     * Created on the first getInstance call and reused afterwards; the implementation keeps no
     * per-call fields, so one instance can build every request.
     */
    private static InpatientServiceApi instance;

    /**
     * Returns the shared implementation, constructing it only when none exists yet.
     */
    public static InpatientServiceApi getInstance() {
        if (instance == null) {
            instance = new InpatientWebServiceImpl();
        }
        return instance;
    }


    /**
     * Reached only through getInstance, so callers depend on the interface alone.
     */
    private static class InpatientWebServiceImpl implements InpatientServiceApi {

        /**
         * Glued directly onto the end of the resolved base address with no separator; the endpoint
         * path is then added after it as a separate segment.
         */
        private static final String DATA_PREFIX = "_2018";

        @Override
        public IWebService<ScheduleHolder> getInpatientSchedule(EncounterContext context, String patientCsn, String patientUci, Date start, Date end) {
            // A new service object is built on every call, so headers and parameters from one
            // request never carry into another; every method here passes false to the constructor.
            IWebService<ScheduleHolder> getInpatientScheduleWebService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            // Starts null so that, when context is null, the blank check on the fallback line
            // sends the lookup straight to UrlProvider.
            String interconnectUrl = null;
            // Sources are tried in the order encounter, patient, user. Each later one is asked
            // only while the address found so far is blank per StringUtils.isBlank, so the most
            // specific non-blank URL wins. For example, a blank encounter URL with a set patient
            // URL yields the patient URL, and the user is never asked.
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // The app-wide Interconnect address is used only when all three context sources were
            // missing or blank.
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            // encodedPath stores the text unescaped, so the whole base address, scheme and host
            // included, sits in the path. The builder has no scheme or authority of its own, so
            // the built string is just this path plus the appended suffix.
            builder.encodedPath(url + DATA_PREFIX);
            final String INPATIENT_SCHEDULE_URL = "{PatientIndex}/EncounterSchedule/GetInpatientSchedule"; // {PatientIndex} is filled in when the patient has an index
            String appendedSuffix;
            // The patient's index is turned into text and put in place of the placeholder. For
            // example, index 42 gives the suffix 42/EncounterSchedule/GetInpatientSchedule.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                appendedSuffix = INPATIENT_SCHEDULE_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = INPATIENT_SCHEDULE_URL;
            }
            // appendEncodedPath inserts a slash when the current path does not already end in one,
            // so the result reads base, then DATA_PREFIX, then a slash, then the suffix.
            builder.appendEncodedPath(appendedSuffix);
            // The URL is copied out as a string here, so the builder plays no further part in the
            // request.
            getInpatientScheduleWebService.setUrl(builder.build().toString());
            getInpatientScheduleWebService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            // The authorization value is a fixed scheme word, a space, and the user's token of the
            // matching TokenType.
            getInpatientScheduleWebService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            // Locale and device ID come from the context's user, and the website header carries
            // the organization's display name.
            getInpatientScheduleWebService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            getInpatientScheduleWebService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            getInpatientScheduleWebService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            // JSON on both sides. The response processor receives ScheduleHolder.class and the
            // context, so the reply is decoded into a ScheduleHolder.
            getInpatientScheduleWebService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            getInpatientScheduleWebService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            ScheduleHolder.class,
                            context));
            // The encounter identifiers go out under the NowEncounter names; start and end are
            // passed as Date objects, leaving their written form to the request processor.
            getInpatientScheduleWebService.addParameter("NowEncounterCSN", patientCsn);
            getInpatientScheduleWebService.addParameter("NowEncounterUCI", patientUci);
            getInpatientScheduleWebService.addParameter("Start", start);
            getInpatientScheduleWebService.addParameter("End", end);
            // The instance configured above is returned to the caller.
            return getInpatientScheduleWebService;
        }

        /**
         * Follows the schedule request step for step. Only three things change: the endpoint is
         * the task-event path, the reply decodes into EventDetailsEnvelope, and scheduleId
         * replaces the time window.
         */
        @Override
        public IWebService<EventDetailsEnvelope> getTaskEventDetails(EncounterContext context, String patientCsn, String patientUci, String scheduleId) {
            IWebService<EventDetailsEnvelope> getTaskEventService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            // With a null context none of the three lookups runs, and the address comes from
            // UrlProvider alone.
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // A non-blank address from the context always takes precedence over the app-wide one.
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            builder.encodedPath(url + DATA_PREFIX);
            final String TASK_EVENT_URL = "{PatientIndex}/EncounterSchedule/GetInpatientTaskEventDetails";
            String appendedSuffix;
            // The index placeholder is substituted exactly as in the schedule request.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                appendedSuffix = TASK_EVENT_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = TASK_EVENT_URL;
            }
            builder.appendEncodedPath(appendedSuffix);
            getTaskEventService.setUrl(builder.build().toString());
            getTaskEventService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            getTaskEventService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            getTaskEventService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            getTaskEventService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            getTaskEventService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            getTaskEventService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // EventDetailsEnvelope is the reply model here, whereas the surgery request decodes
            // into EventDetailsRecord.
            getTaskEventService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            EventDetailsEnvelope.class,
                            context));
            getTaskEventService.addParameter("NowEncounterCSN", patientCsn);
            getTaskEventService.addParameter("NowEncounterUCI", patientUci);
            // The same EventID name carries the identifier in all five detail requests, while the
            // two encounter parameters are shared with the schedule request.
            getTaskEventService.addParameter("EventID", scheduleId);
            return getTaskEventService;
        }

        /**
         * Same pipeline as the task request. It targets the surgery-event path and decodes the
         * reply into EventDetailsRecord.
         */
        @Override
        public IWebService<EventDetailsRecord> getSurgeryEventDetails(EncounterContext context, String patientCsn, String patientUci, String scheduleId) {
            IWebService<EventDetailsRecord> getSurgeryEventService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            // A user URL is consulted only after both the encounter and the patient gave nothing
            // usable.
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            // DATA_PREFIX sits between the base address and the endpoint in every request built by
            // this class.
            builder.encodedPath(url + DATA_PREFIX);
            final String SURGERY_EVENT_URL = "{PatientIndex}/EncounterSchedule/GetInpatientSurgeryEventDetails";
            String appendedSuffix;
            // The instanceof test also fails for a null patient, so no cast is attempted without
            // an index.
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                appendedSuffix = SURGERY_EVENT_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = SURGERY_EVENT_URL;
            }
            builder.appendEncodedPath(appendedSuffix);
            getSurgeryEventService.setUrl(builder.build().toString());
            getSurgeryEventService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            getSurgeryEventService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            getSurgeryEventService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            getSurgeryEventService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            getSurgeryEventService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            getSurgeryEventService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The context passed to the response processor is the same one used for the address
            // and headers.
            getSurgeryEventService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            EventDetailsRecord.class,
                            context));
            getSurgeryEventService.addParameter("NowEncounterCSN", patientCsn);
            getSurgeryEventService.addParameter("NowEncounterUCI", patientUci);
            // Unlike the schedule request, no Start or End is sent; the event is picked out by
            // EventID alone.
            getSurgeryEventService.addParameter("EventID", scheduleId);
            return getSurgeryEventService;
        }

        /**
         * Appointment details use the same address, header and parameter steps, with the
         * appointment-event path and InstructionsDetailsHolder as the reply type.
         */
        @Override
        public IWebService<InstructionsDetailsHolder> getAppointmentEventDetails(EncounterContext context, String patientCsn, String patientUci, String scheduleId) {
            IWebService<InstructionsDetailsHolder> apptEventDetailsWebService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // Only this line picks between the context address and the app-wide fallback; nothing
            // later changes the base.
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            builder.encodedPath(url + DATA_PREFIX);
            // Only the last path segment name differs from the other detail endpoints; the
            // placeholder and the EncounterSchedule part are the same.
            final String APPT_EVENT_URL = "{PatientIndex}/EncounterSchedule/GetInpatientAppointmentEventDetails";
            String appendedSuffix;
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                appendedSuffix = APPT_EVENT_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = APPT_EVENT_URL;
            }
            builder.appendEncodedPath(appendedSuffix);
            apptEventDetailsWebService.setUrl(builder.build().toString());
            apptEventDetailsWebService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            apptEventDetailsWebService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            apptEventDetailsWebService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            apptEventDetailsWebService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            apptEventDetailsWebService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            apptEventDetailsWebService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The reply is decoded as JSON into InstructionsDetailsHolder.
            apptEventDetailsWebService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            InstructionsDetailsHolder.class,
                            context));
            // Identical parameter set to the other detail calls: both encounter identifiers plus
            // EventID.
            apptEventDetailsWebService.addParameter("NowEncounterCSN", patientCsn);
            apptEventDetailsWebService.addParameter("NowEncounterUCI", patientUci);
            apptEventDetailsWebService.addParameter("EventID", scheduleId);
            return apptEventDetailsWebService;
        }

        /**
         * Medication-administration details, built like the other detail requests. The reply is
         * decoded into MedicationDetailsHolder.
         */
        @Override
        public IWebService<MedicationDetailsHolder> getMedAdminEventDetails(EncounterContext context, String patientCsn, String patientUci, String scheduleId) {
            IWebService<MedicationDetailsHolder> medsEventDetailsWebService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // If every context source was blank, UrlProvider's Interconnect address becomes the
            // base.
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            builder.encodedPath(url + DATA_PREFIX);
            // The placeholder at the front is replaced only for patients that implement
            // IPEPatientIndex.
            final String MED_EVENT_URL = "{PatientIndex}/EncounterSchedule/GetInpatientMedAdminEventDetails";
            String appendedSuffix;
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                appendedSuffix = MED_EVENT_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = MED_EVENT_URL;
            }
            builder.appendEncodedPath(appendedSuffix);
            medsEventDetailsWebService.setUrl(builder.build().toString());
            medsEventDetailsWebService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            medsEventDetailsWebService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            medsEventDetailsWebService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            medsEventDetailsWebService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            medsEventDetailsWebService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            medsEventDetailsWebService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // MedicationDetailsHolder is the target class handed to the JSON response processor
            // along with the context.
            medsEventDetailsWebService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            MedicationDetailsHolder.class,
                            context));
            medsEventDetailsWebService.addParameter("NowEncounterCSN", patientCsn);
            medsEventDetailsWebService.addParameter("NowEncounterUCI", patientUci);
            // The schedule item's identifier goes out as EventID, pairing this request with an
            // entry from the schedule reply.
            medsEventDetailsWebService.addParameter("EventID", scheduleId);
            return medsEventDetailsWebService;
        }

        /**
         * Details for a user event, again the shared pipeline. It uses the user-event path and
         * decodes into EventDetailsPayload.
         */
        @Override
        public IWebService<EventDetailsPayload> getUserEventDetails(EncounterContext context, String patientCsn, String patientUci, String scheduleId) {
            IWebService<EventDetailsPayload> userEventDetailsWebService = new WebService<>(false);
            Uri.Builder builder = new Uri.Builder();
            String interconnectUrl = null;
            // The three-step lookup is the same as in the other five methods, so a change to the
            // lookup order has to be repeated in each.
            if (context != null) {
                if (context.getEncounter() != null) {
                    interconnectUrl = context.getEncounter().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getPatient() != null) {
                    interconnectUrl = context.getPatient().getUrl(UrlType.Interconnect);
                }
                if (StringUtils.isBlank(interconnectUrl) && context.getUser() != null) {
                    interconnectUrl = context.getUser().getUrl(UrlType.Interconnect);
                }
            }
            // The chosen base is what DATA_PREFIX and the endpoint are attached to.
            String url = StringUtils.isBlank(interconnectUrl) ? UrlProvider.getInstance().getUrl(UrlType.Interconnect) : interconnectUrl;
            builder.encodedPath(url + DATA_PREFIX);
            final String USER_EVENT_URL = "{PatientIndex}/EncounterSchedule/GetInpatientUserEventDetails";
            String appendedSuffix;
            if (context != null && context.getPatient() instanceof IPEPatientIndex) {
                // With an index of 7, for example, the suffix becomes
                // 7/EncounterSchedule/GetInpatientUserEventDetails.
                appendedSuffix = USER_EVENT_URL.replace("{PatientIndex}", ((IPEPatientIndex) context.getPatient()).getIndex() + "");
            } else {
                appendedSuffix = USER_EVENT_URL;
            }
            builder.appendEncodedPath(appendedSuffix);
            userEventDetailsWebService.setUrl(builder.build().toString());
            userEventDetailsWebService.setUserAgent(UserAgentProvider.getInstance().getUserAgent());
            userEventDetailsWebService.setAuthorization("MyChart " + context.getUser().getToken(TokenType.MyChart));
            userEventDetailsWebService.addHeader("X-Epic-Locale", context.getUser().getLocale());
            userEventDetailsWebService.addHeader("X-Epic-DeviceID", context.getUser().getDeviceId());
            userEventDetailsWebService.addHeader("X-Epic-WebsiteName", context.getOrganization().getDisplayName());
            userEventDetailsWebService.setRequestProcessor(WebProcessorProvider.createRequestProcessor(RequestFormat.JSON));
            // The reply decodes into EventDetailsPayload, a different model from every other
            // request in this class.
            userEventDetailsWebService.setResponseProcessor(
                    WebProcessorProvider.createResponseProcessor(
                            ResponseFormat.JSON,
                            EventDetailsPayload.class,
                            context));
            userEventDetailsWebService.addParameter("NowEncounterCSN", patientCsn);
            userEventDetailsWebService.addParameter("NowEncounterUCI", patientUci);
            // The event identifier is the last parameter added, after the two encounter
            // identifiers.
            userEventDetailsWebService.addParameter("EventID", scheduleId);
            // A fully configured service is handed back, built fresh for this call.
            return userEventDetailsWebService;
        }
    }
}
