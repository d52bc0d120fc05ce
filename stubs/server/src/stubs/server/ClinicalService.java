// Server replacement used in place of the organisation's server: it is no part of the app.
// Clinical information (HealthSummaryService, ClinicalInfoService, ProblemListServiceProvider):
// "ClinicalInfo/allergies" (2016, GetAllergiesRequest: a GetAllergiesResponse) and "allergies" (GET,
// the Allergy list, each with the organisations that know of it as its OrgInfo);
// "ClinicalInfo/currentHealthIssues" (GetCurrentHealthIssuesResponse; both ClinicalInfo replies name
// the patient's linked organisations whose link fails as their OrganizationFilter,
// CommunityService.failing) and
// "currentHealthIssues" (the CurrentHealthIssue list); "immunizations" (the Immunization list, each
// with its Dates); "ClinicalInfo/GetGoals" (GetGoalsRequest with ConditionID: the goals of that
// health issue, or all of them when it is empty); "ClinicalInfo/GetProviders" (the care team's
// Provider elements; to a JSON body, careteam's outpatient list: {"Providers": [...]} with each
// provider's ProviderCareTeamStatus); "ClinicalInfo/UpdateProviderCareTeamStatus" (JSON ProviderID,
// ProviderCareTeamStatus: kept on that provider, "1" hides it; {"Success": false} for an unknown id);
// "ClinicalInfo/GetEncounterSpecificProblemList" (JSON ProblemList).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ClinicalService implements Router.Service {
    static final class Item {
        String id;
        String name;
        String date;
        int type;
        List<String> reactions = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        /** The ids of the organisations (community) that know of the allergy; none: the home one only. */
        List<String> organizations = new ArrayList<>();
    }

    static final class Goal {
        String id;
        String conditionId;
        String description;
        String goalType;
        String valueType;
        List<Map<String, String>> readings = new ArrayList<>();
    }

    static final class Provider {
        String id;
        String name;
        String pcpType;
        String departmentName;
        String phone;
        String careTeamStatus = "0";
        List<String> specialties = new ArrayList<>();
    }

    static final class Problem {
        String id;
        String name;
        boolean principal;
        boolean resolved;
    }

    static final class PatientClinical {
        List<Item> allergies = new ArrayList<>();
        List<Item> healthIssues = new ArrayList<>();
        List<Item> immunizations = new ArrayList<>();
        List<Goal> goals = new ArrayList<>();
        List<Provider> careTeam = new ArrayList<>();
        List<Problem> encounterProblems = new ArrayList<>();
    }

    /** Clinical information per patient id, seeded from the "clinical" section. */
    private Map<String, PatientClinical> data = new HashMap<>();
    private final CommunityService community;

    ClinicalService(CommunityService community) {
        this.community = community;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, PatientClinical> seeded = state.read("clinical", new TypeToken<Map<String, PatientClinical>>() { }.getType());
        if (seeded != null) {
            data = seeded;
        }
        router.secured("ClinicalInfo/allergies", request -> Reply.xml(filter(allergies(request,
                Xml.root("GetAllergiesResponse", request.namespace()).open("Allergies")).close(), request)));
        router.secured("allergies", request -> Reply.xml(allergies(request, Xml.root("ArrayOfAllergy", request.namespace()))));
        router.secured("ClinicalInfo/currentHealthIssues", request -> Reply.xml(filter(healthIssues(request,
                Xml.root("GetCurrentHealthIssuesResponse", request.namespace()).open("CurrentHealthIssues")).close(), request)));
        router.secured("currentHealthIssues", request -> Reply.xml(healthIssues(request,
                Xml.root("ArrayOfCurrentHealthIssue", request.namespace()))));
        router.secured("immunizations", request -> {
            Xml xml = Xml.root("ArrayOfImmunization", request.namespace());
            for (Item item : of(request).immunizations) {
                xml.open("Immunization").el("ImmID", item.id).el("Name", item.name).open("Dates");
                for (String date : item.dates) {
                    xml.el("dateTime", date);
                }
                xml.close().close();
            }
            return Reply.xml(xml);
        });
        router.secured("ClinicalInfo/GetGoals", request -> {
            String conditionId = request.element("ConditionID");
            Xml xml = Xml.root("GetGoalsResponse", request.namespace()).open("Goals");
            for (Goal goal : of(request).goals) {
                if (conditionId != null && !conditionId.isEmpty() && !conditionId.equals(goal.conditionId)) {
                    continue;
                }
                xml.open("Goal").el("ID", goal.id).el("Description", goal.description).el("GoalType", goal.goalType)
                        .el("ValueType", goal.valueType).open("Readings");
                for (Map<String, String> reading : goal.readings) {
                    xml.open("Reading").el("Value", reading.get("value")).el("NumericValue", reading.get("numericValue"))
                            .el("DateISO", reading.get("date")).el("ComplianceClass", reading.get("compliance")).close();
                }
                xml.close().close();
            }
            return Reply.xml(xml);
        });
        router.secured("ClinicalInfo/GetProviders", request -> {
            if (request.body().trim().startsWith("{")) {
                return Reply.json(outpatientProviders(request));
            }
            Xml xml = Xml.root("GetProvidersResponse", request.namespace()).open("Providers");
            for (Provider provider : of(request).careTeam) {
                xml.open("Provider").el("ID", provider.id).el("Name", provider.name).el("PcpType", provider.pcpType)
                        .el("DepartmentName", provider.departmentName).el("Phone", provider.phone).open("Specialties");
                for (String specialty : provider.specialties) {
                    xml.open("Specialty").el("Name", specialty).close();
                }
                xml.close().close();
            }
            return Reply.xml(xml);
        });
        router.secured("ClinicalInfo/UpdateProviderCareTeamStatus", request -> {
            String id = request.json().has("ProviderID") ? request.json().get("ProviderID").getAsString() : null;
            boolean found = false;
            for (Provider provider : of(request).careTeam) {
                if (provider.id.equals(id)) {
                    provider.careTeamStatus = request.json().get("ProviderCareTeamStatus").getAsString();
                    found = true;
                }
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", found);
            return Reply.json(reply);
        });
        router.secured("ClinicalInfo/GetEncounterSpecificProblemList", request -> {
            JsonArray problems = new JsonArray();
            for (Problem problem : of(request).encounterProblems) {
                JsonObject item = new JsonObject();
                item.addProperty("ID", problem.id);
                item.addProperty("Name", problem.name);
                item.addProperty("IsPrincipal", problem.principal);
                item.addProperty("IsResolved", problem.resolved);
                item.addProperty("HasEducationSource", false);
                problems.add(item);
            }
            JsonObject reply = new JsonObject();
            reply.add("ProblemList", problems);
            return Reply.json(reply);
        });
    }

    private JsonObject outpatientProviders(Request request) {
        JsonArray providers = new JsonArray();
        for (Provider provider : of(request).careTeam) {
            JsonObject item = new JsonObject();
            item.addProperty("ObjectID", provider.id);
            item.addProperty("Name", provider.name);
            item.addProperty("CanMessage", true);
            item.addProperty("CanHideProvider", true);
            item.addProperty("ProviderCareTeamStatus", provider.careTeamStatus);
            JsonArray specialties = new JsonArray();
            for (String specialty : provider.specialties) {
                specialties.add(category(specialty, specialty));
            }
            item.add("Specialties", specialties);
            JsonObject role = new JsonObject();
            if (provider.pcpType != null) {
                role.add("PCPType", category(provider.pcpType, "1"));
            }
            JsonArray roles = new JsonArray();
            roles.add(role);
            item.add("ProviderRoles", roles);
            JsonObject department = new JsonObject();
            department.addProperty("Name", provider.departmentName);
            JsonArray departments = new JsonArray();
            departments.add(department);
            item.add("Departments", departments);
            providers.add(item);
        }
        JsonObject reply = new JsonObject();
        reply.add("Providers", providers);
        return reply;
    }

    private static JsonObject category(String name, String value) {
        JsonObject category = new JsonObject();
        category.addProperty("Name", name);
        category.addProperty("Value", value);
        return category;
    }

    private Xml allergies(Request request, Xml xml) {
        for (Item item : of(request).allergies) {
            xml.open("Allergy").el("ID", item.id).el("Name", item.name).el("Date", item.date).el("Type", item.type)
                    .strings("Reactions", item.reactions);
            if (!item.organizations.isEmpty()) {
                xml.open("OrgInfo");
                for (String id : item.organizations) {
                    CommunityService.write(xml, community.organization(id));
                }
                xml.close();
            }
            xml.close();
        }
        return xml;
    }

    private Xml healthIssues(Request request, Xml xml) {
        for (Item item : of(request).healthIssues) {
            xml.open("CurrentHealthIssue").el("ID", item.id).el("Name", item.name).el("DateNoted", item.date).close();
        }
        return xml;
    }

    /**
     * The patient's linked organisations whose data could not be had (their link fails): the reply's
     * OrganizationFilter, which only a patient with linked organisations gets.
     */
    private Xml filter(Xml xml, Request request) {
        if (community.linked(request.patient()).isEmpty()) {
            return xml;
        }
        xml.open("OrganizationFilter");
        for (CommunityService.Organization organization : community.failing(request.patient())) {
            CommunityService.write(xml, organization);
        }
        return xml.close();
    }

    private PatientClinical of(Request request) {
        State.Patient patient = request.patient();
        return data.computeIfAbsent(patient == null ? "" : patient.id, id -> new PatientClinical());
    }
}
