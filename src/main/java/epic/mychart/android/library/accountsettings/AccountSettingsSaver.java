package epic.mychart.android.library.accountsettings;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.io.IOException;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.prelogin.WebServer;
import epic.mychart.android.library.pushnotifications.RegistrationIntentService;
import epic.mychart.android.library.utilities.MyChartFileUtil;
import epic.mychart.android.library.utilities.ResponseListener;
import epic.mychart.android.library.utilities.ServiceRequest;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ThisDeviceStore;
import epic.mychart.android.library.utilities.XmlWriter;

/**
 * Reads and saves the account settings of this device: passcode and fingerprint login, the
 * devices of the account and push notifications.
 */
public final class AccountSettingsSaver
{
    private static final ServiceRequest.ServiceType SERVICE = ServiceRequest.ServiceType.MyChart_2014_Service;

    private AccountSettingsSaver() {}

    /**
     * Told whether a request that changes the devices of the account succeeded.
     */
    public interface SaveCallback
    {
        void onSucceeded();

        void onFailed();

        void onError(ServerResponse error);
    }

    /**
     * Told whether this device's push settings were saved.
     */
    public interface SaveDeviceCallback
    {
        void onSave();

        void onFailSave();

        void OnServerError(ServerResponse response);
    }

    /**
     * Gets the reply (an AddDeviceResponse) to adding this device for passcode or fingerprint login.
     */
    public interface AddDeviceListener extends ResponseListener<String>
    {
        @Override
        void onResponse(String response);

        @Override
        void onError(ServerResponse error);
    }

    public interface PlayServicesCallback
    {
        void onPlayServicesNotFound();
    }

    public interface DeviceLoadListener
    {
        void onDeviceLoaded(ItemCollection<Device> devices);

        void onDeviceNotLoaded(ServerResponse serverResponse);
    }

    /**
     * The settings are set up after the password is verified; a user without a password (a SAML
     * login) can use them only where the server lets secondary logins skip the password.
     */
    public static boolean isEnabled()
    {
        return !Session.isLoggedInWithSaml()
                || Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.ENABLE_SECONDARY_LOGIN_WITHOUT_PASSWORD);
    }

    public static boolean isPasscodeEnabled(WebServer server)
    {
        return ThisDeviceStore.hasPasscodeForUser(server.getOrganizationId());
    }

    public static boolean isFingerprintEnabled(Context context, WebServer server)
    {
        return ThisDeviceStore.isFingerprintEnabledForUser(server.getOrganizationId());
    }

    /**
     * The login screen offers the fingerprint at once where it is set up for this server.
     */
    public static boolean shouldShowFingerprintPrompt(Context context, WebServer server)
    {
        return !server.isSecondaryLoginDisabled() && MyChartFileUtil.isFingerprintAvailable(context)
                && isFingerprintEnabled(context, server);
    }

    public static boolean isPushSupported()
    {
        return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PUSH_NOTIFICATIONS);
    }

    public static boolean isNotificationPreferencesEnabled()
    {
        return Session.hasFeature2016(AuthenticateResponse.NotificationFeatureFlags.PREFERENCES_EDIT);
    }

    public static boolean canChangePassword()
    {
        return Session.hasFeature2017(AuthenticateResponse.SecondaryFeatureFlags.PASSWORD_SERVICES);
    }

    /**
     * @return whether the app may use the device's location
     */
    public static boolean checkLocationServices(Context context, boolean askToResolve)
    {
        return context != null && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Registers the device for passcode or fingerprint login with the user's password.
     */
    public static void addDevice(String username, String password, Device device, AddDeviceListener listener)
    {
        ServiceRequest<String> request = new ServiceRequest<>(listener);
        request.setServiceType(SERVICE);
        try {
            XmlWriter writer = startRequest("AddDeviceRequest");
            writer.writeElement("Username", username);
            writer.writeElement("Password", password);
            writeDevice(writer, device);
            request.sendRequest("devices/add", endRequest(writer, "AddDeviceRequest"), -1);
        } catch (IOException e) {
            listener.onError(new ServerResponse(e));
        }
    }

    /**
     * Saves this device's push token and push state with the server.
     *
     * @param update whether the server has had this device registered before
     */
    public static void saveDevice(final Device device, boolean update, final SaveDeviceCallback callback)
    {
        ServiceRequest<String> request = new ServiceRequest<>(new SaveResponseHandler(new SaveCallback() {
            @Override
            public void onSucceeded()
            {
                Device.saveToken(device.getToken());
                Device.saveDeviceState(device.getDeviceState());
                callback.onSave();
            }

            @Override
            public void onFailed()
            {
                callback.onFailSave();
            }

            @Override
            public void onError(ServerResponse error)
            {
                callback.OnServerError(error);
            }
        }));
        request.setServiceType(SERVICE);
        try {
            XmlWriter writer = startRequest("SaveDeviceRequest");
            writeDevice(writer, device);
            writer.writeElement("Token", device.getToken());
            writer.writeElement("PushEnabled", Boolean.toString(device.getDeviceState() == Device.DeviceState.ON));
            writer.writeElement("Update", Boolean.toString(update));
            request.sendRequest("devices/settings", endRequest(writer, "SaveDeviceRequest"), -1);
        } catch (IOException e) {
            callback.OnServerError(new ServerResponse(e));
        }
    }

    /**
     * Removes a device of the account: it can no longer log in by passcode or fingerprint nor get
     * push messages. A null device removes all of them.
     */
    static void removeDevice(Device device, SaveCallback callback)
    {
        ServiceRequest<String> request = new ServiceRequest<>(new SaveResponseHandler(callback));
        request.setServiceType(SERVICE);
        try {
            XmlWriter writer = startRequest("RemoveDeviceRequest");
            if (device != null) {
                writer.writeElement("DeviceID", device.getDeviceId());
            }
            request.sendRequest("devices/remove", endRequest(writer, "RemoveDeviceRequest"), -1);
        } catch (IOException e) {
            callback.onError(new ServerResponse(e));
        }
    }

    /**
     * Loads the devices of the account.
     */
    public static void loadDevice(final DeviceLoadListener listener)
    {
        ServiceRequest<ItemCollection<Device>> request = new ServiceRequest<>(new ResponseListener<ItemCollection<Device>>() {
            @Override
            public void onResponse(ItemCollection<Device> devices)
            {
                listener.onDeviceLoaded(devices);
            }

            @Override
            public void onError(ServerResponse error)
            {
                listener.onDeviceNotLoaded(error);
            }
        });
        request.setServiceType(SERVICE);
        request.executeCollectionRequest("devices", null, Device.class, "Device");
    }

    /**
     * Gets a push token for this device (the registration service saves it with the server and
     * broadcasts the result); without Google Play services the callback is told instead.
     *
     * @param showError whether the user is shown how to get Google Play services
     */
    public static void registerDevice(Context context, boolean showError, PlayServicesCallback callback)
    {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int result = availability.isGooglePlayServicesAvailable(context);
        if (result != ConnectionResult.SUCCESS) {
            if (showError && context instanceof Activity && availability.isUserResolvableError(result)) {
                availability.getErrorDialog((Activity) context, result, 0).show();
            }
            callback.onPlayServicesNotFound();
            return;
        }
        RegistrationIntentService.enqueue(context, new Intent(context, RegistrationIntentService.class));
    }

    private static XmlWriter startRequest(String tag) throws IOException
    {
        XmlWriter writer = new XmlWriter(SERVICE);
        writer.startDocumentUtf8();
        writer.startTag(tag);
        return writer;
    }

    private static String endRequest(XmlWriter writer, String tag) throws IOException
    {
        writer.endTag(tag);
        writer.endDocument();
        return writer.toString();
    }

    private static void writeDevice(XmlWriter writer, Device device) throws IOException
    {
        writer.writeElement("DeviceID", device.getDeviceId());
        writer.writeElement("Name", device.getName());
        writer.writeElement("Description", device.getDescription());
    }
}
