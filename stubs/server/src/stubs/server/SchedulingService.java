// Server replacement used in place of the organisation's server: it is no part of the app.
// Native scheduling, arrival check-in and video visits (XML services):
//   "scheduling/information"        SchedulingInformation: Allowed and the ReasonsForVisit.
//   "scheduling/visitTypes/<reason>" VisitTypeInformation: the reason's VisitType (dates, CanSchedule).
//   "scheduling/providers/<reason>"  SchedulingProvidersInformation: providers, departments (each in
//                                   its center), and the centers the app lists the providers under.
//   "scheduling/slots"              SlotsRequest (ReasonForVisitIndex, StartDate, ProviderDepartments)
//                                   -> Slots of that day not yet taken.
//   "scheduling/slotReview"         SlotReviewRequest (the slot) -> SlotReviewInformation, or an
//                                   ErrorCode "slottaken" when the slot is gone.
//   "scheduling/post"               PostAppointmentRequest (the slot, Comments) -> PostAppointmentInformation
//                                   with the new CSN; the slot is taken and the visit kept in `booked`.
//   "Visits/CheckInAppointment"     CheckInAppointmentRequest (CSN) -> CheckInAppointmentResponse; the
//                                   patient's own visit is marked checked in (another CSN is refused).
//   "Telemedicine/Initialize", "Telemedicine/GetProviderStatus", "Telemedicine/SetConnectionStatus":
//                                   no video vendor is served (the video library is absent), the
//                                   provider's connection is kept per visit.
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

final class SchedulingService implements Router.Service {
    static final class Reason {
        String id;
        String name;
        String visitTypeId;
        String visitTypeName;
        boolean canSchedule = true;
        String instructions;
    }

    static final class Department {
        String id;
        String name;
        String phone;
        String address;
        String centerId;
        String centerName;
    }

    static final class Provider {
        String id;
        String name;
        List<String> departmentIds = new ArrayList<>();
        List<String> reasonIds = new ArrayList<>();
    }

    static final class Slot {
        String providerId;
        String departmentId;
        String date;
        String time;
        int length;
    }

    static final class Seed {
        String allowedStartDate;
        String allowedEndDate;
        List<Reason> reasons = new ArrayList<>();
        List<Department> departments = new ArrayList<>();
        List<Provider> providers = new ArrayList<>();
        List<Slot> slots = new ArrayList<>();
        List<String> connectedProviders = new ArrayList<>();
    }

    /** A visit scheduled through "scheduling/post". */
    static final class Booked {
        String csn;
        String patientId;
        Slot slot;
        String reasonId;
        String comments;
    }

    /** The service of each server's state, for the appointments service that lists booked visits. */
    private static final Map<State, SchedulingService> BY_STATE = new WeakHashMap<>();

    private final AppointmentService appointments;
    private Seed seed = new Seed();
    private final Set<String> taken = new HashSet<>();
    final Set<String> checkedIn = new HashSet<>();
    final List<Booked> booked = new ArrayList<>();
    private final Map<String, String> connectionStatus = new HashMap<>();
    private int nextCsn = 7100;

    SchedulingService(AppointmentService appointments) {
        this.appointments = appointments;
    }

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("scheduling", Seed.class);
        if (seeded != null) {
            seed = seeded;
        }
        synchronized (BY_STATE) {
            BY_STATE.put(state, this);
        }
        router.secured("scheduling/information", request -> {
            Xml xml = Xml.root("SchedulingInformation", request.namespace())
                    .el("Allowed", !seed.reasons.isEmpty())
                    .el("ShowTeamOptionBeforeSearch", false)
                    .open("ReasonsForVisit");
            for (Reason reason : seed.reasons) {
                xml.open("ReasonForVisit").el("ID", reason.id).el("Name", reason.name).close();
            }
            return Reply.xml(xml.close());
        });
        router.secured("scheduling/visitTypes", request -> {
            Reason reason = reason(request.arg(0));
            Xml xml = Xml.root("VisitTypeInformation", request.namespace());
            if (reason == null) {
                return Reply.xml(xml.open("VisitType").el("CanSchedule", false).close());
            }
            return Reply.xml(xml.open("VisitType")
                    .el("ID", reason.visitTypeId)
                    .el("Name", reason.visitTypeName)
                    .el("AllowedStartDate", seed.allowedStartDate)
                    .el("AllowedEndDate", seed.allowedEndDate)
                    .el("CanSchedule", reason.canSchedule)
                    .el("MyChartInstructions", reason.instructions == null ? "" : reason.instructions)
                    .close());
        });
        router.secured("scheduling/providers", request -> {
            String reasonId = request.arg(0);
            Xml xml = Xml.root("SchedulingProvidersInformation", request.namespace())
                    .el("CanSchedule", reason(reasonId) != null)
                    .open("SchedulingProviders");
            Set<String> departmentIds = new HashSet<>();
            for (Provider provider : seed.providers) {
                if (!provider.reasonIds.contains(reasonId)) {
                    continue;
                }
                departmentIds.addAll(provider.departmentIds);
                xml.open("SchedulingProvider").el("ID", provider.id).el("Name", provider.name)
                        .strings("DepartmentIDs", provider.departmentIds).close();
            }
            xml.close().open("SchedulingDepartments");
            for (Department department : seed.departments) {
                if (departmentIds.contains(department.id)) {
                    xml.open("SchedulingDepartment").el("ID", department.id).el("Name", department.name)
                            .el("Phone", department.phone).el("DisplayAddress", department.address)
                            .open("Center").el("ID", department.centerId).el("Name", department.centerName).close().close();
                }
            }
            xml.close().open("Centers");
            Set<String> centerIds = new HashSet<>();
            for (Department department : seed.departments) {
                if (departmentIds.contains(department.id) && centerIds.add(department.centerId)) {
                    xml.open("Center").el("ID", department.centerId).el("Name", department.centerName).close();
                }
            }
            return Reply.xml(xml.close());
        });
        router.secured("scheduling/slots", request -> {
            String date = request.element("StartDate");
            List<String> providerIds = request.elements("ProviderID");
            Xml xml = Xml.root("Slots", request.namespace());
            for (Slot slot : seed.slots) {
                if (slot.date.equals(date) && providerIds.contains(slot.providerId) && !taken.contains(key(slot))) {
                    slotXml(xml, slot);
                }
            }
            return Reply.xml(xml);
        });
        router.secured("scheduling/slotReview", request -> {
            Slot slot = requestedSlot(request);
            Reason reason = reason(request.element("ReasonForVisitIndex"));
            Xml xml = Xml.root("SlotReviewInformation", request.namespace());
            if (slot == null || taken.contains(key(slot))) {
                return Reply.xml(xml.el("ErrorCode", "slottaken"));
            }
            xml.el("Date", slot.date).el("Time", slot.time).el("Length", slot.length)
                    .el("CommentsRequired", false).el("IsRemote", false)
                    .open("ReasonForVisit").el("ID", reason == null ? "" : reason.id).el("Name", reason == null ? "" : reason.name).close();
            if (reason != null) {
                xml.open("VisitType").el("ID", reason.visitTypeId).el("Name", reason.visitTypeName).close();
            }
            Department department = department(slot.departmentId);
            Provider provider = provider(slot.providerId);
            xml.open("Resources").open("AppointmentResourceWithDepartmentDetails")
                    .open("Provider").el("ID", slot.providerId).el("Name", provider == null ? "" : provider.name).close()
                    .open("Department").el("ID", slot.departmentId).el("Name", department == null ? "" : department.name)
                    .el("Phone", department == null ? "" : department.phone)
                    .el("DisplayAddress", department == null ? "" : department.address).close()
                    .close().close();
            return Reply.xml(xml);
        });
        router.secured("scheduling/post", request -> {
            Slot slot = requestedSlot(request);
            Xml xml = Xml.root("PostAppointmentInformation", request.namespace());
            if (slot == null || taken.contains(key(slot)) || request.patient() == null) {
                return Reply.xml(xml.el("Success", false).el("DidTimeout", false));
            }
            taken.add(key(slot));
            Booked visit = new Booked();
            visit.csn = String.valueOf(nextCsn++);
            visit.patientId = request.patient().id;
            visit.slot = slot;
            visit.reasonId = request.element("ReasonForVisitIndex");
            visit.comments = request.element("Comments");
            booked.add(visit);
            return Reply.xml(xml.el("Success", true).el("DidTimeout", false).el("CSN", visit.csn));
        });
        router.secured("Visits/CheckInAppointment", request -> {
            String csn = request.element("CSN");
            Xml xml = Xml.root("CheckInAppointmentResponse", request.namespace());
            if (csn == null || csn.isEmpty() || appointments.visit(request, csn) == null) {
                return Reply.xml(xml.el("PatientNextStep", -1));
            }
            checkedIn.add(csn);
            return Reply.xml(xml.el("PatientNextStep", 1).el("PatientNextStepInstructions", "").el("PromptForECheckIn", false));
        });
        router.secured("Telemedicine/Initialize", request -> {
            String csn = request.element("Dat");
            return Reply.xml(Xml.root("InitializeResponse", request.namespace())
                    .el("Status", 1)
                    .el("VideoVisitKey", csn == null ? "" : "vvk-" + csn)
                    .el("CanJoinVideoVisit", csn != null)
                    .el("CannotJoinReason", csn != null ? 0 : -1));
        });
        router.secured("Telemedicine/GetProviderStatus", request -> {
            String csn = request.element("CSN");
            boolean connected = csn != null && (seed.connectedProviders.contains(csn) || "1".equals(connectionStatus.get(csn)));
            return Reply.xml(Xml.root("GetProviderStatusResponse", request.namespace()).el("IsProviderConnected", connected));
        });
        router.secured("Telemedicine/SetConnectionStatus", request -> {
            String csn = request.element("Dat");
            if (csn != null) {
                connectionStatus.put(csn, request.element("ConnectionStatus"));
            }
            return Reply.xml(Xml.root("TelemedicineSetConnectionStatusResponse", request.namespace()).el("Status", 1));
        });
    }

    static SchedulingService of(State state) {
        synchronized (BY_STATE) {
            return BY_STATE.get(state);
        }
    }

    private static void slotXml(Xml xml, Slot slot) {
        xml.open("Slot").el("Date", slot.date).el("Time", slot.time).el("Length", slot.length)
                .open("Appointments").open("SlotAppointment").el("Index", 0)
                .open("Pools").open("SlotAppointmentPool").el("Index", 0)
                .open("Options").open("SlotAppointmentPoolOption").el("Line", 1)
                .el("Date", slot.date).el("Time", slot.time).el("Length", slot.length)
                .open("Resource").open("Provider").el("ID", slot.providerId).close()
                .open("Department").el("ID", slot.departmentId).close().close()
                .close().close().close().close().close().close().close();
    }

    /** The slot named by the request's first Date/Time and its first ProviderID. */
    private Slot requestedSlot(Request request) {
        String date = request.element("Date");
        String time = request.element("Time");
        List<String> providerIds = request.elements("ProviderID");
        for (Slot slot : seed.slots) {
            if (slot.date.equals(date) && time != null && time.startsWith(slot.time.substring(0, 5))
                    && (providerIds.isEmpty() || providerIds.contains(slot.providerId))) {
                return slot;
            }
        }
        return null;
    }

    private static String key(Slot slot) {
        return slot.providerId + "|" + slot.departmentId + "|" + slot.date + "|" + slot.time;
    }

    Reason reason(String id) {
        for (Reason reason : seed.reasons) {
            if (reason.id.equals(id)) {
                return reason;
            }
        }
        return null;
    }

    Department department(String id) {
        for (Department department : seed.departments) {
            if (department.id.equals(id)) {
                return department;
            }
        }
        return null;
    }

    Provider provider(String id) {
        for (Provider provider : seed.providers) {
            if (provider.id.equals(id)) {
                return provider;
            }
        }
        return null;
    }
}
