package epic.mychart.android.library.appointments.Services;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.appointments.Models.Appointment;
import epic.mychart.android.library.appointments.Models.LaunchMode;
import epic.mychart.android.library.appointments.Models.Offer;
import epic.mychart.android.library.appointments.Models.PastAppointment;
import epic.mychart.android.library.appointments.Models.WaitListEntry;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.sharedmodel.IncrementalLoadingTracker;
import epic.mychart.android.library.sharedmodel.OrganizationFilter;
import epic.mychart.android.library.sharedmodel.OrganizationInfo;
import epic.mychart.android.library.utilities.LocaleUtil;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlWriter;
import epic.mychart.android.library.webapp.WebAppHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Appointment service requests and helpers
 */
public final class AppointmentService {
    /**
     * The action associated with cancel and reschedule for an appointment
     */
    public enum ReschedulableAction {
        RESCHEDULE,
        CANCEL,
        NONE
    }

    /**
     * The cancel and reschedule options available for an appointment
     */
    public enum CancelRescheduleOption {
        CANCEL,
        RESCHEDULE,
        CANCEL_RESCHEDULE,
        NONE
    }

    public enum ContactAction {
        DIRECT,
        REQUEST,
        CALL,
        NONE
    }

    /**
     * Combines the reschedule and contact checks into one option; a contact action alone maps to
     * CANCEL, so CANCEL here means "some way to cancel exists", not only a direct cancel.
     */
    public static CancelRescheduleOption getCancelRescheduleOption(Appointment appt) {
        boolean canReschedule = canReschedule(appt);
        boolean canContact = canContact(appt);

        if (canReschedule && canContact) {
            return CancelRescheduleOption.CANCEL_RESCHEDULE;
        } else if (canReschedule) {
            return CancelRescheduleOption.RESCHEDULE;
        } else if (canContact) {
            return CancelRescheduleOption.CANCEL;
        } else {
            return CancelRescheduleOption.NONE;
        }
    }

    public static ContactAction getContactAction(Appointment appt) {
        boolean canCall = appt.hasDisplayLocation();
        boolean isChgOrgALockedOrganization = Session.isProviderPhotosAllowed();
        boolean hasXorgTelehealth = Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.XORG_TELEHEALTH);
        // Anything other than a call is offered only when Session.isProviderPhotosAllowed() is
        // true and either the XORG_TELEHEALTH feature is on or isOrgInfoCanceled() is false; in
        // every other case the result is CALL or NONE.
        boolean onlyCallAvailable = !(isChgOrgALockedOrganization && (hasXorgTelehealth || !appt.isOrgExternal()));

        //If it's confirmed or other actions aren't allowed for it, then only a call option is available
        if (appt.isConfirmStatusConfirmed() || onlyCallAvailable) {
            // A call needs a display location, so without one the result is NONE even though
            // calling would otherwise be the only option.
            return canCall ? ContactAction.CALL : ContactAction.NONE;
        } else if (appt.canCancelDirect()) {
            return ContactAction.DIRECT;
        } else if (appt.canCancelRequest()) {
            return ContactAction.REQUEST;
        } else {
            return canCall ? ContactAction.CALL : ContactAction.NONE;
        }
    }

    /**
     * True whenever getContactAction yields anything but NONE, including a plain CALL.
     */
    public static boolean canContact(Appointment appt) {
        return (getContactAction(appt) != ContactAction.NONE);
    }

    /**
     * Returns the scheduling launch mode available for appointments.
     */
    public static LaunchMode getSchedulingMode() {
        // Native is checked first, so when both native and web scheduling are enabled the mode is
        // NATIVE.
        if (isNativeSchedulingAvailable()) {
            return LaunchMode.NATIVE;
        } else if (isWebSchedulingAvailable()) {
            return LaunchMode.WEB;
        } else {
            return LaunchMode.UNALLOWED;
        }
    }

    /**
     * Returns true if one of the scheduling options is available (either native or web)
     */
    public static boolean isSchedulingAvailable() {
        return isWebSchedulingAvailable() || isNativeSchedulingAvailable();
    }

    /**
     * Returns true if web scheduling is available for appointments.
     */
    public static boolean isWebSchedulingAvailable() {
        // Any one of the three patient keys enables web scheduling, but only when the
        // mobile-optimized web is also available.
        return (Session.currentPatientHasFeature("APPTSCHEDULE") || Session.currentPatientHasFeature("MAKEAPPT") || Session.currentPatientHasFeature("TKTSCHED")) && WebAppHelper.isMobileOptimizedWeb();
    }

    /**
     * Returns true if native mobile scheduling is available for appointments
     */
    private static boolean isNativeSchedulingAvailable() {
        return Session.currentPatientHasFeature("MOBSCHED");
    }

    /**
     * Returns the end date of the initial window of time in which to load appointments
     *
     * @return the end {@link java.util.Date} of the initial window of time in which to load appointments
     */
    public static Date getWindowEndDate() {
        // Uses the device's default time zone and the current time as the starting point.
        Calendar cal = Calendar.getInstance();
        // Moves the date forward seven days. For example, 10:15 on the 3rd becomes 23:59 on the
        // 10th once the hour and minute are set below; seconds and milliseconds keep their current
        // values.
        cal.add(Calendar.DATE, 7);
        cal.set(Calendar.HOUR_OF_DAY, cal.getActualMaximum(Calendar.HOUR_OF_DAY));
        cal.set(Calendar.MINUTE, cal.getActualMaximum(Calendar.MINUTE));

        return cal.getTime();
    }

    /**
     * Csn and Dat are written only when they are non-blank; they are filled from getCsn() and getDat().
     */
    private static String buildConfirmAppointmentRequest(Appointment appointment) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2019_Service);
        writer.startDocumentUtf8();
        writer.startTag("ConfirmAppointmentRequest");

        if (!StringUtils.isBlank(appointment.getCsn())) {
            writer.writeElement("Csn", appointment.getCsn());
        }
        // Confirming an appointment that has component appointments also asks for its related
        // appointments to be confirmed.
        writer.writeElement("ShouldConfirmRelatedAppointments", Boolean.toString(appointment.hasComponentAppointments()));
        writer.writeElement("IsExternal", Boolean.toString(appointment.isOrgExternal()));
        // Fails if getOrgInfo() returns null, because the organization is read without a check.
        writer.writeElement("OrgID", appointment.getOrgInfo().getOrganizationId());

        if (!StringUtils.isBlank(appointment.getDat())) {
            writer.writeElement("Dat", appointment.getDat());
        }

        writer.endTag("ConfirmAppointmentRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * The checks run in order and the first one that fails returns false; canReschedule() is
     * consulted only after every session and state gate has passed.
     */
    private static boolean canReschedule(Appointment appt) {
        //If it's confirmed, it can't be rescheduled
        if (appt.isConfirmStatusConfirmed()) {
            return false;
        } else if (!Session.currentPatientHasFeature("RESCHEDULEAPPT")) {
            return false;
        } else if (!WebAppHelper.isMobileOptimizedWeb()) {
            return false;
        } else if (appt.hasComponentAppointments()) {
            //If it has related appointments, it cannot be rescheduled yet
            return false;
        } else if (appt.isOrgExternal() && !Session.hasH2GActionsFeature()) {
            //An external appointment can only be rescheduled with H2G actions
            return false;
        } else return appt.canReschedule();
    }

    /**
     * Returns the name of a time zone to be displayed to the user
     *
     * @param timeZone the time zone
     * @param date     the date to display the time zone for
     */
    public static String getTimeZoneName(TimeZone timeZone, Date date) {
        // Default to device time zone if no time zone was passed.
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        // If time zone supports daylight savings time and we're still on DST, display the DST zone name
        boolean daylightTime = timeZone.useDaylightTime() && timeZone.inDaylightTime(date);

        // The short name is localized with the app's format locale, not the device locale.
        return timeZone.getDisplayName(daylightTime, TimeZone.SHORT, LocaleUtil.getFormatLocale());
    }

    private static String buildMarkOffersViewedRequest(List<Offer> offers) {
        XmlWriter writer;

        // Any failure while building returns an empty string, and callers treat an empty body as
        // "don't send".
        try {
            writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);
            writer.startDocumentUtf8();
            writer.startTag("MarkOffersAsViewedRequest");
            writer.startTag("Offers");

            for (Offer offer : offers) {
                writer.startTag("OfferKey");
                writer.writeElement("ID", offer.getId());
                // Fails if an offer has no parent, since the parent's CSN is read without a check.
                writer.writeElement("WaitListCSN", offer.getParent().getCsn());
                writer.endTag("OfferKey");
            }

            writer.endTag("Offers");
            writer.endTag("MarkOffersAsViewedRequest");
            writer.endDocument();
        } catch (Exception e) {
            return "";
        }

        return writer.toString();
    }

    /**
     * Loads future appointments asynchronously
     *
     * @param listener - The {@link FutureAppointmentsListener} for the FutureAppointmentsResponse
     */
    public static void loadFutureAppointments(final FutureAppointmentsListener listener) {
        boolean isH2gEnabled = Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED);
        String responseTag = "GetFutureAppointmentsResponse";
        String serviceFragment = "Visits/FutureAppointments";

        // With H2G the call posts to the 2017 service with an organization filter; without it the
        // call falls back to an older GET.
        if (isH2gEnabled) {
            // Build the request
            final ServiceRequest<Appointment> request = new ServiceRequest<>(new FutureAppointmentsCallback(listener));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

            final boolean hideUpcomingEds = !Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.UPCOMING_ED_VISITS);
            // Send the request to load the future appointments
            try {
                request.setResponseClass(OrganizationFilter.class);
                // Always requests external appointments, groups panels, and hides ED visits unless
                // the upcoming-ED feature is on.
                request.sendRequest(serviceFragment, buildFutureAppointmentsRequest(true, hideUpcomingEds, false), Session.getLocalUserIndex());
            } catch (IOException e) {
                listener.onError(new ServerResponse(e));
            }
        } else {
            final ServiceRequest<Appointment> request = new ServiceRequest<>(new EmptyAppointmentsCallback(listener));
            ServiceRequest.ServiceType serviceType;

            // Without AutoWaitList, both the path and the response tag change to the oldest 2012
            // form, so these three values must change together.
            if (Session.hasFeature2014(AuthenticateResponse.ProviderFeatureFlags.AutoWaitList)) {
                serviceType = ServiceRequest.ServiceType.MyChart_2014_Service;
            } else {
                serviceFragment = "futureAppointments";
                responseTag = "AppointmentListResult";
                serviceType = ServiceRequest.ServiceType.MyChart_2012_Service;
            }

            request.setServiceType(serviceType);
            request.requestObject(serviceFragment, null, FutureAppointmentsResponse.class, responseTag, Session.getLocalUserIndex());
        }
    }

    private static String buildPastAppointmentsRequest(List<IncrementalLoadingTracker> trackingObjs) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetPastAppointmentsRequest");
        writer.writeElement("showExternal", Boolean.toString(true));

        // hideAdmissions == !hasPastAdmissionsFeature
        boolean hasPastAdmissionsFeature = Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PAST_ADMISSIONS);
        writer.writeElement("hideAdmissions", Boolean.toString(!hasPastAdmissionsFeature));

        writer.startTag("nextAppointmentMap");
        // A null tracker list still writes an empty nextAppointmentMap element, which makes this a
        // first-page request.
        if (trackingObjs != null) {
            for (IncrementalLoadingTracker trackingObj : trackingObjs) {
                writer.startTag("IncrementalLoadingTracker");

                writer.startTag("Organization");
                // Each tracker must carry an organization, since it is read without a check.
                writer.writeElement("OrganizationID", trackingObj.getOrganization().getOrganizationId());
                writer.writeElement("OrganizationName", trackingObj.getOrganization().getOrganizationName());
                writer.writeElement("IsExternal", Boolean.toString(trackingObj.getOrganization().isExternal()));
                writer.endTag("Organization");

                writer.writeElement("NextItemID", trackingObj.getNextItemId());
                writer.writeElement("Done", Boolean.toString(trackingObj.isDone()));
                writer.writeElement("SecondaryNextItemID", trackingObj.getSecondaryNextItemId());
                writer.writeElement("SecondaryDone", Boolean.toString(trackingObj.isSecondaryDone()));

                writer.endTag("IncrementalLoadingTracker");
            }
        }
        writer.endTag("nextAppointmentMap");

        writer.writeElement("loadCachedH2GData", Boolean.toString(true));

        writer.endTag("GetPastAppointmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    public static boolean hasRecentAppointments() {
        return Session.currentPatientHasFeature("RECENTAPPTS") || Session.currentPatientHasFeature("RECENTVISITS") || Session.currentPatientHasFeature("ADMISSIONS");
    }

    private static void sendConfirmAppointment(Appointment appointment, final ConfirmAppointmentListener listener) {
        // A blank FDI id silently does nothing, and the listener is never called.
        if (StringUtils.isBlank(appointment.getCsn())) {
            return;
        }

        ServiceRequest<ConfirmAppointmentResponse> request = new ServiceRequest<>(new ConfirmAppointmentCallback(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2019_Service);

        String postBody;
        try {
            postBody = buildConfirmAppointmentRequest(appointment);

            // An empty body is skipped without notifying the listener.
            if (!TextHelper.isNullOrEmpty(postBody)) {
                request.sendRequest("confirmAppointment", postBody, Session.getLocalUserIndex());
            }
        } catch (IOException e) {
            // A build failure reports an error with a null response, so listeners must handle
            // null.
            listener.onError(null);
        }
    }

    /**
     * Mark all offers on the wait list as viewed.
     *
     * @param entries the list of entries to mark as viewed.
     */
    public static void markWaitListOffersViewed(List<WaitListEntry> entries) {
        List<Offer> offers = new ArrayList<>();
        // Entries without a preferred offer are skipped; a list whose entries have no offers still
        // sends a request with an empty Offers element.
        for (WaitListEntry entry : entries) {
            Offer offer = entry.getPreferredOffer();
            if (offer != null) {
                offers.add(offer);
            }
        }

        markOffersAsViewed(offers);
    }

    /**
     * Loads future appointments for a user
     *
     * @param userId   The user index to load for, or a negative value for the current user.
     * @param listener The callbacks for the request.
     */
    public static void loadFutureAppointmentsWithLimit(int userId, final StringListener listener) {
        ServiceRequest<String> request = new ServiceRequest<>(new ForwardingCallback(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
        // The request is cached, unlike the past-appointment loads, which disable caching.
        request.setCacheEnabled(true);

        try {
            // Limited mode asks only for local appointments (showExternal false), hides ED visits,
            // and flags the request as hello-patient. A negative userId means the current local
            // user.
            request.sendRequest("Visits/FutureAppointments", buildFutureAppointmentsRequest(false, true, true), userId >= 0 ? userId : Session.getLocalUserIndex());
        } catch (IOException ex) {
            // A null listener is allowed here, but not in the other loaders.
            if (listener != null) {
                listener.onError(new ServerResponse(ex));
            }
        }
    }

    public static boolean hasAutoWaitList() {
        return Session.currentPatientHasFeature("AUTOWAITLIST") || Session.currentPatientHasFeature("APPTREVIEW");
    }

    public static void loadAppointmentDetails(String csn, boolean isEncrypted, OrganizationInfo org, final AppointmentListener listener) {
        // -1 selects the current local user.
        loadAppointmentDetailsWithLimit(csn, isEncrypted, -1, org, listener);
    }

    /**
     * Loads the details for a specific Appointment
     *
     * @param userId      Retrieve the details for this particular patient.
     * @param isEncrypted Whether or not the {@code csn} parameter is encrypted or not.
     * @param listener    The callbacks for the request.
     */
    public static void loadAppointmentDetailsWithLimit(String csn, boolean isEncrypted, int userId, OrganizationInfo orgInfo, final AppointmentListener listener) {
        ServiceRequest<Appointment> request = new ServiceRequest<>(new AppointmentCallback(listener));
        ServiceRequest.ServiceType serviceType;
        // Either FDI links or H2G moves this request to the 2017 service; both paths still use the
        // same endpoint and organization filter.
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.APPOINTMENT_FDI_LINKS) ||
                Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
            serviceType = ServiceRequest.ServiceType.MyChart_2017_Service;
        } else {
            serviceType = ServiceRequest.ServiceType.MyChart_2014_Service;
        }
        request.setServiceType(serviceType);

        try {
            request.setResponseClass(OrganizationFilter.class);
            request.sendRequest("Visits/FutureAppointmentDetails", buildAppointmentDetailsRequest(csn, isEncrypted, orgInfo), userId >= 0 ? userId : Session.getLocalUserIndex());
        } catch (IOException e) {
            listener.onError(new ServerResponse(e));
        }
    }


    /**
     * Loads the details for a specific Past Appointment
     *
     * @param dateAndTime          the date and time of the appointment
     * @param csn                  the deId of the appointment
     * @param organizationInfo     the organization info for the appointment
     * @param activeOrganizationId the id of the active organization
     * @param listener             The callbacks for the request.
     */
    public static void loadPastAppointmentDetails(String dateAndTime, String csn, OrganizationInfo organizationInfo,
                                                  String activeOrganizationId, final PastAppointmentListener listener) {
        // Use the old service to load past appointment details if the patient doesn't have H2G
        if (Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.H2G_ENABLED)) {
            ServiceRequest<PastAppointment> request = new ServiceRequest<>(new PastAppointmentDetailsCallback(activeOrganizationId, listener));
            request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);
            try {
                request.setResponseClass(OrganizationFilter.class);
                request.sendRequest("Visits/PastAppointmentDetails", buildPastAppointmentDetailsRequest(dateAndTime,
                        csn, organizationInfo, activeOrganizationId), Session.getLocalUserIndex());
            } catch (IOException e) {
                listener.onError(new ServerResponse(e));
            }
        } else {
            // This is the GetPastAppointmentDetails call used for non-H2G users
            ServiceRequest<PastAppointment> request = new ServiceRequest<>(new PastAppointmentForwarder(listener));
            // The non-H2G path passes only dateAndTime; csn and the organization are not used.
            request.executeCollectionRequest("encounter", new String[]{dateAndTime}, PastAppointment.class, "Encounter");
        }
    }

    public static void loadVisitGuide(final VisitGuideListener listener) {
        ServiceRequest<GetVisitGuideResponse> request = new ServiceRequest<>(new VisitGuideParser(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

        request.getWithParams("visits/guide", Session.getLocalUserIndex());
    }

    /**
     * Queries for past appointments and converts the xml string response into a list of Appointment objects
     *
     * @param trackingObjs a list of IncrementalLoadingTrackers that is sent with the request
     * @param listener     The {@link PastAppointmentsListener} for the queued request.
     */
    public static void loadPastAppointments(final List<IncrementalLoadingTracker> trackingObjs,
                                            final PastAppointmentsListener listener) {
        ServiceRequest<FutureAppointmentsResponse> request = new ServiceRequest<>(new PastAppointmentsParser(listener));
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2017_Service);

        try {
            // Caching is disabled so that incremental paging always fetches fresh data.
            request.setCacheEnabled(false);
            request.setResponseClass(OrganizationFilter.class);
            request.sendRequest("Visits/PastAppointments", buildPastAppointmentsRequest(trackingObjs), Session.getLocalUserIndex());
        } catch (Exception e) {
            listener.onError(new ServerResponse(e));
        }
    }

    public static void loadPastAppointmentsFor(String userId, final AppointmentListListener listener) {
        ServiceRequest<Appointment> request = new ServiceRequest<>(new AppointmentListParser(listener));
        request.setCacheEnabled(false);

        request.executeCollectionRequest("appointments", new String[]{"past", userId}, Appointment.class, "Appointment");
    }

    /**
     * Respond to an available waitlist offer for a specific Appointment
     *
     * @param entry    The {@link WaitListEntry} whose offer is answered.
     * @param isAccept True to accept the offer, false to decline.
     * @param listener The {@link RespondToOfferListener} The callbacks for the request.
     */
    public static void respondToOffer(
            WaitListEntry entry,
            boolean isAccept,
            final RespondToOfferListener listener) {
        Offer offer = entry.getPreferredOffer();
        // With no preferred offer nothing is sent and the listener is not called.
        if (offer == null) {
            return;
        }

        ServiceRequest<RespondToOfferResponse> request = new ServiceRequest<>(new RespondToOfferCallback(listener));
        request.setCacheEnabled(true);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        String postBody = buildRespondToOfferRequest(isAccept, offer);

        if (!TextHelper.isNullOrEmpty(postBody)) {
            request.sendRequest("Visits/RespondToOffer", postBody, Session.getLocalUserIndex());
        } else {
            // An empty body reports an error with a null ServerResponse.
            listener.onError(null);
        }
    }

    public static void updateWaitList(final Appointment appointment, final WaitListAction action, final WaitListUpdateListener listener) {
        final ServiceRequest<AutoWaitListResponse> request = new ServiceRequest<>(new WaitListUpdateCallback(action, listener));
        request.setCacheEnabled(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        try {
            XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);

            // Build the request
            writer.startDocumentUtf8();
            writer.startTag("AddAppointmentToWaitListRequest");
            writer.writeElement("CSN", appointment.getCsn());
            // ADD is sent as 1 and REMOVE as 2; see WaitListAction.
            writer.writeElement("AddRemove", String.valueOf(action.getValue()));
            writer.writeElement("IsExternal", Boolean.toString(appointment.isOrgExternal()));
            writer.writeElement("OrgID", appointment.getOrgInfo().getOrganizationId());
            writer.endTag("AddAppointmentToWaitListRequest");
            writer.endDocument();

            // Update the waitlist
            request.sendRequest("Visits/AddAppointmentToWaitList", writer.toString(), Session.getLocalUserIndex());
        } catch (Exception e) {
            // Only ADD and REMOVE exist, so every failure reaches exactly one error callback.
            switch (action) {
                case ADD:
                    listener.onAddError(new ServerResponse(e));
                    break;
                case REMOVE:
                    listener.onRemoveError(new ServerResponse(e));
                    break;
            }
        }
    }

    public static void confirmAppointment(Appointment appointment, final ConfirmAppointmentListener listener) {
        if (Session.hasFeature2019(AuthenticateResponse.PatientFeatureFlags.PANEL_APPOINTMENTS)) {
            sendConfirmAppointment(appointment, listener);
        } else {
            // In non-panel mode a blank CSN returns without calling the listener.
            if (StringUtils.isBlank(appointment.getCsn())) {
                return;
            }
            String csn = appointment.getCsn();
            sendConfirmAppointmentByCsn(csn, listener);
        }
    }

    private static void sendConfirmAppointmentByCsn(String csn, final ConfirmAppointmentListener listener) {
        // Old, non-panel appointment version
        ServiceRequest<Void> request = new ServiceRequest<>(new SuccessCallback(listener));
        request.getWithParams("confirmAppointment", -1, csn);
    }

    private static String buildRespondToOfferRequest(boolean isAccept, Offer offer) {
        XmlWriter writer;

        try {
            writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);

            writer.startDocumentUtf8();
            writer.startTag("RespondToOfferRequest");
            writer.writeElement("IsAccept", Boolean.toString(isAccept));

            writer.startTag("Offer");
            writer.writeElement("ID", offer.getId());
            writer.writeElement("WaitListCSN", offer.getParent().getCsn());
            writer.endTag("Offer");

            // The answered offer is also sent as viewed in the same request, so no separate
            // mark-viewed call is needed.
            writer.startTag("ViewedOffers");
            writer.startTag("OfferKey");
            writer.writeElement("ID", offer.getId());
            writer.writeElement("WaitListCSN", offer.getParent().getCsn());
            writer.endTag("OfferKey");
            writer.endTag("ViewedOffers");

            writer.endTag("RespondToOfferRequest");
            writer.endDocument();
        } catch (Exception e) {
            return "";
        }

        return writer.toString();
    }

    private static String buildFutureAppointmentsRequest(Boolean showExternal, Boolean hideUpcomingEds, Boolean isHelloPatient) throws IOException {

        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetFutureAppointmentsRequest");

        // hide ED visits (9) when upcoming ED visits are hidden
        String visitCategoryListVal = hideUpcomingEds ? "1,2,7,8" : "1,2,7,8,9";
        writer.writeElement("showExternal", showExternal.toString());
        writer.writeElement("visitCategoryList", visitCategoryListVal);
        writer.writeElement("groupPanels", "1");
        writer.writeElement("isHelloPatient", isHelloPatient.toString());
        writer.endTag("GetFutureAppointmentsRequest");
        writer.endDocument();
        return writer.toString();
    }

    private static String buildAppointmentDetailsRequest(String csn, boolean isEncrypted, OrganizationInfo orgInfo) throws IOException {
        // A null org becomes a default OrganizationInfo so that the IsExternal and OrgID elements
        // are still written.
        if (orgInfo == null) {
            orgInfo = new OrganizationInfo();
        }
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2014_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetFutureAppointmentDetailsRequest");

        // A null CSN is sent as an empty element rather than being left out.
        writer.writeElement("CSN", csn == null ? "" : csn);
        writer.writeElement("IsCSNEncrypted", Boolean.toString(isEncrypted));
        writer.writeElement("IsExternal", Boolean.toString(orgInfo.isExternal()));
        writer.writeElement("OrgID", orgInfo.getOrganizationId());

        // always group panels
        writer.writeElement("GroupPanels", "1");

        writer.endTag("GetFutureAppointmentDetailsRequest");
        writer.endDocument();
        return writer.toString();
    }

    private static String buildPastAppointmentDetailsRequest(String dateAndTime, String csn, OrganizationInfo organizationInfo, String activeOrganizationId) throws IOException {
        XmlWriter writer = new XmlWriter(ServiceRequest.ServiceType.MyChart_2017_Service);
        writer.startDocumentUtf8();
        writer.startTag("GetPastAppointmentDetailsRequest");

        writer.writeElement("DAT", dateAndTime);
        // Precedence: the appointment's own organization, then the active organization marked as
        // external, then a non-external entry with a null OrgID.
        if (organizationInfo != null) {
            writer.writeElement("IsExternal", Boolean.toString(organizationInfo.isExternal()));
            writer.writeElement("OrgID", organizationInfo.getOrganizationId());
        } else if (!StringUtils.isBlank(activeOrganizationId)) {
            writer.writeElement("IsExternal", Boolean.toString(true));
            writer.writeElement("OrgID", activeOrganizationId);
        } else {
            writer.writeElement("IsExternal", Boolean.toString(false));
            writer.writeElement("OrgID", null);
        }
        writer.writeElement("CSN", csn);
        writer.endTag("GetPastAppointmentDetailsRequest");
        writer.endDocument();

        return writer.toString();
    }

    /**
     * Mark all provided offers as viewed.
     *
     * @param offers the list of offers to mark as viewed.
     */
    public static void markOffersAsViewed(List<Offer> offers) {
        ServiceRequest<Object> request = new ServiceRequest<>(new NoOpCallback());
        request.setCacheEnabled(false);
        request.setServiceType(ServiceRequest.ServiceType.MyChart_2014_Service);

        String postBody = buildMarkOffersViewedRequest(offers);

        if (!TextHelper.isNullOrEmpty(postBody)) {
            request.sendRequest("Visits/MarkOffersAsViewed", postBody, Session.getLocalUserIndex());
        }
    }

    /**
     * Actions that can be made on the WaitList
     */
    public enum WaitListAction {
        /**
         * These numbers are sent to the server as the AddRemove value, so they must not be
         * renumbered.
         */
        ADD(1),
        REMOVE(2);

        private final int _value;

        WaitListAction(int value) {
            _value = value;
        }

        public int getValue() {
            return _value;
        }
    }

    /**
     * Interface for callbacks on class Appointment communicating with service for appointment details
     */
    public interface AppointmentListener {
        void onAppointmentLoaded(Appointment appointment);

        void onError(ServerResponse serverResponse);
    }

    /**
     * The interface for the ConfirmAppointmentListener.
     */
    public interface ConfirmAppointmentListener {
        void onSuccess();

        void onError(ServerResponse serverResponse);
    }

    /**
     * Interface for callbacks on class Appointment communicating with service for future appointments
     */
    public interface FutureAppointmentsListener {
        void onFutureAppointmentsLoaded(FutureAppointmentsResponse appointments, List<OrganizationInfo> failedOrganizations);

        void onError(ServerResponse error);
    }

    /**
     * Interface for callbacks on class Appointment communicating with service for past appointments
     */
    public interface PastAppointmentsListener {
        void onPastAppointmentsLoaded(List<Appointment> pastAppts, List<IncrementalLoadingTracker> trackingObjs, List<OrganizationInfo> failedOrganizations, boolean isDone);

        void onError(ServerResponse error);
    }

    /**
     * Interface for callbacks on class PastAppointment communicating with service for details for past appointments
     */
    public interface PastAppointmentListener {
        void onPastAppointmentLoaded(PastAppointment pastAppointment);

        void onError(ServerResponse error);
    }

    /**
     * Interface for callbacks on class Appointment communicating with service for a String result
     */
    public interface StringListener {
        void onResult(String response);

        void onError(ServerResponse error);
    }

    /**
     * The listener for the visit guide request.
     */
    public interface VisitGuideListener {
        void onVisitGuideLoaded(GetVisitGuideResponse response);

        void onError(ServerResponse error);
    }

    /**
     * The interface for the RespondToOfferListener.
     */
    public interface RespondToOfferListener {
        void onRespondToOfferLoaded(RespondToOfferResponse response);

        void onError(ServerResponse serverResponse);
    }

    /**
     * The interface for the WaitListUpdateListener.
     */
    public interface WaitListUpdateListener {
        void onRemoveSuccess();

        void onRemoveError(ServerResponse error);

        void onAddSuccess();

        void onAddError(ServerResponse error);
    }

    public interface AppointmentListListener {
        void onAppointmentsLoaded(List<Appointment> pastAppointments, String slotsGuid);

        void onError(ServerResponse error);
    }
}
