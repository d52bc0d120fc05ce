// Server replacement used in place of the organisation's server: it is no part of the app.
// Health reminders (HealthAdvisoryService): "healthAdvisory" lists the patient's reminders
// (2017 and later: a GetHealthAdvisoriesResponse holding HealthAdvisories; older: the bare list),
// and "healthAdvisory/MarkComplete" (MarkCompleteRequest with TopicID and DateCompleted, yyyy-MM-dd)
// marks one done: it becomes addressed with that last-done date. Each topic that still needs doing
// can be marked complete (UpdateInformation). The due and overdue ones are counted by the
// health-reminders alert (AlertService).
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class HealthReminderService implements Router.Service {
    static final class Reminder {
        String topicId;
        String name;
        String status;
        String dueDate;
        String lastDoneDate;
    }

    /** Reminders per patient id, seeded from the "healthReminders" section. */
    private Map<String, List<Reminder>> reminders = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, List<Reminder>> seeded = state.read("healthReminders", new TypeToken<Map<String, List<Reminder>>>() { }.getType());
        if (seeded != null) {
            reminders = seeded;
        }
        router.secured("healthAdvisory", request -> {
            List<Reminder> list = remindersOf(request);
            Xml xml;
            if (request.year() >= 2017) {
                xml = Xml.root("GetHealthAdvisoriesResponse", request.namespace()).open("HealthAdvisories");
            } else {
                xml = Xml.root("ArrayOfHealthAdvisory", request.namespace());
            }
            for (Reminder reminder : list) {
                xml.open("HealthAdvisory")
                        .el("TopicId", reminder.topicId)
                        .el("Name", reminder.name)
                        .el("Status", reminder.status)
                        .el("DueDate", reminder.dueDate == null ? "" : reminder.dueDate)
                        .el("LastDoneDate", reminder.lastDoneDate == null ? "" : reminder.lastDoneDate)
                        .open("UpdateInformation").el("CanMarkAsComplete", needsAction(reminder))
                        .el("EarliestCompletionDateISO", "1900-01-01").el("IsUpdatePending", false).close()
                        .close();
            }
            return Reply.xml(xml);
        });
        router.secured("healthAdvisory/MarkComplete", request -> {
            String topicId = request.element("TopicID");
            String date = request.element("DateCompleted");
            Xml xml = Xml.root("MarkCompleteResponse", request.namespace());
            for (Reminder reminder : remindersOf(request)) {
                if (reminder.topicId.equals(topicId)) {
                    reminder.status = "600_ADDRESSED";
                    reminder.lastDoneDate = date;
                    reminder.dueDate = null;
                    return Reply.xml(xml.el("Success", true));
                }
            }
            return Reply.xml(xml.el("Success", false).open("ErrorCodes").el("string", "TOPIC_NOT_FOUND").close());
        });
    }

    /** The topic ids of the patient's due and overdue reminders, which its health-reminders alert counts. */
    List<String> due(String patientId) {
        List<String> due = new ArrayList<>();
        for (Reminder reminder : reminders.getOrDefault(patientId, new ArrayList<>())) {
            if (reminder.status.compareTo("300") < 0) {
                due.add(reminder.topicId);
            }
        }
        return due;
    }

    /** Overdue, due, due soon and postponed topics still need doing: those may be marked complete. */
    private static boolean needsAction(Reminder reminder) {
        return reminder.status.compareTo("500") < 0;
    }

    private List<Reminder> remindersOf(Request request) {
        State.Patient patient = request.patient();
        if (patient == null) {
            return new ArrayList<>();
        }
        return reminders.computeIfAbsent(patient.id, id -> new ArrayList<>());
    }
}
