// Server replacement used in place of the organisation's server: it is no part of the app.
// Routing of the server replacement. Service methods live below Server.REST_PATH:
//   <rest>[_YYYY | /YYYY][/<patient index>]/<method path>[/<argument>...]
// (the app's XML services and the core JSON services both use this form). A method is found by
// the longest registered method path, without regard to case; the segments after it are the
// request's arguments. Pages are plain paths outside the rest root (phonebook, branding files).
package stubs.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Router {
    /** Answers one request. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** One service area: registers its methods and pages. */
    public interface Service {
        void register(Router router, State state);
    }

    private static final class Route {
        final Handler handler;
        final boolean needsTicket;

        Route(Handler handler, boolean needsTicket) {
            this.handler = handler;
            this.needsTicket = needsTicket;
        }
    }

    private static final Pattern YEAR_SUFFIX = Pattern.compile("^_(20\\d\\d)(/.*)?$");
    private static final Pattern YEAR = Pattern.compile("20\\d\\d");
    private static final Pattern INDEX = Pattern.compile("-?\\d{1,3}");

    private final Map<String, Route> methods = new HashMap<>();
    private final Map<String, Route> pages = new LinkedHashMap<>();

    /** A service method callable without a ticket (login). */
    public void open(String methodPath, Handler handler) {
        methods.put(key(methodPath), new Route(handler, false));
    }

    /** A service method that needs the ticket of a live session. */
    public void secured(String methodPath, Handler handler) {
        methods.put(key(methodPath), new Route(handler, true));
    }

    /** A page outside the rest root: every path that starts with the prefix (no ticket checked). */
    public void page(String pathPrefix, Handler handler) {
        pages.put(pathPrefix.toLowerCase(Locale.US), new Route(handler, false));
    }

    Reply dispatch(Request request) throws Exception {
        String path = request.path();
        String lower = path.toLowerCase(Locale.US);
        String restRoot = Server.REST_PATH.toLowerCase(Locale.US);
        if (lower.startsWith(restRoot)) {
            return dispatchService(request, path.substring(restRoot.length()));
        }
        String best = null;
        for (String prefix : pages.keySet()) {
            if (lower.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        if (best != null) {
            return pages.get(best).handler.handle(request);
        }
        return Reply.status(404, "Not found: " + path);
    }

    private Reply dispatchService(Request request, String rest) throws Exception {
        int year = 0;
        Matcher suffix = YEAR_SUFFIX.matcher(rest);
        if (suffix.matches()) {
            year = Integer.parseInt(suffix.group(1));
            rest = suffix.group(2) == null ? "" : suffix.group(2);
        }
        List<String> segments = new ArrayList<>();
        for (String segment : rest.split("/")) {
            if (!segment.isEmpty()) {
                segments.add(segment);
            }
        }
        if (year == 0 && !segments.isEmpty() && YEAR.matcher(segments.get(0)).matches()) {
            year = Integer.parseInt(segments.remove(0));
        }
        Integer patientIndex = null;
        if (!segments.isEmpty() && INDEX.matcher(segments.get(0)).matches()) {
            patientIndex = Integer.valueOf(segments.remove(0));
        }
        for (int length = segments.size(); length > 0; length--) {
            String methodPath = String.join("/", segments.subList(0, length));
            Route route = methods.get(key(methodPath));
            if (route == null) {
                continue;
            }
            request.setService(methodPath, year, patientIndex, new ArrayList<>(segments.subList(length, segments.size())));
            if (route.needsTicket && !request.authenticate()) {
                return Reply.status(401, "No valid ticket");
            }
            return route.handler.handle(request);
        }
        return Reply.status(404, "No such service method: " + String.join("/", segments));
    }

    private static String key(String methodPath) {
        return methodPath.toLowerCase(Locale.US);
    }
}
