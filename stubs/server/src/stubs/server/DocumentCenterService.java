// Server replacement used in place of the organisation's server: it is no part of the app.
// Document center downloads (JSON, below <rest>_2019): "<patient index>/Document/getDocument"
// with {"DcsId": ..} answers {"Attachment": {ID, Name, FileName, Extension, Data}} where Data is
// the document's bytes in Base64 (a one-page PDF naming the document). Seeded per patient id
// from the "documents" section of seed.json; an unknown id is a 404. The document center's page
// (WebSessionService) lists the patient's documents.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DocumentCenterService implements Router.Service {
    static final class Document {
        String dcsId;
        String name;
        String description;
        String extension = "pdf";
    }

    private Map<String, List<Document>> seed = new LinkedHashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, List<Document>> seeded = state.read("documents",
                new com.google.gson.reflect.TypeToken<Map<String, List<Document>>>() { }.getType());
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("Document/getDocument", request -> {
            JsonElement sent = request.json().get("DcsId");
            String dcsId = sent == null || sent.isJsonNull() ? request.query().get("DcsId") : sent.getAsString();
            State.Patient patient = request.patient();
            for (Document document : patient == null ? new ArrayList<Document>() : documents(patient.id)) {
                if (document.dcsId.equals(dcsId)) {
                    JsonObject attachment = new JsonObject();
                    attachment.addProperty("ID", document.dcsId);
                    attachment.addProperty("Name", document.name);
                    attachment.addProperty("FileName", document.name + "." + document.extension);
                    attachment.addProperty("Description", document.description);
                    attachment.addProperty("Extension", document.extension);
                    attachment.addProperty("Data", Base64.getEncoder().encodeToString(
                            BillingService.pdf(document.name + " for " + patient.legalName)));
                    JsonObject reply = new JsonObject();
                    reply.add("Attachment", attachment);
                    return Reply.json(reply);
                }
            }
            return Reply.status(404, "No such document");
        });
    }

    /** The documents of the patient with this id (none when none are seeded). */
    List<Document> documents(String patientId) {
        return seed.getOrDefault(patientId, new ArrayList<>());
    }
}
