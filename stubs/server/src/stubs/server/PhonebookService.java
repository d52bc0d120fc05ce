// Server replacement used in place of the organisation's server: it is no part of the app.
// The phonebook (orginfo.xml, read by MyChartWebClient.refreshPhonebook into WebServer objects)
// and the report address it names (error reports the app posts are taken and answered). Seed section
// "listedOrganisations": more organisations of the phonebook, served by this same server.
package stubs.server;

import java.util.List;
import java.util.Map;

final class PhonebookService implements Router.Service {
    @Override
    public void register(Router router, State state) {
        State.Organisation[] listed = state.read("listedOrganisations", State.Organisation[].class);
        List<State.Organisation> orgs = new java.util.ArrayList<>(List.of(state.organisation()));
        if (listed != null) {
            orgs.addAll(List.of(listed));
        }
        router.page("/orginfo.xml", request -> phonebook(state, orgs));
        router.page(Server.ORG_PATH + "/orginfo.xml", request -> phonebook(state, orgs));
        router.page(Server.ORG_PATH + "/web/Report", request -> {
            if (!request.isPost()) {
                return Reply.status(405, "POST a report");
            }
            return Reply.ok();
        });
    }

    private static Reply phonebook(State state, List<State.Organisation> orgs) {
        Xml xml = Xml.root("ArrayOfWebServer", null);
        for (State.Organisation org : orgs) {
            entry(xml, state, org);
        }
        xml.el("ReportAddress", state.organisationUrl() + "/web/Report");
        xml.el("ConnectionTestTimeout", state.organisation().connectionTestTimeout);
        return Reply.xml(xml);
    }

    private static void entry(Xml xml, State state, State.Organisation org) {
        xml.open("WebServer")
                .el("OrgID", org.orgId)
                .el("Name", org.name)
                .el("MyChartBrandName", org.brandName)
                .el("Country", org.country)
                .el("Locations", org.locations)
                .el("URL", state.organisationUrl())
                .el("ImageHandle", "")
                .el("LoginIDLabel", org.usernameLabel)
                .el("LoginPWLabel", org.passwordLabel)
                .el("WebsiteName", org.websiteName);
        xml.open("ArrayOfOptions");
        for (Map.Entry<String, String> option : org.options.entrySet()) {
            xml.open("Option").el("key", option.getKey()).el("value", option.getValue()).close();
        }
        xml.close().close();
    }
}
