// Server replacement used in place of the organisation's server: it is no part of the app.
// A small working server on the JDK's HTTP server, listening on 127.0.0.1 only. Its state lives
// in memory, seeded from stubs/server/seed.json; every answer is built from that state and the
// request. Each service area is one class (a Router.Service) that registers its methods with the
// Router; a new area is one more line in the constructor below.
//
// URLs: <base>/orginfo.xml is the phonebook, the value the app's custom-server setting
// (R.string.wp_key_preferences_custom_server) holds; its organisation url is <base>/MyChart, to
// which the app adds /WCF/Epic.MyChartMobile/MyChartMobile.svc/rest (REST_PATH) for its services.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class Server {
    /** Path of the organisation below the base URL; the phonebook gives base + ORG_PATH as its url. */
    public static final String ORG_PATH = "/MyChart";
    /** The app adds this to the organisation's url for its XML services (WebUtils.ensureRestEndpoint). */
    public static final String REST_PATH = ORG_PATH + "/WCF/Epic.MyChartMobile/MyChartMobile.svc/rest";
    /** Seed file used when the system property stubs.server.seed is not set (relative to the working folder). */
    public static final String DEFAULT_SEED = "stubs/server/seed.json";

    private final HttpServer http;
    private final ExecutorService executor;
    private final State state;
    private final Router router = new Router();

    private Server(int port, Path seed) throws IOException {
        state = new State(seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        state.setBaseUrl("http://127.0.0.1:" + http.getAddress().getPort());
        // One class per service area; later parts add theirs here.
        new PhonebookService().register(router, state);
        TwoFactorService twoFactor = new TwoFactorService();
        new LoginService(twoFactor).register(router, state);
        new PatientService().register(router, state);
        new OrganizationService().register(router, state);
        CommunityService community = new CommunityService();
        AppointmentService appointments = new AppointmentService(community);
        BillingService billing = new BillingService(appointments);
        billing.register(router, state);
        HealthReminderService reminders = new HealthReminderService();
        reminders.register(router, state);
        new FlowsheetService().register(router, state);
        new SchedulingService(appointments).register(router, state);
        new ToDoService().register(router, state);
        MessageService messages = new MessageService();
        TestResultService results = new TestResultService(community);
        NowService now = new NowService(results);
        AlertService alerts = new AlertService(messages, results, reminders);
        new HomePageService(now, community).register(router, state);
        DocumentCenterService documents = new DocumentCenterService();
        new WebSessionService(alerts, documents, community).register(router, state);
        new ProviderPhotoService().register(router, state);
        messages.register(router, state);
        new DeviceService().register(router, state);
        new CoverageService().register(router, state);
        new CampaignService().register(router, state);
        documents.register(router, state);
        new ScreeningService().register(router, state);
        twoFactor.register(router, state);
        new MedicationService(billing).register(router, state);
        new ClinicalService(community).register(router, state);
        results.register(router, state);
        now.register(router, state);
        appointments.register(router, state);
        new CareTeamService().register(router, state);
        alerts.register(router, state);
        new PushNotificationService().register(router, state);
        new PasswordService().register(router, state);
        new PersonalizeService().register(router, state);
        new ShareTokenService().register(router, state);
        new TermsService().register(router, state);
        community.register(router, state);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at the given port (0 = any free port) with the default seed file. */
    public static Server start(int port) throws IOException {
        return start(port, Paths.get(System.getProperty("stubs.server.seed", DEFAULT_SEED)));
    }

    public static Server start(int port, Path seed) throws IOException {
        return new Server(port, seed);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** For example http://127.0.0.1:8123 (no trailing slash). */
    public String baseUrl() {
        return state.baseUrl();
    }

    /** The value for the app's custom-server setting: the phonebook URL. */
    public String phonebookUrl() {
        return baseUrl() + "/orginfo.xml";
    }

    public State state() {
        return state;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI(),
                    exchange.getRequestHeaders(), readAll(exchange.getRequestBody()), state);
            reply = router.dispatch(request);
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.status(500, "Server error: " + e);
        }
        for (Map.Entry<String, String> header : reply.headers().entrySet()) {
            exchange.getResponseHeaders().add(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType());
        byte[] body = reply.body();
        exchange.sendResponseHeaders(reply.code(), body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int read;
        while ((read = in.read(chunk)) > 0) {
            buffer.write(chunk, 0, read);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Runs the server by hand: {@code java stubs.server.Server [port] [seed file]}. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        Server server = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        System.out.println("Server replacement at " + server.baseUrl());
        System.out.println("Custom-server setting (phonebook): " + server.phonebookUrl());
    }
}
