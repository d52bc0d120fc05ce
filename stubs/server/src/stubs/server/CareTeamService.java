// Server replacement used in place of the organisation's server: it is no part of the app.
// The care team of the patient's visit (careteam's CareTeamServiceHolder, JSON; seed section
// "careTeam": per patient id, the providers as the app reads them: ObjectID, Name, Roles,
// IsAttending, TimeFrame, AboutMeStatement, RoleDescription, AboutMeQuestions, ...). Methods:
//   _2018/_2019 {index}/ClinicalInfo/GetEncounterSpecificProviders: {"Providers": [...]}, the
//     providers still on the team (those marked hidden by UpdateProviderCareTeamStatus are left out);
//   _2018/_2019 {index}/ClinicalInfo/GetEncounterSpecificProviderBioDetails (ProviderID):
//     {"Provider": {...}} of that provider, none for an unknown id;
//   _2020 {index}/ClinicalInfo/UpdateProviderCareTeamStatus (ProviderID, ProviderCareTeamStatus):
//     keeps the status on the provider; {"Success": false} for an unknown id.
// The outpatient list (_2016 ClinicalInfo/GetProviders) shares its method path with the XML call
// that ClinicalService answers.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class CareTeamService implements Router.Service {
    /** Status that takes a provider off the team the app lists. */
    private static final String HIDDEN = "2";

    private final Map<String, JsonArray> teams = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, JsonArray> seeded = state.read("careTeam", new TypeToken<Map<String, JsonArray>>() { }.getType());
        if (seeded != null) {
            teams.putAll(seeded);
        }
        router.secured("ClinicalInfo/GetEncounterSpecificProviders", request -> {
            JsonArray listed = new JsonArray();
            for (JsonElement provider : of(request)) {
                JsonElement status = provider.getAsJsonObject().get("CareTeamStatus");
                if (status == null || !HIDDEN.equals(status.getAsString())) {
                    listed.add(provider);
                }
            }
            JsonObject reply = new JsonObject();
            reply.add("Providers", listed);
            return Reply.json(reply);
        });
        router.secured("ClinicalInfo/GetEncounterSpecificProviderBioDetails", request -> {
            JsonObject reply = new JsonObject();
            reply.add("Provider", find(request));
            return Reply.json(reply);
        });
        router.secured("ClinicalInfo/UpdateProviderCareTeamStatus", request -> {
            JsonObject provider = find(request);
            if (provider != null) {
                provider.add("CareTeamStatus", request.json().get("ProviderCareTeamStatus"));
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("Success", provider != null);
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
