// Server replacement used in place of the organisation's server: it is no part of the app.
// Insurance (MyChart_2014 XML services): "insurance/getcoverages" answers the patient's coverages
// (CoveragesResponse/Coverages/Coverage with CoverageID, DisplayName, MemberID) and
// "insurance/getidcard/<coverage id>" the ID card of one of them as HTML (IDCardResponse/
// HTMLString, empty for a coverage without a card). Seeded per patient id from the "insurance"
// section of seed.json.
package stubs.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CoverageService implements Router.Service {
    static final class Coverage {
        String id;
        String displayName;
        String memberId;
        String groupNumber;
        String subscriber;
        boolean hasCard = true;
    }

    private Map<String, List<Coverage>> seed = new LinkedHashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, List<Coverage>> seeded = state.read("insurance",
                new com.google.gson.reflect.TypeToken<Map<String, List<Coverage>>>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("insurance/getcoverages", request -> {
            Xml xml = Xml.root("CoveragesResponse", request.namespace()).open("Coverages");
            for (Coverage coverage : coverages(request)) {
                xml.open("Coverage").el("CoverageID", coverage.id).el("DisplayName", coverage.displayName)
                        .el("MemberID", coverage.memberId).close();
            }
            return Reply.xml(xml);
        });
        router.secured("insurance/getidcard", request -> {
            Coverage coverage = null;
            for (Coverage candidate : coverages(request)) {
                if (candidate.id.equals(request.arg(0))) {
                    coverage = candidate;
                }
            }
            if (coverage == null) {
                return Reply.status(404, "No such coverage");
            }
            Xml xml = Xml.root("IDCardResponse", request.namespace());
            if (coverage.hasCard) {
                State.Patient patient = request.patient();
                xml.el("HTMLString", "<html><body><h2>" + Xml.escape(coverage.displayName) + "</h2>"
                        + "<p>Member: " + Xml.escape(patient.legalName) + "</p>"
                        + "<p>Member ID: " + Xml.escape(coverage.memberId) + "</p>"
                        + "<p>Group number: " + Xml.escape(String.valueOf(coverage.groupNumber)) + "</p>"
                        + "<p>Subscriber: " + Xml.escape(String.valueOf(coverage.subscriber)) + "</p></body></html>");
            }
            return Reply.xml(xml);
        });
    }

    private List<Coverage> coverages(Request request) {
        State.Patient patient = request.patient();
        List<Coverage> coverages = patient == null ? null : seed.get(patient.id);
        return coverages == null ? new ArrayList<>() : coverages;
    }
}
