// Server replacement used in place of the organisation's server: it is no part of the app.
// Test results (TestResultsWebServiceProvider, TestResultDetailActivity): "testList" (GET) and
// "TestResults/List" (_2017, JSON body with nextLabMaps) answer a TestList page of PAGE_SIZE results,
// newest first, with a nextLabMap (NextItemID: where the next page starts, Done); "testDetail/<id>"
// (GET) and "testresults/GetTestDetail" (2017, GetTestDetailRequest with OrderID) answer the
// result's TestDetail (components, comments, specimens, scans, each a one-page PDF); reading a
// detail marks it read. The list's reply tells whether the patient has a DXR link
// (COMMUNITY_HAS_DXR_LINK, CommunityService.hasDxrLink). A result seeded with an "orgId" comes from that
// linked organisation (community): its list item and detail carry it as their Organization.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class TestResultService implements Router.Service {
    static final int PAGE_SIZE = 2;

    static final class Component {
        String name;
        String value;
        String unit;
        String low;
        String high;
        String flag;
    }

    static final class Result {
        String id;
        String name;
        String dat;
        String orderedBy;
        String status;
        String resultDate;
        boolean abnormal;
        boolean read;
        String impression;
        String narrative;
        /** The linked organisation (community) it came from; none: the home organisation. */
        String orgId;
        List<Component> components = new ArrayList<>();
        List<Map<String, String>> comments = new ArrayList<>();
        List<Map<String, String>> specimens = new ArrayList<>();
        List<Map<String, String>> scans = new ArrayList<>();
    }

    /** Results per patient id, newest first, seeded from the "testResults" section. */
    private Map<String, List<Result>> data = new HashMap<>();
    private final CommunityService community;

    TestResultService(CommunityService community) {
        this.community = community;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, List<Result>> seeded = state.read("testResults", new TypeToken<Map<String, List<Result>>>() { }.getType());
        if (seeded != null) {
            data = seeded;
        }
        Router.Handler list = request -> {
            List<Result> results = of(request);
            int start = 0;
            JsonElement maps = request.json().get("nextLabMaps");
            if (maps != null && maps.isJsonArray() && maps.getAsJsonArray().size() > 0) {
                JsonElement next = maps.getAsJsonArray().get(0).getAsJsonObject().get("NextItemID");
                if (next != null && !next.isJsonNull() && !next.getAsString().isEmpty()) {
                    start = Integer.parseInt(next.getAsString());
                }
            }
            int end = request.isPost() ? Math.min(results.size(), start + PAGE_SIZE) : results.size();
            JsonArray page = new JsonArray();
            for (Result result : results.subList(Math.min(start, end), end)) {
                JsonObject item = new JsonObject();
                item.addProperty("ObjectID", result.id);
                item.addProperty("Name", result.name);
                item.addProperty("DAT", result.dat);
                item.addProperty("OrderedBy", result.orderedBy);
                item.addProperty("Status", result.status);
                item.addProperty("IsAbnormal", result.abnormal);
                item.addProperty("Read", result.read);
                item.addProperty("IsResultTimeNull", false);
                item.addProperty("HideDetails", false);
                item.addProperty("HasPreviewProviderPhotoOnBlob", false);
                item.addProperty("ResultDate", "/Date(" + LocalDate.parse(result.resultDate).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli() + ")/");
                item.add("Organization", organisation(request.state(), result.orgId));
                page.add(item);
            }
            JsonObject tracker = new JsonObject();
            tracker.addProperty("NextItemID", end < results.size() ? String.valueOf(end) : "");
            tracker.add("Organization", organisation(request.state(), null));
            tracker.addProperty("Done", end >= results.size());
            JsonArray trackers = new JsonArray();
            trackers.add(tracker);
            JsonObject reply = new JsonObject();
            reply.addProperty("ResultVisibility", "");
            reply.add("TestList", page);
            reply.add("nextLabMap", trackers);
            reply.addProperty("NextLabLink", "");
            return Reply.json(reply).header("COMMUNITY_HAS_DXR_LINK", String.valueOf(community.hasDxrLink(request.patient())));
        };
        router.secured("testList", list);
        router.secured("TestResults/List", list);
        router.secured("testDetail", request -> detail(request, request.arg(0)));
        router.secured("testresults/GetTestDetail", request -> detail(request, request.element("OrderID")));
    }

    private Reply detail(Request request, String id) {
        for (Result result : of(request)) {
            if (result.id.equals(id)) {
                result.read = true;
                Xml xml = Xml.root("GetTestDetailResponse", request.namespace()).open("TestDetail")
                        .el("ObjectID", result.id).el("Name", result.name).el("DAT", result.dat)
                        .el("OrderedBy", result.orderedBy).el("Status", result.status).el("IsAbnormal", result.abnormal)
                        .el("Read", true).el("ResultDate", result.resultDate).el("Impression", result.impression)
                        .el("Narrative", result.narrative).el("HasScans", !result.scans.isEmpty()).open("Components");
                for (Component component : result.components) {
                    xml.open("Component").el("Name", component.name).el("Value", component.value).el("Unit", component.unit)
                            .el("Low", component.low).el("High", component.high).el("Flag", component.flag).close();
                }
                xml.close().open("Comments");
                for (Map<String, String> comment : result.comments) {
                    xml.open("Comment").el("Text", comment.get("text")).el("ProviderName", comment.get("providerName"))
                            .el("Date", comment.get("date")).close();
                }
                xml.close().open("Specimens");
                for (Map<String, String> specimen : result.specimens) {
                    xml.open("Specimen").el("ID", specimen.get("id")).el("Type", specimen.get("type"))
                            .el("Source", specimen.get("source")).el("CollectionInstantISO", specimen.get("collected")).close();
                }
                xml.close().open("Scans");
                for (Map<String, String> scan : result.scans) {
                    xml.open("Scan").el("DcsID", scan.get("id")).el("FileName", scan.get("fileName"))
                            .el("FileType", scan.get("fileType")).el("ScanDateTime", scan.get("date"))
                            .el("Data", Base64.getEncoder().encodeToString(BillingService.pdf("Scan " + scan.get("fileName")
                                    + " of " + result.name))).close();
                }
                xml.close().open("Organization");
                for (Map.Entry<String, JsonElement> field : organisation(request.state(), result.orgId).entrySet()) {
                    xml.el(field.getKey(), field.getValue().getAsString());
                }
                xml.close();
                return Reply.xml(xml);
            }
        }
        return Reply.status(404, "No such result: " + id);
    }

    /** The patient's unread results, newest first, which its new-results alert counts and names. */
    List<Result> unread(String patientId) {
        List<Result> unread = new ArrayList<>();
        for (Result result : data.getOrDefault(patientId, new ArrayList<>())) {
            if (!result.read) {
                unread.add(result);
            }
        }
        return unread;
    }

    /** The organisation a result came from: the linked one of this id, or (none) the home one. */
    private JsonObject organisation(State state, String orgId) {
        CommunityService.Organization from = community.organization(orgId);
        JsonObject org = new JsonObject();
        org.addProperty("OrganizationID", from != null ? from.id : state.organisation().orgId);
        org.addProperty("OrganizationName", from != null ? from.name : state.organisation().name);
        org.addProperty("IsExternal", from != null && from.external);
        org.addProperty("OrganizationLinkType", from != null ? from.linkType : 0);
        return org;
    }

    private List<Result> of(Request request) {
        State.Patient patient = request.patient();
        return data.computeIfAbsent(patient == null ? "" : patient.id, id -> new ArrayList<>());
    }
}
