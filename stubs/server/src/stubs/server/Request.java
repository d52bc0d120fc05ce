// Server replacement used in place of the organisation's server: it is no part of the app.
// One request to the server replacement, with the parts the Router found in its path, the
// session its ticket belongs to, and small readers of its XML or JSON body.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.Headers;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class Request {
    private final String httpMethod;
    private final URI uri;
    private final Headers headers;
    private final String body;
    private final State state;

    private String methodPath = "";
    private int year;
    private Integer patientIndex;
    private List<String> args = Collections.emptyList();
    private State.Session session;
    private Document document;

    Request(String httpMethod, URI uri, Headers headers, String body, State state) {
        this.httpMethod = httpMethod;
        this.uri = uri;
        this.headers = headers;
        this.body = body;
        this.state = state;
    }

    void setService(String methodPath, int year, Integer patientIndex, List<String> args) {
        this.methodPath = methodPath;
        this.year = year;
        this.patientIndex = patientIndex;
        this.args = args;
    }

    /**
     * Finds the live session of the ticket sent in the Authorization header
     * ("MyChart &lt;prefix&gt;:&lt;ticket&gt;:&lt;mode&gt;" from the XML client, "MyChart &lt;token&gt;" from the
     * JSON client): any part of the header that is a live ticket counts.
     */
    boolean authenticate() {
        String authorization = header("Authorization");
        if (authorization == null) {
            return false;
        }
        for (String part : authorization.trim().split("[:\\s]+")) {
            State.Session found = state.session(part);
            if (found != null) {
                session = found;
                return true;
            }
        }
        return false;
    }

    public String httpMethod() {
        return httpMethod;
    }

    public boolean isPost() {
        return "POST".equalsIgnoreCase(httpMethod);
    }

    public String path() {
        return uri.getPath();
    }

    /** The matched method path, as sent (for example "token/authenticate"). */
    public String methodPath() {
        return methodPath;
    }

    /** Service year of the path (_2020 or /2016), 2010 when the path has none. */
    public int year() {
        return year == 0 ? 2010 : year;
    }

    /** The XML namespace of the request's service year. */
    public String namespace() {
        return "urn:Epic-com:MyChartMobile." + year() + ".Services";
    }

    /** The patient index of the path, or null when the path has none. */
    public Integer patientIndex() {
        return patientIndex;
    }

    /** The path segments after the method path. */
    public List<String> args() {
        return args;
    }

    public String arg(int i) {
        return i < args.size() ? args.get(i) : null;
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public Map<String, String> query() {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = uri.getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                query.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public String body() {
        return body;
    }

    public State state() {
        return state;
    }

    /** The session of the request's ticket (set for secured methods). */
    public State.Session session() {
        return session;
    }

    /** The session's account (secured methods only). */
    public State.Account account() {
        return session == null ? null : session.account;
    }

    /**
     * The patient the path's index points at among the account's patients (self first, then the
     * proxy subjects, the order the app numbers them in); no index or -1 means the first one.
     * Null when the index is out of range.
     */
    public State.Patient patient() {
        List<State.Patient> patients = state.patientsOf(account());
        int index = patientIndex == null || patientIndex < 0 ? 0 : patientIndex;
        return index < patients.size() ? patients.get(index) : null;
    }

    /** Text of the first element of the XML body with this local name (any case), or null. */
    public String element(String localName) {
        List<String> all = elements(localName);
        return all.isEmpty() ? null : all.get(0);
    }

    /** Texts of every element of the XML body with this local name (any case). */
    public List<String> elements(String localName) {
        List<String> texts = new ArrayList<>();
        Document doc = document();
        if (doc == null) {
            return texts;
        }
        NodeList all = doc.getElementsByTagNameNS("*", "*");
        for (int i = 0; i < all.getLength(); i++) {
            Element element = (Element) all.item(i);
            String name = element.getLocalName() != null ? element.getLocalName() : element.getTagName();
            if (name.equalsIgnoreCase(localName)) {
                texts.add(element.getTextContent());
            }
        }
        return texts;
    }

    /** The body as a JSON object (an empty one when the body is empty). */
    public JsonObject json() {
        JsonObject object = body.trim().isEmpty() ? null : new Gson().fromJson(body, JsonObject.class);
        return object == null ? new JsonObject() : object;
    }

    private Document document() {
        if (document == null && !body.trim().isEmpty()) {
            try {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setNamespaceAware(true);
                document = factory.newDocumentBuilder().parse(new InputSource(new StringReader(body.trim())));
            } catch (Exception e) {
                document = null;
            }
        }
        return document;
    }
}
