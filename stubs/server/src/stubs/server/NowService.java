// Server replacement used in place of the organisation's server: it is no part of the app.
// The patient's current visit and what belongs to it (JSON, seed section "now", per patient id:
// "Encounter" as the app reads it (NowContextID, ContactSerialNumber, UniqueContactIdentifier,
// Features with Name/Type/Activity, ...), "OnboardingMessage", "Schedule" (the
// inpatient events), "PatientTitles"/"EncounterTitles" and "Books" (per title id, the book's
// topics with their pages, keyed title^topic^page as the app reads an element's level) for
// education, and "Covid" (the COVID status)). Methods:
//   _2018 {index}/Now/GetCurrentContext: the visit and onboarding message;
//   _2019 {index}/Now/GetBadgeCount (Name, NowEncounterCSN, NowEncounterUCI): "BadgeCount" of that feature;
//     the education and results features' BadgeCount (in both) is counted from the state: the
//     visit's titles not read through, the patient's unread test results (TestResultService); the
//     two together are what the visit's card on the home feed tells as new to read (HomePageService);
//   _2018 {index}/EncounterSchedule/GetInpatientSchedule (NowEncounterCSN, NowEncounterUCI): {"Schedule": {"Events"}}
//     of the visit, none for another visit (a seeded "MinutesFromNow" gives the start instant);
//   _2019 {index}/EncounterSchedule/GetInpatient{Task,Surgery,Appointment,MedAdmin,User}EventDetails
//     (NowEncounterCSN, NowEncounterUCI, EventID): {"EventDetails": ...} the seeded "Details" of that event of the
//     visit, none for an unknown event;
//   _2019 {index}/Education/GetPatientTitles, GetEncounterTitles: the titles
//     ({"PatientEducationList": {"ChildEducationElements"}}), each marked complete once every page
//     of its book is done; GetPatientBook, GetEncounterBook (TitleID): the book's pages;
//     SetPageStatus (Entries of TitleKey and Status): gives each page with that ElementKey the
//     status, so later books and titles show the reader's progress;
//   _2020 {index}/InfectionControl/GetCovidStatus: the patient's COVID status.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class NowService implements Router.Service {
    /** Per patient id, the seeded visit data, changed in place by SetPageStatus. */
    private final Map<String, JsonObject> patients = new HashMap<>();
    private final TestResultService results;

    NowService(TestResultService results) {
        this.results = results;
    }

    @Override
    public void register(Router router, State state) {
        Map<String, JsonObject> seeded = state.read("now", new TypeToken<Map<String, JsonObject>>() { }.getType());
        if (seeded != null) {
            patients.putAll(seeded);
        }
        router.secured("Now/GetCurrentContext", request -> {
            JsonObject now = of(request);
            JsonObject reply = new JsonObject();
            JsonObject encounter = now.has("Encounter") ? now.getAsJsonObject("Encounter").deepCopy() : null;
            if (encounter != null && encounter.has("Features")) {
                for (JsonElement feature : encounter.getAsJsonArray("Features")) {
                    Integer count = badge(id(request), text(feature.getAsJsonObject(), "Activity"));
                    if (count != null) {
                        feature.getAsJsonObject().addProperty("BadgeCount", count);
                    }
                }
            }
            reply.add("Encounter", encounter);
            reply.add("OnboardingMessage", now.get("OnboardingMessage"));
            return Reply.json(reply);
        });
        router.secured("Now/GetBadgeCount", request -> {
            Integer count = visit(request) == null ? null : badge(id(request), text(request.json(), "Name"));
            JsonObject reply = new JsonObject();
            reply.addProperty("BadgeCount", count == null ? 0 : count);
            return Reply.json(reply);
        });
        router.secured("EncounterSchedule/GetInpatientSchedule", request -> {
            JsonObject schedule = new JsonObject();
            JsonObject now = of(request);
            JsonArray events = new JsonArray();
            if (visit(request) != null && now.has("Schedule")) {
                // A seeded event's "MinutesFromNow" becomes its start instant, so the visit's
                // timeline always falls in the days the app asks for.
                for (JsonElement seededEvent : now.getAsJsonArray("Schedule")) {
                    JsonObject event = seededEvent.getAsJsonObject().deepCopy();
                    if (event.has("MinutesFromNow")) {
                        long start = System.currentTimeMillis() + event.remove("MinutesFromNow").getAsLong() * 60000L;
                        event.addProperty("StartInstant", "/Date(" + start + ")/");
                    }
                    events.add(event);
                }
            }
            schedule.add("Events", events);
            JsonObject reply = new JsonObject();
            reply.add("Schedule", schedule);
            return Reply.json(reply);
        });
        for (String kind : new String[] {"Task", "Surgery", "Appointment", "MedAdmin", "User"}) {
            router.secured("EncounterSchedule/GetInpatient" + kind + "EventDetails", request -> {
                JsonObject reply = new JsonObject();
                JsonObject now = of(request);
                String id = text(request.json(), "EventID");
                if (visit(request) != null && now.has("Schedule")) {
                    for (JsonElement event : now.getAsJsonArray("Schedule")) {
                        if (event.getAsJsonObject().has("Details") && id != null && id.equals(text(event.getAsJsonObject(), "EventId"))) {
                            reply.add("EventDetails", event.getAsJsonObject().get("Details"));
                        }
                    }
                }
                return Reply.json(reply);
            });
        }
        router.secured("Education/GetPatientTitles", request -> titles(of(request), "PatientTitles"));
        router.secured("Education/GetEncounterTitles", request -> titles(of(request), "EncounterTitles"));
        Router.Handler book = request -> {
            JsonObject books = of(request).has("Books") ? of(request).getAsJsonObject("Books") : new JsonObject();
            JsonElement pages = books.get(text(request.json(), "TitleID"));
            JsonObject list = new JsonObject();
            list.add("ChildEducationElements", pages == null ? new JsonArray() : pages);
            JsonObject reply = new JsonObject();
            reply.add("PatientEducationList", list);
            return Reply.json(reply);
        };
        router.secured("Education/GetPatientBook", book);
        router.secured("Education/GetEncounterBook", book);
        router.secured("Education/SetPageStatus", request -> {
            JsonObject now = of(request);
            JsonElement entries = request.json().get("Entries");
            if (entries != null && entries.isJsonArray() && now.has("Books")) {
                synchronized (patients) {
                    for (JsonElement entry : entries.getAsJsonArray()) {
                        String key = text(entry.getAsJsonObject(), "TitleKey");
                        String status = text(entry.getAsJsonObject(), "Status");
                        for (Map.Entry<String, JsonElement> title : now.getAsJsonObject("Books").entrySet()) {
                            setStatus(title.getValue().getAsJsonArray(), key, status);
                        }
                    }
                }
            }
            return Reply.ok();
        });
        router.secured("InfectionControl/GetCovidStatus", request -> {
            JsonObject now = of(request);
            return now.has("Covid") ? Reply.json(now.get("Covid")) : Reply.json(new JsonObject());
        });
    }

    private JsonObject of(Request request) {
        return of(id(request));
    }

    private JsonObject of(String patientId) {
        JsonObject now = patientId == null ? null : patients.get(patientId);
        return now == null ? new JsonObject() : now;
    }

    private static String id(Request request) {
        return request.patient() == null ? null : request.patient().id;
    }

    /** The home feed card's news of the patient's visit: its titles and results not read yet; null when none. */
    String whatsNew(String patientId) {
        int count = badge(patientId, "WB_EDUCATION") + badge(patientId, "WB_RESULTS");
        return count == 0 ? null : count + (count == 1 ? " new thing to read" : " new things to read");
    }

    /** The patient's visit, when the request names it by its CSN and UCI (or names none). */
    private JsonObject visit(Request request) {
        JsonObject now = of(request);
        if (!now.has("Encounter")) {
            return null;
        }
        JsonObject encounter = now.getAsJsonObject("Encounter");
        String csn = text(request.json(), "NowEncounterCSN");
        String uci = text(request.json(), "NowEncounterUCI");
        return (csn.isEmpty() || csn.equals(text(encounter, "ContactSerialNumber")))
                && (uci.isEmpty() || uci.equals(text(encounter, "UniqueContactIdentifier"))) ? encounter : null;
    }

    /** A feature's badge from the state: the visit's education titles not read through, unread results; null for other features. */
    private Integer badge(String patientId, String activity) {
        if ("WB_EDUCATION".equalsIgnoreCase(activity)) {
            int unread = 0;
            for (JsonElement title : titleList(of(patientId), "EncounterTitles")) {
                unread += text(title.getAsJsonObject(), "IsTitleComplete").equals("true") ? 0 : 1;
            }
            return unread;
        }
        if ("WB_RESULTS".equalsIgnoreCase(activity)) {
            return patientId == null ? 0 : results.unread(patientId).size();
        }
        return null;
    }

    private Reply titles(JsonObject now, String section) {
        JsonObject list = new JsonObject();
        list.add("ChildEducationElements", titleList(now, section));
        JsonObject reply = new JsonObject();
        reply.add("PatientEducationList", list);
        return Reply.json(reply);
    }

    /** The section's titles, each marked complete once every page of its book is done. */
    private JsonArray titleList(JsonObject now, String section) {
        JsonArray titles = new JsonArray();
        if (now.has(section)) {
            synchronized (patients) {
                for (JsonElement element : now.getAsJsonArray(section)) {
                    JsonObject title = element.getAsJsonObject().deepCopy();
                    JsonElement pages = now.has("Books") ? now.getAsJsonObject("Books").get(text(title, "ElementId")) : null;
                    if (pages != null && pages.getAsJsonArray().size() > 0) {
                        title.addProperty("IsTitleComplete", allDone(pages.getAsJsonArray()));
                    }
                    titles.add(title);
                }
            }
        }
        return titles;
    }

    private static void setStatus(JsonArray elements, String key, String status) {
        for (JsonElement element : elements) {
            JsonObject page = element.getAsJsonObject();
            if (key.equals(text(page, "ElementKey"))) {
                JsonObject entry = new JsonObject();
                entry.addProperty("Status", status);
                JsonArray statuses = new JsonArray();
                statuses.add(entry);
                page.add("StatusList", statuses);
            }
            if (page.has("ChildEducationElements")) {
                setStatus(page.getAsJsonArray("ChildEducationElements"), key, status);
            }
        }
    }

    private static boolean allDone(JsonArray elements) {
        for (JsonElement element : elements) {
            JsonObject page = element.getAsJsonObject();
            if (page.has("ChildEducationElements") && page.getAsJsonArray("ChildEducationElements").size() > 0) {
                if (!allDone(page.getAsJsonArray("ChildEducationElements"))) {
                    return false;
                }
            } else {
                JsonArray statuses = page.has("StatusList") ? page.getAsJsonArray("StatusList") : new JsonArray();
                if (statuses.size() == 0 || !"2".equals(text(statuses.get(statuses.size() - 1).getAsJsonObject(), "Status"))) {
                    return false;
                }
            }
        }
        return true;
    }

    private static String text(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
