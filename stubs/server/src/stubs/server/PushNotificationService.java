// Server replacement used in place of the organisation's server: it is no part of the app.
// Details of a push message (PushNotificationServiceProvider, JSON; seed section
// "pushNotifications": per PushNotificationID, its FocusWPR and DeepLinkURL):
//   _2019 pushnotification/pushnotificationDetails (PushNotificationID): {"PushNotification":
//   {PushNotificationID, FocusWPR, DeepLinkURL}}, only the id for an unknown message.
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
            if (id != null && notifications.containsKey(id.getAsString())) {
                details = notifications.get(id.getAsString()).deepCopy();
            }
            details.add("PushNotificationID", id);
            JsonObject reply = new JsonObject();
            reply.add("PushNotification", details);
            return Reply.json(reply);
        });
    }
}
