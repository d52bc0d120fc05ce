// Server replacement used in place of the organisation's server: it is no part of the app.
// The embedded web pages. The organisation's web site is a host program and is not rebuilt: the
// login token calls ("GetMyChartLoginToken" on _2015 with a patient index, "...ForNpp" and
// "GetMyChartUrl" on _2018; JSON from the core web session, XML from the older web app helper)
// answer a redirect to a plain page of this server below Server.ORG_PATH. "keepalive" and
// "logout" redirect to keepalive.asp and default.asp of the web session of the app's session: these
// answer while that session lives (default.asp then ends the web session), and refuse an ended or
// unknown one; every other mode to inside.asp, which
// names the mode and its parameters and offers the links the app's web code handles: close the
// window through the Android bridge, a deep link (epichttp://), a page of another host (leave-app
// confirmation) and a document download (webblobfile.asp, a PDF). Each token opens one page;
// the financial-assistance page opens the financial-assistance letters of the patient it was asked
// for (AlertService); the document center's page lists that patient's documents as links that carry
// their dcsid and docExt, which the app downloads through Document/getDocument (DocumentCenterService);
// the manage-my-accounts page (communitymanage) offers, for each organisation linked to that patient,
// a link to communityupdate.asp that carries the organisation's id (linkedFhirOrgId: its DxoId).
// Inline education links (JSON GetExtensibleLink) answer education.asp, which names the keyword
// and the chart record (master file and id) asked about.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class WebSessionService implements Router.Service {
    /** Tokens handed out and not used yet: token to the mode and parameters it was asked for. */
    private final Map<String, Map<String, String>> tokens = new ConcurrentHashMap<>();
    /** Web sessions of keepalive.asp and default.asp: id to the ticket of the app's session. */
    private final Map<String, String> webSessions = new ConcurrentHashMap<>();
    /** The patient each token not used yet was asked for. */
    private final Map<String, String> tokenPatients = new ConcurrentHashMap<>();
    private final AlertService alerts;
    private final DocumentCenterService documents;
    private final CommunityService community;

    WebSessionService(AlertService alerts, DocumentCenterService documents, CommunityService community) {
        this.alerts = alerts;
        this.documents = documents;
        this.community = community;
    }

    @Override
    public void register(Router router, State state) {
        Router.Handler token = request -> {
            Map<String, String> page = new LinkedHashMap<>();
            if (request.body().trim().startsWith("<")) {
                page.put("mode", request.element("Mode"));
                java.util.List<String> names = request.elements("Name");
                java.util.List<String> values = request.elements("Value");
                for (int i = 0; i < names.size() && i < values.size(); i++) {
                    page.put(names.get(i), values.get(i));
                }
            } else {
                JsonObject body = request.json();
                page.put("mode", text(body.get("Mode")));
                JsonElement parameters = body.get("Parameters");
                if (parameters != null && parameters.isJsonArray()) {
                    for (JsonElement parameter : parameters.getAsJsonArray()) {
                        page.put(text(parameter.getAsJsonObject().get("Name")), text(parameter.getAsJsonObject().get("Value")));
                    }
                }
            }
            String url = pageUrl(state, page, request);
            if (request.body().trim().startsWith("<")) {
                return Reply.xml(Xml.root(request.methodPath() + "Response", request.namespace())
                        .el("RedirectUrl", url)
                        .open("AllowedHosts").el("string", "127.0.0.1").close()
                        .el("IsSsoPost", false));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("RedirectURL", url);
            JsonArray hosts = new JsonArray();
            hosts.add("127.0.0.1");
            reply.add("AllowedHosts", hosts);
            reply.addProperty("IsSSOPost", false);
            reply.add("SSOParams", new JsonArray());
            reply.addProperty("LaunchOutsideApp", false);
            return Reply.json(reply);
        };
        router.secured("GetMyChartLoginToken", token);
        router.secured("GetMyChartLoginTokenForNpp", token);
        router.secured("GetMyChartUrl", token);

        router.page(Server.ORG_PATH + "/inside.asp", request -> {
            String id = String.valueOf(request.query().get("token"));
            Map<String, String> page = tokens.remove(id);
            String patient = tokenPatients.remove(id);
            if (page == null) {
                return Reply.status(403, "Unknown or used token");
            }
            if ("financialassistance".equalsIgnoreCase(page.get("mode")) && patient != null) {
                alerts.openFinancialAssistanceLetters(patient);
            }
            StringBuilder links = new StringBuilder();
            if ("documentcenter".equalsIgnoreCase(page.get("mode")) && patient != null) {
                for (DocumentCenterService.Document document : documents.documents(patient)) {
                    links.append("<p><a href=\"").append(Server.ORG_PATH).append("/inside.asp?dcsid=").append(encode(document.dcsId))
                            .append("&amp;docExt=").append(encode(document.extension)).append("\">").append(escape(document.name)).append("</a></p>");
                }
            }
            if ("communitymanage".equalsIgnoreCase(page.get("mode")) && patient != null) {
                for (CommunityService.Organization organization : community.linked(state.patient(patient))) {
                    links.append("<p><a href=\"").append(Server.ORG_PATH).append("/communityupdate.asp?linkedFhirOrgId=").append(encode(organization.dxoId))
                            .append("\">Update ").append(escape(organization.name)).append("</a></p>");
                }
            }
            return plainPage(page.remove("mode"), page, links.toString());
        });
        router.page(Server.ORG_PATH + "/communityupdate.asp", request -> plainPage("communityupdate", request.query()));
        router.page(Server.ORG_PATH + "/keepalive.asp", request -> sessionPage(state, webSessions.get(String.valueOf(request.query().get("session"))), "keepalive"));
        router.page(Server.ORG_PATH + "/default.asp", request -> sessionPage(state, webSessions.remove(String.valueOf(request.query().get("session"))), "You have logged out."));
        router.page(Server.ORG_PATH + "/education.asp", request -> Reply.text("<html><body><h1>Education</h1><p>"
                + escape(request.query().get("keyword")) + "</p><p>" + escape(request.query().get("record")) + "</p></body></html>", "text/html; charset=utf-8"));
        router.page(Server.ORG_PATH + "/webblobfile.asp", request -> new Reply(200, "application/pdf", pdf(request.query().get("document"))));
    }

    /** A page of a web session: its text while the app's session of the ticket lives (which the visit keeps alive), else refused. */
    private static Reply sessionPage(State state, String ticket, String text) {
        if (state.session(ticket) == null) {
            return Reply.status(403, "Unknown or ended session");
        }
        return Reply.text("<html><body>" + text + "</body></html>", "text/html; charset=utf-8");
    }

    /** A plain page: its title, the parameters it was opened with, and the links the app's web code handles. */
    static Reply plainPage(String title, Map<String, String> parameters) {
        return plainPage(title, parameters, "");
    }

    /** A plain page with these links (HTML) before the ones the app's web code handles. */
    static Reply plainPage(String title, Map<String, String> parameters, String links) {
        StringBuilder html = new StringBuilder("<html><head><title>").append(escape(title))
                .append("</title></head><body><h1>").append(escape(title)).append("</h1><ul>");
        for (Map.Entry<String, String> parameter : parameters.entrySet()) {
            html.append("<li>").append(escape(parameter.getKey())).append(" = ").append(escape(parameter.getValue())).append("</li>");
        }
        html.append("</ul>").append(links)
                .append("<p><a href=\"javascript:Android.closeWindow()\">Close</a></p>")
                .append("<p><a href=\"epichttp://home\">Home</a></p>")
                .append("<p><a href=\"http://localhost/elsewhere\">Another site</a></p>")
                .append("<p><a href=\"").append(Server.ORG_PATH).append("/webblobfile.asp?document=visit-summary\">Visit summary (PDF)</a></p>")
                .append("</body></html>");
        return Reply.text(html.toString(), "text/html; charset=utf-8");
    }

    /** The inline education link of a JSON GetExtensibleLink call: a page of this server that names the search keyword and the record. */
    static Reply educationLink(State state, Request request) {
        String keyword = "";
        String record = "";
        JsonElement items = request.json().get("ContextDictionary");
        if (items != null && items.isJsonArray()) {
            for (JsonElement item : items.getAsJsonArray()) {
                String name = text(item.getAsJsonObject().get("Name"));
                if ("EducationSearchKeyword".equals(name)) {
                    keyword = text(item.getAsJsonObject().get("Value"));
                } else if (name != null && name.startsWith("EducationKeyINI^")) {
                    // A record of the patient's chart named by its master file and id (LPL AL1).
                    record = name.substring("EducationKeyINI^".length()) + " " + text(item.getAsJsonObject().get("Value"));
                }
            }
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("Url", state.baseUrl() + Server.ORG_PATH + "/education.asp?keyword=" + java.net.URLEncoder.encode(keyword, StandardCharsets.UTF_8)
                + "&record=" + java.net.URLEncoder.encode(record, StandardCharsets.UTF_8));
        reply.addProperty("LaunchMode", "0");
        JsonArray domains = new JsonArray();
        domains.add("127.0.0.1");
        reply.add("whitelistedDomains", domains);
        return Reply.json(reply);
    }

    private String pageUrl(State state, Map<String, String> page, Request request) {
        String mode = page.get("mode") == null ? "" : page.get("mode");
        String id = UUID.randomUUID().toString();
        String ticket = request.session().ticket;
        if (mode.equalsIgnoreCase("keepalive") || mode.equalsIgnoreCase("keepaliveasp")) {
            webSessions.put(id, ticket);
            return state.baseUrl() + Server.ORG_PATH + "/keepalive.asp?session=" + id;
        }
        if (mode.equalsIgnoreCase("logout")) {
            webSessions.put(id, ticket);
            return state.baseUrl() + Server.ORG_PATH + "/default.asp?session=" + id;
        }
        tokens.put(id, page);
        if (request.patient() != null) {
            tokenPatients.put(id, request.patient().id);
        }
        return state.baseUrl() + Server.ORG_PATH + "/inside.asp?token=" + id;
    }

    private static String text(JsonElement element) {
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static String encode(String text) {
        return java.net.URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A one-page PDF that shows the document's name. */
    private static byte[] pdf(String document) {
        String content = "BT /F1 18 Tf 72 720 Td (" + (document == null ? "document" : document.replaceAll("[()\\\\]", "")) + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
