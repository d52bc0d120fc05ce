// Server replacement used in place of the organisation's server: it is no part of the app.
// Appointments (XML services), seeded per patient id in the seed's "appointments" section; visit
// times are minutes from the server's start, so upcoming, in-progress and past visits stay so.
//   "Visits/FutureAppointments"      (POST GetFutureAppointmentsRequest, or GET) and the old GET
//   "futureAppointments"             -> the patient's upcoming and in-progress visits (cancelled
//                                    ones flagged IsCanceled), visits booked through
//                                    "scheduling/post", and the wait-list entries with their offers.
//   "Visits/FutureAppointmentDetails" GetFutureAppointmentDetailsRequest (CSN) -> one Appointment.
//   "Visits/PastAppointments"        GetPastAppointmentsRequest (nextAppointmentMap/NextItemID) ->
//                                    a page of PAGE_SIZE past visits, newest first, and the tracker
//                                    of the next page (Done when none is left).
//   "Visits/PastAppointmentDetails"  GetPastAppointmentDetailsRequest (DAT, CSN; the after-visit summary
//                                    sends a CSN as DAT when opened from the list) and the old GET
//   "encounter/<dat>"                -> the past visit's summary (reasons, diagnoses, orders, empty vitals, AVS).
//   "confirmAppointment"             ConfirmAppointmentRequest (Csn), or GET with the CSN -> the
//                                    visit is confirmed.
//   "linkedAppointments"             GET with the CSN, or POST GetLinkedAppointmentsRequest (Dat) ->
//                                    LinkedAppointments: the linked visits and the cancel reasons.
//   "cancelAppointment", "cancelAppointmentRequest"  CancelAppointment (Dat per visit, Reason,
//                                    Comment) -> boolean; the visits are cancelled (or marked as
//                                    requested) with the reason and comment kept.
//   "Visits/AddAppointmentToWaitList" (CSN, AddRemove 1/2) -> Success; the visit joins or leaves.
//   "Visits/RespondToOffer"          (IsAccept, Offer ID, WaitListCSN) -> RespondToOfferResponse; an
//                                    accepted offer moves the visit to the offered time.
//   "Visits/MarkOffersAsViewed"      the offers are marked viewed.
//   "visits/guide"                   GetPatientVisitGuideResponse: a PDF of the patient's visits.
//   Upcoming visits have a visit guide (HasPVG); CanReschedule follows the seed's canAddToWaitList;
//   a visit's seeded copay (paid once "billing/makepayment" takes it, BillingService) and questionnaires (id, name) come with it, and a group visit's parts
//   (its seeded "components") as its ComponentAppointments. A visit seeded with "selfArrival" lets
//   the patient report arrival (IsUserInitiatedArrivalAllowed) until it is checked in. A visit seeded
//   with "arriveMinutesEarly" asks the patient to arrive that much before it starts (ArrivalDateTime),
//   for its seeded "earlyArrivalReason" (EarlyArrivalReason). A visit seeded
//   with "admission" is a hospital stay (VisitCategory upcoming or past admission, not appointment);
//   a past one's summary gives its admission (start) and discharge (end) dates.
//   A visit's seeded eCheck-In status (ECheckInStatus, with "additionalStepsRequired"), "eVisit" (an
//   EVisit of its visit type, no response yet) and "fdiIds" (the custom links it offers) come with it.
//   A visit seeded with an "orgId" is one at that linked organisation (community), its OrgInfo.
package stubs.server;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

final class AppointmentService implements Router.Service {
    static final int PAGE_SIZE = 2;

    static final class Visit {
        String patient;
        /** The linked organisation (community) it is at; none: the home organisation. */
        String orgId;
        String csn;
        String dat;
        long startsInMinutes;
        int durationMinutes = 30;
        String visitType;
        String providerId;
        String providerName;
        String departmentId;
        String departmentName;
        String departmentPhone;
        String departmentAddress;
        double latitude;
        double longitude;
        String instructions;
        boolean telemedicine;
        boolean selfArrival;
        int arriveMinutesEarly;
        String earlyArrivalReason;
        boolean admission;
        double copay;
        int eCheckInStatus;
        boolean additionalStepsRequired;
        boolean eVisit;
        List<String> fdiIds = new ArrayList<>();
        BigDecimal copayPaid;
        List<Reason> questionnaires = new ArrayList<>();
        boolean cancelDirectAllowed = true;
        boolean cancelRequestAllowed = true;
        boolean canAddToWaitList;
        boolean onWaitList;
        boolean confirmed;
        boolean canceled;
        boolean cancelRequestSent;
        String cancelReason;
        String cancelComment;
        List<String> linked = new ArrayList<>();
        List<Visit> components = new ArrayList<>();
        // Past visits only
        List<String> reasons = new ArrayList<>();
        List<String> diagnoses = new ArrayList<>();
        List<String> orders = new ArrayList<>();
        String followUpInstructions;
    }

    static final class Offer {
        String id;
        long startsInMinutes;
        int status;
        boolean viewed;
    }

    static final class WaitListEntry {
        String csn;
        String appointmentCsn;
        List<Offer> offers = new ArrayList<>();
    }

    static final class Reason {
        String id;
        String name;
    }

    static final class Seed {
        List<Visit> visits = new ArrayList<>();
        List<WaitListEntry> waitList = new ArrayList<>();
        List<Reason> cancelReasons = new ArrayList<>();
        boolean cancelReasonRequired = true;
        boolean allowComments = true;
    }

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssXXX");

    private final OffsetDateTime start = OffsetDateTime.now(ZoneOffset.UTC).truncatedTo(ChronoUnit.MINUTES);
    private Seed seed = new Seed();
    private State state;
    private final CommunityService community;

    AppointmentService(CommunityService community) {
        this.community = community;
    }

    @Override
    public void register(Router router, State state) {
        this.state = state;
        Seed seeded = state.read("appointments", Seed.class);
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("Visits/FutureAppointments", request -> futureAppointments(request, "GetFutureAppointmentsResponse"));
        router.secured("futureAppointments", request -> futureAppointments(request, "AppointmentListResult"));
        router.secured("Visits/FutureAppointmentDetails", request -> {
            Visit visit = visit(request, request.element("CSN"));
            Xml xml = Xml.root("GetFutureAppointmentDetailsResponse", request.namespace());
            return Reply.xml(visit == null ? xml : appointment(xml, request, visit));
        });
        router.secured("Visits/PastAppointments", request -> {
            List<Visit> past = new ArrayList<>();
            for (Visit visit : visits(request)) {
                if (visit.startsInMinutes + visit.durationMinutes <= minutesNow()) {
                    past.add(visit);
                }
            }
            past.sort((a, b) -> Long.compare(b.startsInMinutes, a.startsInMinutes));
            int from = parseInt(request.element("NextItemID"));
            int to = Math.min(past.size(), from + PAGE_SIZE);
            Xml xml = Xml.root("GetPastAppointmentsResponse", request.namespace()).open("Appointments");
            for (Visit visit : past.subList(Math.min(from, to), to)) {
                appointment(xml, request, visit);
            }
            State.Organisation org = state.organisation();
            return Reply.xml(xml.close().open("nextAppointmentMap").open("IncrementalLoadingTracker")
                    .open("Organization").el("OrganizationID", org.orgId).el("OrganizationName", org.name)
                    .el("IsExternal", false).close()
                    .el("NextItemID", to).el("Done", to >= past.size())
                    .el("SecondaryNextItemID", "").el("SecondaryDone", true).close().close());
        });
        router.secured("Visits/PastAppointmentDetails", request -> {
            Visit visit = visit(request, request.element("CSN"));
            if (visit == null) {
                visit = byDat(request, request.element("DAT"));
            }
            if (visit == null) {
                visit = visit(request, request.element("DAT"));
            }
            return Reply.xml(pastDetails(Xml.root("GetPastAppointmentDetailsResponse", request.namespace()), request, visit));
        });
        router.secured("encounter", request -> {
            Xml xml = Xml.root("EncounterList", request.namespace()).open("Encounter");
            return Reply.xml(pastDetails(xml, request, byDat(request, request.arg(0))));
        });
        router.secured("confirmAppointment", request -> {
            Visit visit = visit(request, request.isPost() ? request.element("Csn") : request.arg(0));
            if (visit != null) {
                visit.confirmed = true;
            }
            return Reply.xml(Xml.root("ConfirmAppointmentResponse", request.namespace()).el("Success", visit != null));
        });
        router.secured("linkedAppointments", request -> {
            Visit visit = visit(request, request.isPost() ? request.element("Dat") : request.arg(0));
            Xml xml = Xml.root("LinkedAppointments", request.namespace())
                    .el("AllowComments", seed.allowComments)
                    .el("CancelReasonRequired", seed.cancelReasonRequired)
                    .open("Appointments");
            if (visit != null) {
                for (String csn : visit.linked) {
                    Visit linked = visit(request, csn);
                    if (linked != null && !linked.canceled) {
                        appointment(xml, request, linked);
                    }
                }
            }
            xml.close().open("CancelReasons");
            for (Reason reason : seed.cancelReasons) {
                xml.open("WPObject").el("Name", reason.name).el("ObjectID", reason.id).close();
            }
            return Reply.xml(xml.close());
        });
        router.secured("cancelAppointment", request -> cancel(request, true));
        router.secured("cancelAppointmentRequest", request -> cancel(request, false));
        router.secured("Visits/AddAppointmentToWaitList", request -> {
            Visit visit = visit(request, request.element("CSN"));
            if (visit != null) {
                visit.onWaitList = "1".equals(request.element("AddRemove"));
            }
            return Reply.xml(Xml.root("AddAppointmentToWaitListResponse", request.namespace()).el("Success", visit != null));
        });
        router.secured("Visits/RespondToOffer", request -> {
            boolean accept = Boolean.parseBoolean(request.element("IsAccept"));
            WaitListEntry entry = entry(request, request.element("WaitListCSN"));
            Offer offer = entry == null ? null : offer(entry, request.element("ID"));
            Xml xml = Xml.root("RespondToOfferResponse", request.namespace());
            if (offer == null || offer.status != 0) {
                return Reply.xml(xml.el("Status", 0).el("OfferStatus", offer == null ? -1 : offer.status).el("CanRedirect", false));
            }
            offer.status = accept ? 1 : 2;
            offer.viewed = true;
            Visit visit = visit(request, entry.appointmentCsn);
            if (accept && visit != null) {
                visit.startsInMinutes = offer.startsInMinutes;
                visit.onWaitList = false;
            }
            xml.el("Status", 1).el("OfferStatus", offer.status).el("CanRedirect", false);
            if (visit != null) {
                appointment(xml, request, visit);
            }
            return Reply.xml(xml);
        });
        router.secured("Visits/MarkOffersAsViewed", request -> {
            for (String id : request.elements("ID")) {
                for (WaitListEntry entry : seed.waitList) {
                    Offer offer = offer(entry, id);
                    if (offer != null) {
                        offer.viewed = true;
                    }
                }
            }
            return Reply.xml(Xml.root("MarkOffersAsViewedResponse", request.namespace()).el("Success", true));
        });
        router.secured("visits/guide", request -> {
            StringBuilder text = new StringBuilder("Visit guide:");
            for (Visit visit : visits(request)) {
                if (!visit.canceled && visit.startsInMinutes + visit.durationMinutes > minutesNow()) {
                    text.append(' ').append(visit.visitType).append(" on ").append(date(visit.startsInMinutes)).append(';');
                }
            }
            return Reply.xml(Xml.root("GetPatientVisitGuideResponse", request.namespace()).el("FileStatus", 1)
                    .el("Data", Base64.getEncoder().encodeToString(BillingService.pdf(text.toString()))));
        });
    }

    private Reply futureAppointments(Request request, String root) {
        Xml xml = Xml.root(root, request.namespace()).open("Appointments");
        for (Visit visit : visits(request)) {
            if (visit.startsInMinutes + visit.durationMinutes > minutesNow()) {
                appointment(xml, request, visit);
            }
        }
        xml.close().open("WaitListEntries");
        for (WaitListEntry entry : seed.waitList) {
            Visit visit = visit(request, entry.appointmentCsn);
            if (visit == null || visit.canceled) {
                continue;
            }
            xml.open("WaitListEntry").el("CSN", entry.csn).open("CurrentAppointment");
            waitListAppointment(xml, visit, visit.startsInMinutes).close().open("Offers");
            for (Offer offer : entry.offers) {
                xml.open("Offer").el("ID", offer.id).el("Status", offer.status)
                        .el("SentInstantUtc", date(-60)).el("ExpirationInstantUtc", date(24 * 60))
                        .open("OfferedAppointment");
                waitListAppointment(xml, visit, offer.startsInMinutes).close().close();
            }
            xml.close().close();
        }
        return Reply.xml(xml.close());
    }

    private Reply cancel(Request request, boolean direct) {
        List<Visit> visits = new ArrayList<>();
        for (String csn : request.elements("Dat")) {
            Visit visit = visit(request, csn);
            if (visit == null || visit.canceled || !(direct ? visit.cancelDirectAllowed : visit.cancelRequestAllowed)) {
                return Reply.xml(Xml.root("boolean", request.namespace()).toString().replace("</boolean>", "false</boolean>"));
            }
            visits.add(visit);
        }
        for (Visit visit : visits) {
            visit.cancelReason = request.element("Reason");
            visit.cancelComment = request.element("Comment");
            if (direct) {
                visit.canceled = true;
            } else {
                visit.cancelRequestSent = true;
            }
        }
        String answer = String.valueOf(!visits.isEmpty());
        return Reply.xml(Xml.root("boolean", request.namespace()).toString().replace("</boolean>", answer + "</boolean>"));
    }

    private Xml appointment(Xml xml, Request request, Visit visit) {
        xml.open("Appointment").el("CSN", visit.csn).el("DAT", visit.dat)
                .el("DateTime", date(visit.startsInMinutes)).el("DurationMinutes", visit.durationMinutes)
                .el("CanDisplayDuration", true).el("IsTimeNull", false);
        if (request.year() == 2014) {
            xml.open("VisitType").el("Name", visit.visitType).close();
        } else {
            xml.el("VisitType", visit.visitType);
        }
        xml.open("Provider").el("ID", visit.providerId).el("Name", visit.providerName)
                .open("Department").el("ID", visit.departmentId).el("Name", visit.departmentName)
                .el("Phone", visit.departmentPhone).el("DisplayAddress", visit.departmentAddress)
                .el("Latitude", visit.latitude).el("Longitude", visit.longitude).close().close()
                .el("PatientInstruction", visit.instructions)
                .el("ConfirmStatus", visit.confirmed ? 1 : 0)
                .el("CancelDirectAllowed", visit.cancelDirectAllowed && !visit.canceled)
                .el("CancelRequestAllowed", visit.cancelRequestAllowed && !visit.canceled)
                .el("CancelRequestSent", visit.cancelRequestSent)
                .el("IsCanceled", visit.canceled)
                .el("CanAddToWaitList", visit.canAddToWaitList).el("CanReschedule", visit.canAddToWaitList)
                .el("IsOnWaitList", visit.onWaitList)
                .el("HasPVG", !visit.canceled && visit.startsInMinutes + visit.durationMinutes > minutesNow())
                .el("IsTelemedicine", visit.telemedicine).el("CanJoinVideoVisit", visit.telemedicine)
                .el("ArrivalStatus", checkedIn(visit.csn) ? 2 : 0)
                .el("IsUserInitiatedArrivalAllowed", visit.selfArrival && !visit.canceled && !checkedIn(visit.csn))
                .el("LinkedCount", visit.linked.size())
                .el("IsExpandable", visit.startsInMinutes + visit.durationMinutes <= minutesNow())
                .el("VisitCategory", visit.startsInMinutes + visit.durationMinutes > minutesNow() ? (visit.admission ? 7 : 1) : (visit.admission ? 4 : 3));
        if (visit.orgId != null) {
            CommunityService.write(xml, "OrgInfo", community.organization(visit.orgId));
        }
        if (visit.copay > 0) {
            xml.open("Copay").el("Amount", visit.copay).el("EnablePayment", visit.copayPaid == null);
            if (visit.copayPaid != null) {
                xml.el("IsPaid", true).el("AmountPaid", visit.copayPaid);
            }
            xml.close();
        }
        if (visit.arriveMinutesEarly > 0) {
            xml.el("ArrivalDateTime", date(visit.startsInMinutes - visit.arriveMinutesEarly)).el("EarlyArrivalReason", visit.earlyArrivalReason);
        }
        if (visit.eCheckInStatus > 0) {
            xml.el("ECheckInStatus", visit.eCheckInStatus).el("AreAdditionalStepsRequired", visit.additionalStepsRequired);
        }
        if (visit.eVisit) {
            xml.open("EVisit").el("ReasonForVisit", visit.visitType).close();
        }
        xml.strings("FdiIds", visit.fdiIds);
        xml.open("Questionnaires");
        for (Reason questionnaire : visit.questionnaires) {
            xml.open("Questionnaire").el("ID", questionnaire.id).el("Name", questionnaire.name).el("BeenFilled", false).close();
        }
        xml.close().open("ComponentAppointments");
        for (Visit component : visit.components) {
            appointment(xml, request, component);
        }
        return xml.close().close();
    }

    private Xml waitListAppointment(Xml xml, Visit visit, long startsInMinutes) {
        return xml.el("CSN", visit.csn).el("VisitType", visit.visitType).el("DateTime", date(startsInMinutes))
                .open("Providers").open("Provider").el("ID", visit.providerId).el("Name", visit.providerName).close().close();
    }

    private Xml pastDetails(Xml xml, Request request, Visit visit) {
        if (visit == null) {
            return xml;
        }
        xml.el("CSN", visit.csn).el("Dat", visit.dat).el("Date", date(visit.startsInMinutes))
                .el("IsTimeNull", false).el("IsClinicalInformationAvailable", true)
                .el("VisitType", visit.visitType)
                .open("Provider").el("ID", visit.providerId).el("Name", visit.providerName)
                .open("Department").el("ID", visit.departmentId).el("Name", visit.departmentName)
                .el("Phone", visit.departmentPhone).close().close()
                .el("LocationName", visit.departmentName)
                .el("PatientInstruction", visit.instructions)
                .el("FollowUpInstructions", visit.followUpInstructions)
                .strings("Reasons", visit.reasons);
        if (visit.admission) {
            xml.el("IsPastAdmission", true).el("AdmissionDateISO", date(visit.startsInMinutes))
                    .el("DischargeDateISO", date(visit.startsInMinutes + visit.durationMinutes));
        }
        for (String diagnosis : visit.diagnoses) {
            xml.open("Diagnosis").el("Name", diagnosis).close();
        }
        for (String order : visit.orders) {
            xml.open("Order").el("Name", order).close();
        }
        return xml.open("Vitals").close().el("Avs_order", "1,2,3,4,5,6");
    }

    /** The requesting patient's visits: the seeded ones and those booked through scheduling. */
    private List<Visit> visits(Request request) {
        List<Visit> list = new ArrayList<>();
        State.Patient patient = request.patient();
        if (patient == null) {
            return list;
        }
        for (Visit visit : seed.visits) {
            if (patient.id.equals(visit.patient)) {
                list.add(visit);
            }
        }
        SchedulingService scheduling = SchedulingService.of(state);
        if (scheduling != null) {
            for (SchedulingService.Booked booked : scheduling.booked) {
                if (patient.id.equals(booked.patientId) && visit(list, booked.csn) == null) {
                    Visit visit = booked(scheduling, booked);
                    seed.visits.add(visit);
                    list.add(visit);
                }
            }
        }
        return list;
    }

    /** A visit booked through "scheduling/post", as this service keeps it from then on. */
    private Visit booked(SchedulingService scheduling, SchedulingService.Booked booked) {
        Visit visit = new Visit();
        visit.patient = booked.patientId;
        visit.csn = booked.csn;
        visit.dat = booked.csn;
        OffsetDateTime at = OffsetDateTime.parse(booked.slot.date + "T" + booked.slot.time + "Z");
        visit.startsInMinutes = ChronoUnit.MINUTES.between(start, at);
        visit.durationMinutes = booked.slot.length;
        SchedulingService.Reason reason = scheduling.reason(booked.reasonId);
        visit.visitType = reason == null ? "" : reason.visitTypeName;
        SchedulingService.Provider provider = scheduling.provider(booked.slot.providerId);
        visit.providerId = booked.slot.providerId;
        visit.providerName = provider == null ? "" : provider.name;
        SchedulingService.Department department = scheduling.department(booked.slot.departmentId);
        visit.departmentId = booked.slot.departmentId;
        visit.departmentName = department == null ? "" : department.name;
        visit.departmentPhone = department == null ? "" : department.phone;
        visit.departmentAddress = department == null ? "" : department.address;
        visit.instructions = booked.comments;
        return visit;
    }

    Visit visit(Request request, String csn) {
        return visit(visits(request), csn);
    }

    private static Visit visit(List<Visit> visits, String csn) {
        for (Visit visit : visits) {
            if (visit.csn.equals(csn)) {
                return visit;
            }
        }
        return null;
    }

    Visit byDat(Request request, String dat) {
        for (Visit visit : visits(request)) {
            if (visit.dat != null && visit.dat.equals(dat)) {
                return visit;
            }
        }
        return null;
    }

    private WaitListEntry entry(Request request, String csn) {
        for (WaitListEntry entry : seed.waitList) {
            if (entry.csn.equals(csn) && visit(request, entry.appointmentCsn) != null) {
                return entry;
            }
        }
        return null;
    }

    private static Offer offer(WaitListEntry entry, String id) {
        for (Offer offer : entry.offers) {
            if (offer.id.equals(id)) {
                return offer;
            }
        }
        return null;
    }

    private boolean checkedIn(String csn) {
        SchedulingService scheduling = SchedulingService.of(state);
        return scheduling != null && scheduling.checkedIn.contains(csn);
    }

    private long minutesNow() {
        return ChronoUnit.MINUTES.between(start, OffsetDateTime.now(ZoneOffset.UTC));
    }

    private String date(long minutesFromStart) {
        return start.plusMinutes(minutesFromStart).format(ISO);
    }

    private static int parseInt(String text) {
        try {
            return text == null || text.isEmpty() ? 0 : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
