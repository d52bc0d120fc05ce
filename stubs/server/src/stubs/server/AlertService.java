// Server replacement used in place of the organisation's server: it is no part of the app.
// Alerts of a patient (AlertLoader.fetchAlerts, "alerts" at the patient's index; seed section
// "alerts": per patient id, the alerts with Type (the AlertType number), Count, Key, IsPersistent
// and Priority; a NEW_MESSAGE alert counts the patient's unread inbox messages, and a NEW_LABS alert
// the patient's unread test results, naming the newest of them in its Options (Key: the result's id,
// Name, DateTimeISO); each is left out while there are none). Each <Alert> carries the request's PatientIndex; its Type is the number, or the
// type's name for the 2010 service, which the app reads as a name.
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AlertService implements Router.Service {
    static final class Alert {
        int type;
        String typeName;
        int count;
        String key;
        boolean isPersistent;
        int priority;
    }

    private final Map<String, List<Alert>> alerts = new HashMap<>();
    private final MessageService messages;
    private final TestResultService results;

    AlertService(MessageService messages, TestResultService results) {
        this.messages = messages;
        this.results = results;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, List<Alert>> seeded = state.read("alerts", new TypeToken<Map<String, List<Alert>>>() { }.getType());
        if (seeded != null) {
            alerts.putAll(seeded);
        }
        router.secured("alerts", request -> {
            Xml xml = Xml.root("GetAlertsResponse", request.namespace());
            State.Patient patient = request.patient();
            int index = request.patientIndex() == null ? 0 : request.patientIndex();
            List<TestResultService.Result> unread = patient == null ? new ArrayList<>() : results.unread(patient.id);
            for (Alert alert : patient == null ? new ArrayList<Alert>() : alerts.getOrDefault(patient.id, new ArrayList<>())) {
                if ("NEW_MESSAGE".equals(alert.typeName)) {
                    alert.count = messages.unread(patient.id);
                    if (alert.count == 0) {
                        continue;
                    }
                }
                if ("NEW_LABS".equals(alert.typeName)) {
                    alert.count = unread.size();
                    if (alert.count == 0) {
                        continue;
                    }
                    alert.key = unread.get(0).id;
                }
                xml.open("Alert").el("Type", request.year() == 2010 ? alert.typeName : alert.type)
                        .el("Count", alert.count).el("PatientIndex", index).el("Key", alert.key)
                        .el("IsPersistent", alert.isPersistent).el("Priority", alert.priority);
                if ("NEW_LABS".equals(alert.typeName)) {
                    xml.open("Options").el("Key", alert.key).el("Name", unread.get(0).name)
                            .el("DateTimeISO", unread.get(0).resultDate).close();
                }
                xml.close();
            }
            return Reply.xml(xml);
        });
    }
}
