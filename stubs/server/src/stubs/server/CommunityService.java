// Server replacement used in place of the organisation's server: it is no part of the app.
// Organisations linked to the account (community; seed section "community": the organisations with
// OrganizationID, OrganizationName, IsExternal, OrganizationLinkType, DxoId and the Features they
// give access to). Methods:
//   _2019 getOrganizationsWithAccessToFeature (GetOrganizationsWithAccessToFeatureRequest, Feature):
//     the organisations giving that feature (the app asks "51" for composing a message), as
//     <OrganizationInfo> in <Organizations>;
//   _2019 getCommunityUpdateStatus (JSON DxoIds): {"CommunityUpdateStatuses": [...]}, each asked-for
//     organisation's update: the first ask starts it (Success 0, updating), the next one ends it with
//     1 (done) for an organisation that answers (link status 1), -1 for one that fails and for an
//     organisation not linked to the patient.
// An organisation is linked to the patients it names ("patients"); its "linkStatus" (1: fine) tells
// whether it answers. The clinical replies' OrganizationFilter and the home feed's
// COMMUNITY_LINK_STATUS list the patient's linked organisations whose link fails (failing), and
// test results tell whether the patient has a DXR link (hasDxrLink).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class CommunityService implements Router.Service {
    static final class Organization {
        String id;
        String name;
        boolean external;
        int linkType;
        String dxoId;
        List<String> features = new ArrayList<>();
        int linkStatus = 1;
        List<String> patients = new ArrayList<>();
    }

    static final class Seed {
        List<Organization> organizations = new ArrayList<>();
    }

    /** The organisation as the app reads an OrganizationInfo. */
    static Xml write(Xml xml, Organization organization) {
        return write(xml, "OrganizationInfo", organization);
    }

    /** The organisation in an element of this name (OrganizationInfo; a community medication list's OrgInfo). */
    static Xml write(Xml xml, String element, Organization organization) {
        return xml.open(element).el("OrganizationID", organization.id).el("OrganizationName", organization.name)
                .el("IsExternal", organization.external).el("OrganizationLinkType", organization.linkType).close();
    }

    private Seed seed = new Seed();
    /** Updates under way: patient id and DxoId, joined by "^". */
    private final Set<String> updating = ConcurrentHashMap.newKeySet();

    /** The organisation with this id, or null. */
    Organization organization(String id) {
        for (Organization organization : seed.organizations) {
            if (organization.id.equals(id)) {
                return organization;
            }
        }
        return null;
    }

    /** The organisations linked to the patient. */
    List<Organization> linked(State.Patient patient) {
        List<Organization> linked = new ArrayList<>();
        for (Organization organization : seed.organizations) {
            if (linked(organization, patient)) {
                linked.add(organization);
            }
        }
        return linked;
    }

    /** The organisations linked to the patient whose link fails. */
    List<Organization> failing(State.Patient patient) {
        List<Organization> failing = new ArrayList<>();
        for (Organization organization : linked(patient)) {
            if (organization.linkStatus != 1) {
                failing.add(organization);
            }
        }
        return failing;
    }

    /** Whether an organisation linked to the patient is linked as a DXR (link type 3). */
    boolean hasDxrLink(State.Patient patient) {
        for (Organization organization : linked(patient)) {
            if (organization.linkType == 3) {
                return true;
            }
        }
        return false;
    }

    private static boolean linked(Organization organization, State.Patient patient) {
        return organization.external && patient != null && organization.patients.contains(patient.id);
    }

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("community", Seed.class);
        seed = seeded == null ? new Seed() : seeded;
        router.secured("getOrganizationsWithAccessToFeature", request -> {
            String feature = request.element("Feature");
            Xml xml = Xml.root("GetOrganizationsWithAccessToFeatureResponse", request.namespace()).open("Organizations");
            for (Organization organization : seed.organizations) {
                if (organization.features.contains(feature)) {
                    write(xml, organization);
                }
            }
            return Reply.xml(xml);
        });
        router.secured("getCommunityUpdateStatus", request -> {
            JsonArray statuses = new JsonArray();
            JsonElement asked = request.json().get("DxoIds");
            for (JsonElement dxoId : asked != null && asked.isJsonArray() ? asked.getAsJsonArray() : new JsonArray()) {
                Organization found = null;
                for (Organization organization : linked(request.patient())) {
                    if (dxoId.getAsString().equals(organization.dxoId)) {
                        found = organization;
                    }
                }
                // The first ask starts the update (0); the next one ends it, done (1) or failed (-1).
                String update = (request.patient() != null ? request.patient().id : "") + "^" + dxoId.getAsString();
                int success = -1;
                if (found != null && updating.add(update)) {
                    success = 0;
                } else if (found != null && updating.remove(update) && found.linkStatus == 1) {
                    success = 1;
                }
                JsonObject status = new JsonObject();
                status.addProperty("Success", success);
                status.addProperty("DxoId", dxoId.getAsString());
                status.addProperty("OrganizationName", found != null ? found.name : null);
                status.addProperty("FocusWPR", request.patient() != null ? request.patient().id : null);
                statuses.add(status);
            }
            JsonObject reply = new JsonObject();
            reply.add("CommunityUpdateStatuses", statuses);
            return Reply.json(reply);
        });
    }
}
