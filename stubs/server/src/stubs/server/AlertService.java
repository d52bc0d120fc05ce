// Server replacement used in place of the organisation's server: it is no part of the app.
// Alerts of a patient (AlertLoader.fetchAlerts, "alerts" at the patient's index; seed section
// "alerts": per patient id, the alerts with Type (the AlertType number), IsPersistent and Priority,
// and for another type than those below its Count and Key). These are counted from the state and
// left out while there are none: a NEW_MESSAGE alert the patient's unread inbox messages (with one,
// its Key, also in its Options, is that message's id, which the alert opens), a NEW_LABS alert the
// patient's unread test results, naming the newest of them in its Options (Key: the result's id,
// Name, DateTimeISO), a HEALTH_REMINDERS alert the patient's due and overdue reminders
// (HealthReminderService; Key: the first one's topic), a FINANCIAL_ASSISTANCE_LETTERS alert the
// patient's financial-assistance letters not opened yet (seed section "financialAssistanceLetters":
// per patient id, the letters by id; Key: the first one; serving the financial-assistance page
// opens them, see WebSessionService). Each <Alert> carries the request's PatientIndex; its Type is
// the number, or the type's name for the 2010 service, which the app reads as a name.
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

    static final class Letter {
        String id;
        boolean opened;
    }

    private final Map<String, List<Alert>> alerts = new HashMap<>();
    /** Financial-assistance letters per patient id. */
    private final Map<String, List<Letter>> letters = new HashMap<>();
    private final MessageService messages;
    private final TestResultService results;
    private final HealthReminderService reminders;

    AlertService(MessageService messages, TestResultService results, HealthReminderService reminders) {
        this.messages = messages;
        this.results = results;
        this.reminders = reminders;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, List<Alert>> seeded = state.read("alerts", new TypeToken<Map<String, List<Alert>>>() { }.getType());
        if (seeded != null) {
            alerts.putAll(seeded);
        }
        Map<String, List<Letter>> seededLetters = state.read("financialAssistanceLetters", new TypeToken<Map<String, List<Letter>>>() { }.getType());
        if (seededLetters != null) {
            letters.putAll(seededLetters);
        }
        router.secured("alerts", request -> {
            Xml xml = Xml.root("GetAlertsResponse", request.namespace());
            State.Patient patient = request.patient();
            int index = request.patientIndex() == null ? 0 : request.patientIndex();
            List<TestResultService.Result> unread = patient == null ? new ArrayList<>() : results.unread(patient.id);
            for (Alert alert : patient == null ? new ArrayList<Alert>() : alerts.getOrDefault(patient.id, new ArrayList<>())) {
                List<String> counted = counted(alert.typeName, patient.id, unread);
                if (counted != null) {
                    alert.count = counted.size();
                    if (alert.count == 0) {
                        continue;
                    }
                    // A new-message alert names its message only when it is the one.
                    alert.key = "NEW_MESSAGE".equals(alert.typeName) && alert.count > 1 ? null : counted.get(0);
                }
                xml.open("Alert").el("Type", request.year() == 2010 ? alert.typeName : alert.type)
                        .el("Count", alert.count).el("PatientIndex", index).el("Key", alert.key)
                        .el("IsPersistent", alert.isPersistent).el("Priority", alert.priority);
                if ("NEW_LABS".equals(alert.typeName)) {
                    xml.open("Options").el("Key", alert.key).el("Name", unread.get(0).name)
                            .el("DateTimeISO", unread.get(0).resultDate).close();
                } else if ("NEW_MESSAGE".equals(alert.typeName) && alert.key != null) {
                    xml.open("Options").el("Key", alert.key).close();
                }
                xml.close();
            }
            return Reply.xml(xml);
        });
    }

    /** The ids an alert of this type counts, from the state; null for a type whose seeded count stands. */
    private List<String> counted(String type, String patientId, List<TestResultService.Result> unread) {
        List<String> ids = new ArrayList<>();
        switch (type) {
            case "NEW_MESSAGE":
                return messages.unread(patientId);
            case "NEW_LABS":
                unread.forEach(result -> ids.add(result.id));
                return ids;
            case "HEALTH_REMINDERS":
                return reminders.due(patientId);
            case "FINANCIAL_ASSISTANCE_LETTERS":
                letters.getOrDefault(patientId, new ArrayList<>()).stream().filter(letter -> !letter.opened).forEach(letter -> ids.add(letter.id));
                return ids;
            default:
                return null;
        }
    }

    /** The patient has seen the financial-assistance page: his letters are opened. */
    void openFinancialAssistanceLetters(String patientId) {
        for (Letter letter : letters.getOrDefault(patientId, new ArrayList<>())) {
            letter.opened = true;
        }
    }
}
