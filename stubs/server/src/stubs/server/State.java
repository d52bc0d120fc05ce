// Server replacement used in place of the organisation's server: it is no part of the app.
// The in-memory state of the server replacement, seeded from seed.json: the organisation, the
// patients, the accounts and the live sessions (tickets). Each service area reads its own part
// of the seed with read(section, type) and keeps what it changes in its own fields.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class State {
    public static final class Organisation {
        public String orgId;
        public String name;
        public String brandName;
        public String websiteName;
        public String country;
        public String locations;
        public String usernameLabel;
        public String passwordLabel;
        public int connectionTestTimeout = 500;
        public Map<String, String> options = new LinkedHashMap<>();
        public int ticketTimeoutMinutes = 20;
        public int deviceTimeoutMinutes = 15;
        /** Inline education sources the organisation offers (EducationContentSourceFlags at login: 5 allergies, 6 immunizations, ...). */
        public List<String> educationContentSources = new ArrayList<>();
    }

    public static final class Patient {
        public String id;
        public String accountId;
        public String name;
        public String legalName;
        public String status = "active";
        public int colorIndex;
        public List<String> enabledFeatures = new ArrayList<>();
    }

    public static final class Account {
        public String username;
        public String password;
        /** Id of the account's own patient record, or null for an account with proxy access only. */
        public String self;
        public List<String> proxies = new ArrayList<>();
        /** Whether the account may ask for refills of its prescriptions (AllowRxRefill at login). */
        public boolean allowRxRefill;
        /** Feature flags by service year ("2014" -> bits). */
        public Map<String, Long> features = new HashMap<>();
        /** The terms state the next login answers (TermsAcceptanceState name); null: DONOTSHOW. */
        public String showTerms;
        /** Tokens of the devices added for passcode and fingerprint login, by device id. */
        public Map<String, String> deviceTokens = new ConcurrentHashMap<>();

        /** TwoFactorStatus the login answers (0: none sent), and the devices trusted to skip it. */
        public int twoFactorStatus;
        public List<String> trustedDevices = new ArrayList<>();

        public long features(int year) {
            Long bits = features.get(String.valueOf(year));
            return bits == null ? 0 : bits;
        }
    }

    public static final class Session {
        public final String ticket;
        public final Account account;
        volatile long lastUsed = System.currentTimeMillis();

        Session(String ticket, Account account) {
            this.ticket = ticket;
            this.account = account;
        }
    }

    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();

    private final JsonObject seed;
    private final Organisation organisation;
    private final Map<String, Patient> patients = new LinkedHashMap<>();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private String baseUrl = "";

    State(Path seedFile) throws IOException {
        seed = GSON.fromJson(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8), JsonObject.class);
        organisation = read("organisation", Organisation.class);
        for (Patient patient : read("patients", Patient[].class)) {
            patients.put(patient.id, patient);
        }
        Collections.addAll(accounts, read("accounts", Account[].class));
    }

    void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /** For example http://127.0.0.1:8123 (no trailing slash). */
    public String baseUrl() {
        return baseUrl;
    }

    /** The organisation's url as the phonebook gives it. */
    public String organisationUrl() {
        return baseUrl + Server.ORG_PATH;
    }

    /** Replaces {base} in a seed text with the server's base URL. */
    public String expand(String template) {
        return template == null ? null : template.replace("{base}", baseUrl);
    }

    /** A top-level part of the seed read as the given type (null when the seed has no such part). */
    public <T> T read(String section, Class<T> type) {
        JsonElement element = seed.get(section);
        return element == null ? null : GSON.fromJson(element, type);
    }

    public <T> T read(String section, Type type) {
        JsonElement element = seed.get(section);
        return element == null ? null : GSON.<T>fromJson(element, type);
    }

    public Organisation organisation() {
        return organisation;
    }

    public Patient patient(String id) {
        return patients.get(id);
    }

    /** The account with this username (usernames compare without regard to case), or null. */
    public Account account(String username) {
        for (Account account : accounts) {
            if (username != null && account.username.toLowerCase(Locale.US).equals(username.trim().toLowerCase(Locale.US))) {
                return account;
            }
        }
        return null;
    }

    /** The patients an account reaches: its own record first, then its proxy subjects. */
    public List<Patient> patientsOf(Account account) {
        List<Patient> list = new ArrayList<>();
        if (account == null) {
            return list;
        }
        if (account.self != null && patients.containsKey(account.self)) {
            list.add(patients.get(account.self));
        }
        for (String id : account.proxies) {
            if (patients.containsKey(id)) {
                list.add(patients.get(id));
            }
        }
        return list;
    }

    /** Opens a session for the account and returns it with its new ticket. */
    public Session login(Account account) {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder ticket = new StringBuilder();
        for (byte b : bytes) {
            ticket.append(String.format("%02x", b));
        }
        Session session = new Session(ticket.toString(), account);
        sessions.put(session.ticket, session);
        return session;
    }

    /** The live session of a ticket, or null; a session idle longer than the ticket timeout ends. */
    public Session session(String ticket) {
        Session session = ticket == null ? null : sessions.get(ticket);
        if (session == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        if (now - session.lastUsed > organisation.ticketTimeoutMinutes * 60_000L) {
            sessions.remove(ticket);
            return null;
        }
        session.lastUsed = now;
        return session;
    }

    public void logout(Session session) {
        sessions.remove(session.ticket);
    }
}
