// Server replacement used in place of the organisation's server: it is no part of the app.
// To-do (JSON services, seed section "toDo", one entry per patient id). Tasks carry their
// instances; a seeded instance gives "DayOffset" (days from today) and "SecondsOfDay", and the
// answer turns them into "DueTime" and "TaskInstant", days and times of day being the server's
// (the patient's TimeZoneSettings.ServerTimeZoneTitle, where the app reads them), not this
// machine's. Methods:
//   gettodos (Tasks, Appointments, HealthAdvisories, IsNotifOn, AdditionalTimeZoneSettings),
//   puttaskstatus (TaskID, TaskInstant, Status) and puttaskinstances (TaskInstances of TaskID,
//   TaskInstant, Status) change instance statuses, logtaskinstances counts viewed instances,
//   gettodochanges / putviewedtodochange (ChangeID) the changes tab, GetProgressData (Days) the
//   completed and total instances per task type over the last days, getnotificationsettings /
//   putnotificationsettings (only what the patient sets: the Receive... flags, UseDailyDigest,
//   DailyDigestTimeUTC in seconds of the day), gettimezonelist / puttimezonealertsetting /
//   putnotificationtimezonesetting, getpersonalizedgroups / putpersonalizedtime (GroupID,
//   PersonalizedTimeInSeconds), getPersistentTasks, and the patient's own tasks:
//   getPatientCreatedTasks, submitPatientCreatedTask (Task: added when it has no TaskID, else
//   replaced; it joins the to-do list with one instance today) and discontinuePatientCreatedTask.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

final class ToDoService implements Router.Service {
    private static final int GENERIC = 0;
    private static final int COMPLETED = 1;

    /** Per patient id: Tasks, Changes, NotificationSettings, TimeZones, TimeZoneSettings, Groups, PersistentTasks, PatientCreatedTasks. */
    private Map<String, JsonObject> toDo = new HashMap<>();
    private int nextTaskId = 1;

    @Override
    public void register(Router router, State state) {
        Map<String, JsonObject> seeded = state.read("toDo", new TypeToken<Map<String, JsonObject>>() { }.getType());
        if (seeded != null) {
            toDo = seeded;
        }
        router.secured("gettodos", request -> {
            JsonObject data = dataOf(request);
            JsonObject reply = new JsonObject();
            JsonArray tasks = new JsonArray();
            JsonArray groups = array(data, "Groups");
            TimeZone zone = serverZone(data);
            for (JsonElement seededTask : array(data, "Tasks")) {
                tasks.add(withDueTimes(seededTask.getAsJsonObject(), groups, zone));
            }
            reply.add("Tasks", tasks);
            reply.add("Appointments", new JsonArray());
            reply.add("HealthAdvisories", new JsonArray());
            reply.addProperty("IsNotifOn", true);
            reply.add("AdditionalTimeZoneSettings", object(data, "TimeZoneSettings"));
            return Reply.json(reply);
        });
        router.secured("puttaskstatus", request -> {
            JsonObject body = request.json();
            boolean found = setStatus(dataOf(request), text(body, "TaskID"), text(body, "TaskInstant"), body.get("Status").getAsInt());
            return success(found);
        });
        router.secured("puttaskinstances", request -> {
            JsonObject data = dataOf(request);
            JsonObject reply = new JsonObject();
            JsonArray updates = new JsonArray();
            boolean all = true;
            for (JsonElement element : array(request.json(), "TaskInstances")) {
                JsonObject update = element.getAsJsonObject().deepCopy();
                boolean found = setStatus(data, text(update, "TaskID"), text(update, "TaskInstant"), update.get("Status").getAsInt());
                update.addProperty("Success", found);
                all &= found;
                updates.add(update);
            }
            reply.addProperty("AllSuccess", all);
            reply.add("TaskInstances", updates);
            return Reply.json(reply);
        });
        router.secured("logtaskinstances", request -> {
            JsonObject data = dataOf(request);
            int logged = data.has("ViewedCount") ? data.get("ViewedCount").getAsInt() : 0;
            data.addProperty("ViewedCount", logged + array(request.json(), "TaskInstances").size());
            return success(true);
        });
        router.secured("gettodochanges", request -> {
            JsonObject reply = new JsonObject();
            reply.add("ToDoChanges", array(dataOf(request), "Changes"));
            return Reply.json(reply);
        });
        router.secured("putviewedtodochange", request -> {
            String changeId = text(request.json(), "ChangeID");
            for (JsonElement change : array(dataOf(request), "Changes")) {
                if (text(change.getAsJsonObject(), "ChangeID").equals(changeId)) {
                    change.getAsJsonObject().addProperty("ViewedByUser", true);
                    return success(true);
                }
            }
            return success(false);
        });
        router.secured("GetProgressData", request -> {
            JsonObject body = request.json();
            int days = body.has("Days") ? body.get("Days").getAsInt() : 7;
            JsonObject data = dataOf(request);
            TimeZone zone = serverZone(data);
            Calendar start = startOfToday(zone);
            start.add(Calendar.DAY_OF_MONTH, 1 - days);
            Calendar end = startOfToday(zone);
            end.add(Calendar.DAY_OF_MONTH, 1);
            Map<Integer, int[]> counts = new HashMap<>();
            for (JsonElement element : array(data, "Tasks")) {
                JsonObject task = element.getAsJsonObject();
                int type = task.getAsJsonObject("DocType").get("Value").getAsInt();
                for (JsonElement instance : array(task, "TaskInstances")) {
                    long due = dueTime(instance.getAsJsonObject(), zone);
                    if (due >= start.getTimeInMillis() && due < end.getTimeInMillis()) {
                        int[] count = counts.computeIfAbsent(type, t -> new int[2]);
                        count[0] += status(instance.getAsJsonObject()) == COMPLETED ? 1 : 0;
                        count[1]++;
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<Integer, int[]> entry : counts.entrySet()) {
                JsonObject progress = new JsonObject();
                progress.addProperty("ContentType", entry.getKey());
                progress.addProperty("Complete", entry.getValue()[0]);
                progress.addProperty("Total", entry.getValue()[1]);
                list.add(progress);
            }
            JsonObject reply = new JsonObject();
            reply.add("ProgressList", list);
            return Reply.json(reply);
        });
        router.secured("getnotificationsettings", request -> Reply.json(object(dataOf(request), "NotificationSettings")));
        router.secured("putnotificationsettings", request -> {
            JsonObject settings = object(dataOf(request), "NotificationSettings");
            patientSet(request.json(), settings);
            patientSet(object(request.json(), "Setting"), object(settings, "Setting"));
            return success(true);
        });
        router.secured("gettimezonelist", request -> {
            JsonObject reply = new JsonObject();
            reply.add("TimeZones", array(dataOf(request), "TimeZones"));
            return Reply.json(reply);
        });
        router.secured("puttimezonealertsetting", request -> {
            object(dataOf(request), "TimeZoneSettings").add("AlertWhenTimeZoneDiffers", request.json().get("AlertWhenTimeZoneDiffers"));
            return success(true);
        });
        router.secured("putnotificationtimezonesetting", request -> {
            object(dataOf(request), "TimeZoneSettings").addProperty("NotificationTimeZoneTitle", text(request.json(), "TimeZoneTitle"));
            return success(true);
        });
        router.secured("getpersonalizedgroups", request -> {
            JsonObject data = dataOf(request);
            JsonObject reply = object(data, "TimeZoneSettings").deepCopy();
            JsonArray groups = new JsonArray();
            for (JsonElement element : array(data, "Groups")) {
                groups.add(withTimes(element.getAsJsonObject()));
            }
            reply.add("PersonalizedGroups", groups);
            return Reply.json(reply);
        });
        router.secured("putpersonalizedtime", request -> {
            JsonObject body = request.json();
            for (JsonElement element : array(dataOf(request), "Groups")) {
                JsonObject group = element.getAsJsonObject();
                if (text(group, "Number").equals(text(body, "GroupID"))) {
                    group.add("PersonalizedTimeInSeconds", body.get("PersonalizedTimeInSeconds"));
                    return success(true);
                }
            }
            return success(false);
        });
        router.secured("getPersistentTasks", request -> {
            JsonObject reply = new JsonObject();
            reply.add("Tasks", array(dataOf(request), "PersistentTasks"));
            return Reply.json(reply);
        });
        router.secured("getPatientCreatedTasks", request -> {
            JsonObject reply = new JsonObject();
            reply.add("Tasks", array(dataOf(request), "PatientCreatedTasks"));
            return Reply.json(reply);
        });
        router.secured("submitPatientCreatedTask", request -> {
            JsonObject data = dataOf(request);
            JsonObject task = request.json().getAsJsonObject("Task").deepCopy();
            String taskId = text(task, "TaskID");
            if (taskId.isEmpty()) {
                taskId = "pct-" + nextTaskId++;
                task.addProperty("TaskID", taskId);
            }
            removeTask(data, taskId);
            int seconds = task.has("FrequencyInfo") ? task.getAsJsonObject("FrequencyInfo").get("DueTimeInSeconds").getAsInt() : 43200;
            task.addProperty("NextDueInstance", date(todayAt(seconds, serverZone(data))));
            array(data, "PatientCreatedTasks").add(task);
            array(data, "Tasks").add(toDoTask(task, seconds));
            return success(true);
        });
        router.secured("discontinuePatientCreatedTask", request -> {
            JsonObject task = request.json().getAsJsonObject("Task");
            return success(removeTask(dataOf(request), text(task, "TaskID")));
        });
    }

    private JsonObject dataOf(Request request) {
        State.Patient patient = request.patient();
        return toDo.computeIfAbsent(patient == null ? "" : patient.id, id -> new JsonObject());
    }

    /** The patient's own task as a generic to-do task with one instance today. */
    private static JsonObject toDoTask(JsonObject created, int seconds) {
        JsonObject task = new JsonObject();
        task.addProperty("TaskID", text(created, "TaskID"));
        task.addProperty("Title", text(created, "Title"));
        task.addProperty("TaskDescription", text(created, "TaskDescription"));
        JsonObject docType = new JsonObject();
        docType.addProperty("Value", GENERIC);
        task.add("DocType", docType);
        JsonObject instance = new JsonObject();
        instance.addProperty("DayOffset", 0);
        instance.addProperty("SecondsOfDay", seconds);
        instance.addProperty("IsActionable", true);
        JsonArray instances = new JsonArray();
        instances.add(instance);
        task.add("TaskInstances", instances);
        return task;
    }

    private static boolean removeTask(JsonObject data, String taskId) {
        boolean removed = false;
        for (String list : new String[] {"PatientCreatedTasks", "Tasks"}) {
            JsonArray tasks = array(data, list);
            for (int i = tasks.size() - 1; i >= 0; i--) {
                if (text(tasks.get(i).getAsJsonObject(), "TaskID").equals(taskId)) {
                    tasks.remove(i);
                    removed = true;
                }
            }
        }
        return removed;
    }

    /** Sets the status of the instance of the task whose instant matches; false when none does. */
    private static boolean setStatus(JsonObject data, String taskId, String instant, int status) {
        for (JsonElement element : array(data, "Tasks")) {
            JsonObject task = element.getAsJsonObject();
            if (!text(task, "TaskID").equals(taskId)) {
                continue;
            }
            for (JsonElement instance : array(task, "TaskInstances")) {
                if (instant(instance.getAsJsonObject()).equals(instant)) {
                    JsonObject category = new JsonObject();
                    category.addProperty("Value", status);
                    instance.getAsJsonObject().add("TaskStatus", category);
                    return true;
                }
            }
        }
        return false;
    }

    /** A seeded reminder group with its default (and personalized) time of day as today's dates. */
    private static JsonObject withTimes(JsonObject seededGroup) {
        JsonObject group = seededGroup.deepCopy();
        group.addProperty("DefaultTime", date(timeOfDay(group.remove("DefaultTimeInSeconds").getAsInt())));
        JsonElement personalized = group.remove("PersonalizedTimeInSeconds");
        if (personalized != null && !personalized.isJsonNull()) {
            group.addProperty("PersonalizedTime", date(timeOfDay(personalized.getAsInt())));
        }
        return group;
    }

    /** The task with its instances' due times, each instance's bucket being the patient's reminder group of that number. */
    private static JsonObject withDueTimes(JsonObject task, JsonArray groups, TimeZone zone) {
        JsonObject copy = task.deepCopy();
        for (JsonElement element : array(copy, "TaskInstances")) {
            JsonObject instance = element.getAsJsonObject();
            for (JsonElement group : groups) {
                if (instance.has("Bucket") && text(group.getAsJsonObject(), "Number").equals(text(instance.getAsJsonObject("Bucket"), "Number"))) {
                    instance.add("Bucket", withTimes(group.getAsJsonObject()));
                }
            }
            instance.addProperty("TaskInstant", instant(instance));
            instance.addProperty("DueTime", date(dueTime(instance, zone)));
            if (!instance.has("TaskStatus")) {
                JsonObject category = new JsonObject();
                category.addProperty("Value", 0);
                instance.add("TaskStatus", category);
            }
            instance.remove("DayOffset");
            instance.remove("SecondsOfDay");
        }
        return copy;
    }

    private static long dueTime(JsonObject instance, TimeZone zone) {
        Calendar due = startOfToday(zone);
        due.add(Calendar.DAY_OF_MONTH, instance.get("DayOffset").getAsInt());
        due.add(Calendar.SECOND, instance.get("SecondsOfDay").getAsInt());
        return due.getTimeInMillis();
    }

    /** The instance's identifier: its day offset and second of day. */
    private static String instant(JsonObject instance) {
        return instance.get("DayOffset").getAsInt() + "/" + instance.get("SecondsOfDay").getAsInt();
    }

    private static int status(JsonObject instance) {
        return instance.has("TaskStatus") ? instance.getAsJsonObject("TaskStatus").get("Value").getAsInt() : 0;
    }

    /** A reminder group's time of day (server zone) as sent: that clock time on the reference day 1840-12-31 UTC, which the app takes it from. */
    private static long timeOfDay(int seconds) {
        Calendar time = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
        time.clear();
        time.set(1840, Calendar.DECEMBER, 31);
        time.add(Calendar.SECOND, seconds);
        return time.getTimeInMillis();
    }

    private static long todayAt(int seconds, TimeZone zone) {
        Calendar time = startOfToday(zone);
        time.add(Calendar.SECOND, seconds);
        return time.getTimeInMillis();
    }

    /** The server's time zone, as the patient's to-do settings name it. */
    private static TimeZone serverZone(JsonObject data) {
        return TimeZone.getTimeZone(text(object(data, "TimeZoneSettings"), "ServerTimeZoneTitle"));
    }

    private static Calendar startOfToday(TimeZone zone) {
        Calendar today = Calendar.getInstance(zone);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return today;
    }

    private static String date(long millis) {
        return "/Date(" + millis + ")/";
    }

    private static Reply success(boolean success) {
        JsonObject reply = new JsonObject();
        reply.addProperty("Success", success);
        return Reply.json(reply);
    }

    private static JsonArray array(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonArray()) {
            object.add(name, new JsonArray());
        }
        return object.getAsJsonArray(name);
    }

    /** Copies what the patient sets (the Receive... flags, UseDailyDigest, the digest time), not the Is...Supported / CanChange... flags. */
    private static void patientSet(JsonObject from, JsonObject into) {
        for (Map.Entry<String, JsonElement> entry : from.entrySet()) {
            String name = entry.getKey();
            if (name.startsWith("Receive") || name.equals("UseDailyDigest") || name.equals("DailyDigestTimeUTC")) {
                into.add(name, entry.getValue());
            }
        }
    }

    private static JsonObject object(JsonObject object, String name) {
        if (!object.has(name) || !object.get(name).isJsonObject()) {
            object.add(name, new JsonObject());
        }
        return object.getAsJsonObject(name);
    }

    private static String text(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
