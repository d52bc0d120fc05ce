// Server replacement used in place of the organisation's server: it is no part of the app.
// Screenings (JSON, below <rest>_2019): "<patient index>/Screenings" answers {"Screenings": [
// {TemplateID, Type, Status, DisplayName, Instructions}]} (Type 1 TB, 2 immunizations; Status 1
// not started .. 5 completed). The screening details page itself is a web mode
// ("screeningdetails", WebSessionService). Seeded per patient id from the "screenings" section.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class ScreeningService implements Router.Service {
    private Map<String, JsonArray> seed = new LinkedHashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, JsonArray> seeded = state.read("screenings",
                new com.google.gson.reflect.TypeToken<Map<String, JsonArray>>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("Screenings", request -> {
            State.Patient patient = request.patient();
            JsonArray screenings = patient == null ? null : seed.get(patient.id);
            JsonObject reply = new JsonObject();
            reply.add("Screenings", screenings == null ? new JsonArray() : screenings.deepCopy());
            return Reply.json(reply);
        });
    }
}
