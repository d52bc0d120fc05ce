// Server replacement used in place of the organisation's server: it is no part of the app.
// A patient's display name and photo (personalize.PatientPersonalizer, 2016 service; the body's
// PatientIndex is the patient among the account's, self first):
//   preferences/setPatientDisplayName (DisplayName): keeps the name (at most 20 characters);
//   preferences/setMyChartPatientPhoto (Photo: Data, FileType): keeps the photo's data;
//   preferences/removeMyChartPatientPhoto: drops it.
// Each answers <Status>1</Status>, or 0 for an unknown patient or an empty name or photo.
package stubs.server;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PersonalizeService implements Router.Service {
    /** Per patient id, the display name set from the app. */
    final Map<String, String> displayNames = new HashMap<>();
    /** Per patient id, the photo data (base64) set from the app. */
    final Map<String, String> photos = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        router.secured("preferences/setPatientDisplayName", request -> {
            State.Patient patient = target(request);
            String name = request.element("DisplayName");
            boolean ok = patient != null && name != null && !name.trim().isEmpty() && name.length() <= 20;
            if (ok) {
                displayNames.put(patient.id, name.trim());
            }
            return status(request, "SetPatientDisplayNameResponse", ok);
        });
        router.secured("preferences/setMyChartPatientPhoto", request -> {
            State.Patient patient = target(request);
            String data = request.element("Data");
            boolean ok = patient != null && data != null && !data.trim().isEmpty();
            if (ok) {
                photos.put(patient.id, data.trim());
            }
            return status(request, "SetPatientPhotoResponse", ok);
        });
        router.secured("preferences/removeMyChartPatientPhoto", request -> {
            State.Patient patient = target(request);
            if (patient != null) {
                photos.remove(patient.id);
            }
            return status(request, "RemovePatientPhotoResponse", patient != null);
        });
    }

    private static State.Patient target(Request request) {
        List<State.Patient> patients = request.state().patientsOf(request.account());
        try {
            int index = Integer.parseInt(request.element("PatientIndex").trim());
            return index >= 0 && index < patients.size() ? patients.get(index) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static Reply status(Request request, String root, boolean ok) {
        return Reply.xml(Xml.root(root, request.namespace()).el("Status", ok ? 1 : 0));
    }
}
