// Server replacement used in place of the organisation's server: it is no part of the app.
// Details of a push message (PushNotificationServiceProvider, JSON; seed section
// "pushNotifications": per PushNotificationID, its FocusWPR and DeepLinkURL):
//   _2019 pushnotification/pushnotificationDetails (PushNotificationID): {"PushNotification":
//   {PushNotificationID, FocusWPR, DeepLinkURL}} when its FocusWPR is a patient of the calling
//   account, else (an unknown message or another account's) only the id.
package stubs.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

final class PushNotificationService implements Router.Service {
    private final Map<String, JsonObject> notifications = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, JsonObject> seeded = state.read("pushNotifications", new TypeToken<Map<String, JsonObject>>() { }.getType());
        if (seeded != null) {
            notifications.putAll(seeded);
        }
        router.secured("pushnotification/pushnotificationDetails", request -> {
            JsonElement id = request.json().get("PushNotificationID");
            JsonObject details = new JsonObject();
            if (id != null && notifications.containsKey(id.getAsString()) && isCallers(request, notifications.get(id.getAsString()))) {
                details = notifications.get(id.getAsString()).deepCopy();
            }
            details.add("PushNotificationID", id);
            JsonObject reply = new JsonObject();
            reply.add("PushNotification", details);
            return Reply.json(reply);
        });
    }

    /** Whether the notification is about a patient the calling account reaches (its own record or a proxy subject). */
    private static boolean isCallers(Request request, JsonObject notification) {
        JsonElement focus = notification.get("FocusWPR");
        return focus != null && request.state().patientsOf(request.account()).contains(request.state().patient(focus.getAsString()));
    }
}
