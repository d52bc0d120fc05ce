// Server replacement used in place of the organisation's server: it is no part of the app.
// The home page (JSON, below <rest>_2019): "homepage/getmenus" answers the menus and quick links
// of every person of the account (lists of {"Key": the person's AccountID, "Value": ..}), "homepage/getmixeditemfeed"
// the feed of each of them ({"Subjects": [{"AccountID", "FeedItems", "ExploreMoreGroupItem"}]}), and
// "homepage/<patient index>/<action>" the feed's posts: DismissFeedItem?Identifier=.. drops an
// item, FastPassOffer?Identifier=..&Response=Accept|Decline answers a FastPass offer (accept
// marks the offer accepted, decline drops it), and the audits (AuditFeedItemAction,
// AuditExploreMoreAction, AuditExploreMoreView) are taken and answered. Feed items are kept as
// the JSON objects the app reads (__type, DisplayText, PrimaryAction, ...), seeded per patient id
// from the "homePage" section. A menu item or quick link seeded with a "Security" point is sent only
// to the persons who have it, and one seeded with an "UnlessSecurity" point only to those who lack
// it (web scheduling gives way to native scheduling, as in AppointmentService.getSchedulingMode).
// A visit's card (MyChartNowFeedItem) tells what is new to read in it (WhatsNewDisplayText),
// counted from the state as the visit's badges are (NowService).
// The feed's reply names the patient's linked organisations whose link fails in the
// COMMUNITY_LINK_STATUS header ("ID^Name^LinkStatus^LogoUrl", joined with "~"; CommunityService.failing),
// sent only when one fails (the app reads an empty header as one unnamed organisation that fails).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomePageService implements Router.Service {
    static final class Seed {
        Map<String, List<JsonObject>> feeds = new LinkedHashMap<>();
        /** The explore-more group shown above a patient's feed, by patient id. */
        Map<String, JsonObject> exploreMore = new LinkedHashMap<>();
        JsonArray menus = new JsonArray();
        JsonArray shortcuts = new JsonArray();
        String menuTitle;
    }

    private Seed seed = new Seed();
    private final NowService now;
    private final CommunityService community;

    HomePageService(NowService now, CommunityService community) {
        this.now = now;
        this.community = community;
    }

    @Override
    public void register(Router router, State state) {
        Seed seeded = state.read("homePage", Seed.class);
        if (seeded != null) {
            seed = seeded;
        }
        router.secured("homepage/getmenus", request -> {
            JsonArray menus = new JsonArray();
            JsonArray shortcuts = new JsonArray();
            JsonArray titles = new JsonArray();
            for (State.Patient patient : state.patientsOf(request.account())) {
                menus.add(entry(patient.accountId, allowed(seed.menus.deepCopy(), patient)));
                shortcuts.add(entry(patient.accountId, allowedItems(seed.shortcuts.deepCopy(), patient)));
                titles.add(entry(patient.accountId, new com.google.gson.JsonPrimitive(seed.menuTitle)));
            }
            JsonObject reply = new JsonObject();
            reply.add("Menus", menus);
            reply.add("Shortcuts", shortcuts);
            reply.add("MenuTitlesDisplayText", titles);
            return Reply.json(reply);
        });
        router.secured("homepage/getmixeditemfeed", request -> {
            JsonArray subjects = new JsonArray();
            for (State.Patient patient : state.patientsOf(request.account())) {
                JsonObject subject = new JsonObject();
                subject.addProperty("AccountID", patient.accountId);
                JsonArray items = new JsonArray();
                for (JsonObject item : feedOf(patient)) {
                    if ("MyChartNowFeedItem".equals(item.get("__type").getAsString())) {
                        item.addProperty("WhatsNewDisplayText", now.whatsNew(patient.id));
                    }
                    items.add(item);
                }
                subject.add("FeedItems", items);
                subject.add("ExploreMoreGroupItem", seed.exploreMore.get(patient.id));
                subjects.add(subject);
            }
            JsonObject reply = new JsonObject();
            reply.add("Subjects", subjects);
            // The app shows a banner for linked organisations whose status is not 1.
            List<String> failing = new ArrayList<>();
            for (CommunityService.Organization organization : community.failing(request.patient())) {
                failing.add(organization.id + "^" + organization.name + "^" + organization.linkStatus + "^");
            }
            Reply feed = Reply.json(reply);
            return failing.isEmpty() ? feed : feed.header("COMMUNITY_LINK_STATUS", String.join("~", failing));
        });
        router.secured("homepage", request -> {
            if (request.args().size() < 2) {
                return Reply.status(404, "No home page action");
            }
            List<State.Patient> patients = state.patientsOf(request.account());
            int index = Integer.parseInt(request.arg(0));
            State.Patient patient = patients.get(index < 0 || index >= patients.size() ? 0 : index);
            String action = request.arg(1);
            Map<String, String> query = request.query();
            if (action.startsWith("Audit")) {
                return Reply.json(new JsonObject());
            }
            if (action.equalsIgnoreCase("DismissFeedItem")) {
                feedOf(patient).remove(find(patient, query.get("Identifier")));
                return Reply.json(new JsonObject());
            }
            if (action.equalsIgnoreCase("FastPassOffer")) {
                return fastPass(patient, query.get("Identifier"), "Accept".equalsIgnoreCase(query.get("Response")));
            }
            return Reply.status(404, "No such home page action: " + action);
        });
    }

    /** One entry of a keyed list, as the app reads its maps: {"Key": .., "Value": ..}. */
    private static JsonObject entry(String key, JsonElement value) {
        JsonObject entry = new JsonObject();
        entry.addProperty("Key", key);
        entry.add("Value", value);
        return entry;
    }

    /** The menus without the items seeded with a "Security" point the patient lacks. */
    private static JsonArray allowed(JsonArray menus, State.Patient patient) {
        for (JsonElement menu : menus) {
            allowedItems(menu.getAsJsonObject().getAsJsonArray("Items"), patient);
        }
        return menus;
    }

    /** The items (of a menu, or the quick links) without those seeded with a "Security" point the patient lacks or an "UnlessSecurity" point he has. */
    private static JsonArray allowedItems(JsonArray items, State.Patient patient) {
        for (int i = items.size() - 1; i >= 0; i--) {
            JsonElement security = items.get(i).getAsJsonObject().get("Security");
            JsonElement unless = items.get(i).getAsJsonObject().get("UnlessSecurity");
            if (security != null && !patient.enabledFeatures.contains(security.getAsString())
                    || unless != null && patient.enabledFeatures.contains(unless.getAsString())) {
                items.remove(i);
            }
        }
        return items;
    }

    private List<JsonObject> feedOf(State.Patient patient) {
        return seed.feeds.computeIfAbsent(patient.id, id -> new ArrayList<>());
    }

    private JsonObject find(State.Patient patient, String identifier) {
        for (JsonObject item : feedOf(patient)) {
            JsonElement id = item.get("Identifier");
            if (id != null && id.getAsString().equals(identifier)) {
                return item;
            }
        }
        return null;
    }

    private Reply fastPass(State.Patient patient, String identifier, boolean accept) {
        JsonObject offer = find(patient, identifier);
        JsonObject reply = new JsonObject();
        reply.addProperty("RequestType", accept ? 1 : 2);
        if (offer == null || offer.get("Status").getAsInt() != 0) {
            reply.addProperty("ResponseStatus", 0);
            reply.addProperty("StatusDisplayText", "This offer is no longer available.");
            return Reply.json(reply);
        }
        if (accept) {
            offer.addProperty("Status", 1);
            offer.addProperty("HeaderDisplayText", "Your appointment has been moved.");
            offer.remove("PrimaryAction");
            offer.remove("SecondaryAction");
            reply.addProperty("StatusDisplayText", "Your appointment has been moved.");
        } else {
            feedOf(patient).remove(offer);
        }
        reply.addProperty("ResponseStatus", 1);
        reply.add("FastPassFeedItem", offer.deepCopy());
        return Reply.json(reply);
    }
}
