// Server replacement used in place of the organisation's server: it is no part of the app.
// The care team of the patient's visit (careteam's CareTeamServiceHolder, JSON; seed section
// "careTeam": per patient id, the providers as the app reads them: ObjectID, Name, Roles,
// IsAttending, TimeFrame, AboutMeStatement, RoleDescription, AboutMeQuestions, ...). Methods:
//   _2018/_2019 {index}/ClinicalInfo/GetEncounterSpecificProviders: {"Providers": [...]}
//     the providers of the visit;
//   _2018/_2019 {index}/ClinicalInfo/GetEncounterSpecificProviderBioDetails (ProviderID):
//     {"Provider": {...}} of that provider, none for an unknown id.
// The outpatient list (_2016 ClinicalInfo/GetProviders) and the hiding of its providers
// (UpdateProviderCareTeamStatus) are answered by ClinicalService, which keeps that list.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class CareTeamService implements Router.Service {
    private final Map<String, JsonArray> teams = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, JsonArray> seeded = state.read("careTeam", new TypeToken<Map<String, JsonArray>>() { }.getType());
        if (seeded != null) {
            teams.putAll(seeded);
        }
        router.secured("ClinicalInfo/GetEncounterSpecificProviders", request -> {
            JsonObject reply = new JsonObject();
            reply.add("Providers", of(request));
            return Reply.json(reply);
        });
        router.secured("ClinicalInfo/GetEncounterSpecificProviderBioDetails", request -> {
            JsonObject reply = new JsonObject();
            reply.add("Provider", find(request));
            return Reply.json(reply);
        });
    }

    private JsonArray of(Request request) {
        State.Patient patient = request.patient();
        return patient == null ? new JsonArray() : teams.computeIfAbsent(patient.id, key -> new JsonArray());
    }

    private JsonObject find(Request request) {
        JsonElement id = request.json().get("ProviderID");
        for (JsonElement provider : of(request)) {
            if (id != null && id.getAsString().equals(provider.getAsJsonObject().get("ObjectID").getAsString())) {
                return provider.getAsJsonObject();
            }
        }
        return null;
    }
}
