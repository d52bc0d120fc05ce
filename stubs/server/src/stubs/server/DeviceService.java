// Server replacement used in place of the organisation's server: it is no part of the app.
// Devices of an account (AccountSettingsSaver): "devices" lists them (<Device> with DeviceID, Name,
// Description, PushEnabled); "devices/add" (AddDeviceRequest: Username, Password, DeviceID, Name,
// Description) checks the password, keeps the device and answers an AddDeviceResponse with Status
// and the Token the device logs in with (LoginService takes it in place of the password); "devices/settings" (SaveDeviceRequest: the device, Token,
// PushEnabled) keeps its push token and state; "devices/remove" (RemoveDeviceRequest, DeviceID or
// none for all) removes it. Changes answer <Success>true</Success>.
package stubs.server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

final class DeviceService implements Router.Service {
    static final class Device {
        String id;
        String name;
        String description;
        String token;
        String pushToken;
        boolean pushEnabled;
    }

    private Map<String, List<Device>> devices = new HashMap<>();

    @Override
    public void register(Router router, State state) {
        Map<String, List<Device>> seeded = state.read("devices", new TypeToken<Map<String, List<Device>>>() { }.getType());
        if (seeded != null) {
            devices = seeded;
        }
        router.secured("devices", request -> {
            Xml xml = Xml.root("GetDevicesResponse", request.namespace());
            for (Device device : of(request)) {
                xml.open("Device").el("DeviceID", device.id).el("Name", device.name)
                        .el("Description", device.description).el("PushEnabled", device.pushEnabled).close();
            }
            return Reply.xml(xml);
        });
        router.secured("devices/add", request -> {
            State.Account account = request.account();
            boolean ok = account.username.equalsIgnoreCase(request.element("Username"))
                    && account.password.equals(request.element("Password"));
            Xml xml = Xml.root("AddDeviceResponse", request.namespace());
            if (!ok) {
                return Reply.xml(xml.el("Status", "Failed"));
            }
            Device device = find(request, request.element("DeviceID"));
            device.token = UUID.randomUUID().toString();
            account.deviceTokens.put(device.id, device.token);
            return Reply.xml(xml.el("Status", "Success").el("Token", device.token));
        });
        router.secured("devices/settings", request -> {
            Device device = find(request, request.element("DeviceID"));
            device.pushToken = request.element("Token");
            device.pushEnabled = Boolean.parseBoolean(request.element("PushEnabled"));
            return success(request, "SaveDeviceResponse");
        });
        router.secured("devices/remove", request -> {
            String id = request.element("DeviceID");
            if (id == null) {
                of(request).clear();
                request.account().deviceTokens.clear();
            } else {
                of(request).removeIf(device -> device.id.equals(id));
                request.account().deviceTokens.remove(id);
            }
            return success(request, "RemoveDeviceResponse");
        });
    }

    private List<Device> of(Request request) {
        return devices.computeIfAbsent(request.account().username, key -> new ArrayList<>());
    }

    /** The account's device of that id, kept from now on if it was not known yet. */
    private Device find(Request request, String id) {
        for (Device device : of(request)) {
            if (device.id.equals(id)) {
                return device;
            }
        }
        Device device = new Device();
        device.id = id;
        device.name = request.element("Name");
        device.description = request.element("Description");
        of(request).add(device);
        return device;
    }

    private static Reply success(Request request, String root) {
        return Reply.xml(Xml.root(root, request.namespace()).el("Success", true));
    }
}
