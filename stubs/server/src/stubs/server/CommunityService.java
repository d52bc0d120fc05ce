// Server replacement used in place of the organisation's server: it is no part of the app.
// Organisations linked to the account (community; seed section "community": the organisations with
// OrganizationID, OrganizationName, IsExternal, OrganizationLinkType, DxoId and the Features they
// give access to). Methods:
//   _2019 getOrganizationsWithAccessToFeature (GetOrganizationsWithAccessToFeatureRequest, Feature):
//     the organisations giving that feature (the app asks "51" for composing a message), as
//     <OrganizationInfo> in <Organizations>;
//   _2019 getCommunityUpdateStatus (JSON DxoIds): {"CommunityUpdateStatuses": [...]}, each asked-for
//     organisation's link with Success 1 (its update is done), -1 for an unknown one.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CommunityService implements Router.Service {
    static final class Organization {
        String id;
        String name;
        boolean external;
        int linkType;
        String dxoId;
        List<String> features = new ArrayList<>();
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

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("community", Seed.class);
        Seed seed = seeded == null ? new Seed() : seeded;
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
                for (Organization organization : seed.organizations) {
                    if (dxoId.getAsString().equals(organization.dxoId)) {
                        found = organization;
                    }
                }
                JsonObject status = new JsonObject();
                status.addProperty("Success", found != null ? 1 : -1);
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
