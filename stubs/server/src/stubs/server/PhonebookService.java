// Server replacement used in place of the organisation's server: it is no part of the app.
// The phonebook (orginfo.xml, read by MyChartWebClient.refreshPhonebook into WebServer objects)
// and the report address it names (error reports the app posts, kept in memory).
package stubs.server;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

final class PhonebookService implements Router.Service {
    /** Error reports posted by the app, newest last. */
    final List<String> reports = new CopyOnWriteArrayList<>();

    @Override
    public void register(Router router, State state) {
        router.page("/orginfo.xml", request -> phonebook(state));
        router.page(Server.ORG_PATH + "/orginfo.xml", request -> phonebook(state));
        router.page(Server.ORG_PATH + "/web/Report", request -> {
            if (!request.isPost()) {
                return Reply.status(405, "POST a report");
            }
            reports.add(request.body());
            return Reply.ok();
        });
    }

    private static Reply phonebook(State state) {
        State.Organisation org = state.organisation();
        Xml xml = Xml.root("ArrayOfWebServer", null);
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
        xml.el("ReportAddress", state.organisationUrl() + "/web/Report");
        xml.el("ConnectionTestTimeout", org.connectionTestTimeout);
        return Reply.xml(xml);
    }
}
