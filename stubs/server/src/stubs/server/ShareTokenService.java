// Server replacement used in place of the organisation's server: it is no part of the app.
// Share Everywhere tokens (shareeverywhere.ShareTokenServiceProvider, JSON; seed section
// "shareEverywhere": minutesValid):
//   _2017 {index}/ShareEverywhere/GetShareToken (AccessorName): {"ShareEverywhereToken", "Expiration"}
//   a new 8-digit token for the patient, kept with the accessor's name; 400 without a name.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class ShareTokenService implements Router.Service {
    static final class Settings {
        int minutesValid = 30;
    }

    static final class Token {
        String patientId;
        String accessorName;
        String token;
        OffsetDateTime expiration;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    final List<Token> tokens = new ArrayList<>();
    private Settings settings = new Settings();

    @Override
    public void register(Router router, State state) {
        Settings seeded = state.read("shareEverywhere", Settings.class);
        if (seeded != null) {
            settings = seeded;
        }
        router.secured("ShareEverywhere/GetShareToken", request -> {
            JsonElement name = request.json().get("AccessorName");
            State.Patient patient = request.patient();
            if (patient == null || name == null || name.getAsString().trim().isEmpty()) {
                return Reply.status(400, "An accessor name is needed");
            }
            Token token = new Token();
            token.patientId = patient.id;
            token.accessorName = name.getAsString().trim();
            token.token = String.format("%08d", RANDOM.nextInt(100_000_000));
            token.expiration = OffsetDateTime.now().plusMinutes(settings.minutesValid).withNano(0);
            tokens.add(token);
            JsonObject reply = new JsonObject();
            reply.addProperty("ShareEverywhereToken", token.token);
            reply.addProperty("Expiration", token.expiration.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssxx")));
            return Reply.json(reply);
        });
    }
}
