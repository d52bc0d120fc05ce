// Server replacement used in place of the organisation's server: it is no part of the app.
// Medications (MedicationsFragment, MedRefillActivity, EncounterMedicationsServiceProvider):
// "ClinicalInfo/medications" (2016: a MedicationListResponse with Medications, each with its
// pharmacy when it has one; 2017: with CommunityMedications, one per organisation: the home one,
// then each external one of the community with the medications it prescribed), "medications"
// (2012/2014 GET, the same reply),
// "preferredPharmacies" (GET) and "Medications/GetPreferredPharmacies" (2018, PreferredPharmaciesRequest)
// answer a PreferredPharmaciesResponse (each pharmacy with its DepartmentID; mail and courier carry a card payment category); "medication/refillpaymentinformation" prices the
// MedicationForRefill orders (RefillPaymentInformationResponse); "medication/refillRequest" keeps the
// request: each medication gets a pending refill (MedicationRefillResponse, Status Success), and a
// refill sent with an Amount to pay has its card payment taken by billing (its PaymentResponse);
// "ClinicalInfo/GetEncounterSpecificMedications" (JSON) lists the encounter's medications and its
// groups of linked medications.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

final class MedicationService implements Router.Service {
    /** Delivery method type of a pickup at the pharmacy (1); 2 is mail, 3 courier. */
    static final int PICKUP = 1;

    static final class Medication {
        String id;
        String name;
        String commonBrandName;
        String dosageInfo;
        String instructions;
        String provider;
        String providerId;
        String prescriptionNumber;
        String startDate;
        int refillsRemaining;
        int refillsTotal;
        boolean canRefill;
        boolean hasPendingRefill;
        /** Status code of the pending refill (35: sent, waiting for approval); none without one. */
        String refillPendingStatus;
        String lastUpdateInstant;
        String price;
        /** The linked organisation (community) that prescribed it; none: the home organisation. */
        String orgId;
        /** The pharmacy that fills it; none: no pharmacy is named. */
        Pharmacy pharmacy;
    }

    static final class Pharmacy {
        String id;
        String name;
        String address;
        String phone;
        String hours;
        /** The pharmacy's department, which a web refill payment names (deptid). */
        String departmentId;
        boolean integrated;
        List<Integer> deliveryMethods = new ArrayList<>();
    }

    static final class EncounterMedication {
        String id;
        String name;
        String dose;
        String doseUnits;
        String route;
        String frequency;
        boolean prn;
    }

    /** Medications of an encounter given together: OrderLinkType "4" (and), "2" (or), "1" (followed by). */
    static final class EncounterLinkGroup {
        String linkType;
        boolean prn;
        List<EncounterMedication> medications = new ArrayList<>();
    }

    static final class PatientMedications {
        List<Medication> medications = new ArrayList<>();
        List<Pharmacy> pharmacies = new ArrayList<>();
        List<EncounterMedication> encounterMedications = new ArrayList<>();
        List<EncounterLinkGroup> encounterLinkGroups = new ArrayList<>();
        List<String> refillComments = new ArrayList<>();
    }

    /** Medications per patient id, seeded from the "medications" section. */
    private Map<String, PatientMedications> data = new HashMap<>();
    private final BillingService billing;

    MedicationService(BillingService billing) {
        this.billing = billing;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, PatientMedications> seeded = state.read("medications", new TypeToken<Map<String, PatientMedications>>() { }.getType());
        if (seeded != null) {
            data = seeded;
        }
        CommunityService.Seed community = state.read("community", CommunityService.Seed.class);
        Router.Handler list = request -> {
            List<Medication> medications = of(request).medications;
            Xml xml = Xml.root("MedicationListResponse", request.namespace());
            if (request.year() >= 2017) {
                State.Organisation org = request.state().organisation();
                CommunityService.Organization home = new CommunityService.Organization();
                home.id = org.orgId;
                home.name = org.name;
                List<CommunityService.Organization> organisations = new ArrayList<>(List.of(home));
                for (CommunityService.Organization linked : community == null ? List.<CommunityService.Organization>of() : community.organizations) {
                    if (linked.external) {
                        organisations.add(linked);
                    }
                }
                xml.open("CommunityMedications");
                for (CommunityService.Organization from : organisations) {
                    xml.open("CommunityMedication").el("PossiblyFiltered", false);
                    medications(xml, medications.stream()
                            .filter(medication -> from.id.equals(medication.orgId == null ? org.orgId : medication.orgId)).collect(Collectors.toList()));
                    CommunityService.write(xml, "OrgInfo", from).close();
                }
                xml.close();
            } else {
                xml.el("PossiblyFiltered", false);
                medications(xml, medications);
            }
            return Reply.xml(xml);
        };
        router.secured("ClinicalInfo/medications", list);
        router.secured("medications", list);
        Router.Handler pharmacies = request -> {
            Xml xml = Xml.root("PreferredPharmaciesResponse", request.namespace()).open("PreferredPharmacies");
            for (Pharmacy pharmacy : of(request).pharmacies) {
                xml.open("Pharmacy").el("ID", pharmacy.id).el("Name", pharmacy.name).el("Address", pharmacy.address)
                        .el("Phone", pharmacy.phone).el("Hours", pharmacy.hours).el("IsIntegrated", pharmacy.integrated)
                        .el("DepartmentID", pharmacy.departmentId).open("DeliveryMethods");
                for (Integer type : pharmacy.deliveryMethods) {
                    xml.open("DeliveryMethod").el("Type", type);
                    if (type != PICKUP) {
                        // Mail and courier are paid ahead by card (payment category 2).
                        xml.open("PaymentMethods").open("WPObject").el("ID", 2).el("Name", "Credit card").close().close();
                    }
                    xml.close();
                }
                xml.close().close();
            }
            return Reply.xml(xml.close().el("IntegratedOnly", false).el("AllowFreeTextPharmacy", false)
                    .el("ShowPickupDateTime", false));
        };
        router.secured("preferredPharmacies", pharmacies);
        router.secured("Medications/GetPreferredPharmacies", pharmacies);
        router.secured("medication/refillpaymentinformation", request -> {
            BigDecimal total = BigDecimal.ZERO;
            Xml xml = Xml.root("RefillPaymentInformationResponse", request.namespace()).open("MedicationsRefillPaymentInformation");
            for (String orderId : request.elements("OrderID")) {
                Medication medication = find(request, orderId);
                BigDecimal price = medication == null || medication.price == null ? BigDecimal.ZERO : new BigDecimal(medication.price);
                total = total.add(price);
                xml.open("MedicationRefillPaymentInformation").el("OrderID", orderId).el("EstimatedPrice", price)
                        .el("PreAuthorizationAmount", price).el("CanOrder", medication != null && medication.canRefill).close();
            }
            return Reply.xml(xml.close().el("GatewayConfigured", false).el("TotalEstimatedPrice", total)
                    .el("TotalPreAuthorizationAmount", total));
        });
        router.secured("medication/refillRequest", request -> {
            Xml xml = Xml.root("MedicationRefillResponse", request.namespace()).el("Status", "Success").el("OnShadow", false)
                    .open("RefilledMedications");
            for (String orderId : request.elements("OrderID")) {
                Medication medication = find(request, orderId);
                if (medication != null && medication.canRefill) {
                    medication.hasPendingRefill = true;
                    medication.refillPendingStatus = "35";
                    medication.canRefill = false;
                    xml.open("RefillMedication").el("ID", medication.id).el("Name", medication.name).close();
                }
            }
            String comments = request.element("Comments");
            if (comments != null && !comments.isEmpty()) {
                of(request).refillComments.add(comments);
            }
            xml.close().open("RARMedications").close();
            String amount = request.element("Amount");
            if (amount != null && new BigDecimal(amount.trim()).signum() > 0) {
                billing.payInto(request, xml.open("PaymentResponse")).close();
            }
            return Reply.xml(xml);
        });
        router.secured("ClinicalInfo/GetEncounterSpecificMedications", request -> {
            JsonObject reply = new JsonObject();
            JsonArray medications = new JsonArray();
            JsonArray prn = new JsonArray();
            for (EncounterMedication medication : of(request).encounterMedications) {
                (medication.prn ? prn : medications).add(item(medication));
            }
            JsonArray linked = new JsonArray();
            JsonArray linkedPrn = new JsonArray();
            for (EncounterLinkGroup group : of(request).encounterLinkGroups) {
                JsonObject item = new JsonObject();
                item.addProperty("OrderLinkType", group.linkType);
                JsonArray members = new JsonArray();
                group.medications.forEach(medication -> members.add(item(medication)));
                item.add("LinkedMedications", members);
                (group.prn ? linkedPrn : linked).add(item);
            }
            reply.addProperty("PossibleFilter", false);
            reply.add("Medications", medications);
            reply.add("PRNMedications", prn);
            reply.add("LinkedMedications", linked);
            reply.add("LinkedPRNMedications", linkedPrn);
            return Reply.json(reply);
        });
    }

    private static JsonObject item(EncounterMedication medication) {
        JsonObject item = new JsonObject();
        item.addProperty("ID", medication.id);
        item.addProperty("Name", medication.name);
        item.addProperty("Dose", medication.dose);
        item.addProperty("DoseUnits", medication.doseUnits);
        item.addProperty("Route", medication.route);
        item.addProperty("Frequency", medication.frequency);
        item.addProperty("IsPRN", medication.prn);
        item.addProperty("HasEducationSource", false);
        return item;
    }

    private static void medications(Xml xml, List<Medication> medications) {
        xml.open("Medications");
        for (Medication medication : medications) {
            xml.open("Medication").el("ID", medication.id).el("Name", medication.name)
                    .el("CommonBrandName", medication.commonBrandName).el("DosageInfo", medication.dosageInfo)
                    .el("Instructions", medication.instructions).el("Provider", medication.provider)
                    .el("ProviderID", medication.providerId).el("PrescriptionNumber", medication.prescriptionNumber)
                    .el("StartDateISO", medication.startDate).el("RefillsRemaining", medication.refillsRemaining)
                    .el("RefillsTotal", medication.refillsTotal).el("CanRefill", medication.canRefill)
                    .el("HasPendingRefill", medication.hasPendingRefill);
            if (medication.refillPendingStatus != null) {
                xml.el("RefillPendingStatus", medication.refillPendingStatus);
            }
            if (medication.pharmacy != null) {
                xml.open("Pharmacy").el("Name", medication.pharmacy.name).el("Address", medication.pharmacy.address)
                        .el("Phone", medication.pharmacy.phone).close();
            }
            xml.el("LastUpdateInstant", medication.lastUpdateInstant).close();
        }
        xml.close();
    }

    private Medication find(Request request, String id) {
        for (Medication medication : of(request).medications) {
            if (medication.id.equals(id)) {
                return medication;
            }
        }
        return null;
    }

    private PatientMedications of(Request request) {
        State.Patient patient = request.patient();
        return data.computeIfAbsent(patient == null ? "" : patient.id, id -> new PatientMedications());
    }
}
