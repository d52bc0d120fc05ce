/*
 * Models one device of the account, either read from the server's XML by parse or built for this
 * device. Static methods keep this device's push token, push state and flags in the system
 * preference store under fixed keys. Those values describe the device the app runs on, not any
 * particular instance, and the three-argument constructor takes its push state from them. The
 * settings saver writes the token and state here only after the server accepts a save.
 */
package epic.mychart.android.library.accountsettings;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import epic.mychart.android.library.custominterfaces.XmlReadable;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.TextHelper;
import epic.mychart.android.library.utilities.XmlUtils;

/**
 * A device the user logs in from: its id and how it is shown in the list of devices, its push
 * token and whether push notifications are on for it.
 */
public class Device implements XmlReadable
{
    /**
     * Whether push notifications are on for a device; UNKNOWN until this device first registers.
     */
    public enum DeviceState
    {
        UNKNOWN,
        ON,
        OFF
    }

    /**
     * Fixed keys in the system preference store; renaming one loses any value saved under the old
     * key.
     */
    private static final String KEY_STATE = "epic.mychart.android.library.accountsettings.Device#state";
    private static final String KEY_TOKEN = "epic.mychart.android.library.accountsettings.Device#token";
    private static final String KEY_ENABLED = "epic.mychart.android.library.accountsettings.Device#enabled";
    private static final String KEY_SYNCED = "epic.mychart.android.library.accountsettings.Device#synced";

    private String deviceId;
    private String description;
    private String name;
    /**
     * Starts as an empty string rather than null, and parse never sets it, so a device read from
     * the server keeps it empty.
     */
    private String token = "";
    private DeviceState deviceState;

    public Device()
    {
        // A device read from XML starts UNKNOWN and becomes ON or OFF only if its element has a
        // pushenabled child.
        deviceState = DeviceState.UNKNOWN;
    }

    public Device(String deviceId, String description, String name)
    {
        this.deviceId = deviceId;
        this.description = description;
        this.name = name;
        // The push state is this device's saved one, whatever id is passed in.
        this.deviceState = getSavedState();
    }

    public String getDeviceId()
    {
        return deviceId;
    }

    public String getDescription()
    {
        return description;
    }

    public String getName()
    {
        return name;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public DeviceState getDeviceState()
    {
        return deviceState;
    }

    public void setState(DeviceState deviceState)
    {
        this.deviceState = deviceState;
    }

    @Override
    public void parse(XmlPullParser parser, String endTag) throws XmlPullParserException, IOException
    {
        int event = parser.getEventType();
        while (XmlUtils.isWithinElement(parser, event, endTag)) {
            if (event == XmlPullParser.START_TAG) {
                String tag = TextHelper.toLowercase(XmlUtils.getLocalName(parser));
                // Tag names are lowercased before matching, so element case does not matter;
                // unknown elements are skipped.
                if (tag.equals("deviceid")) {
                    deviceId = parser.nextText();
                } else if (tag.equals("description")) {
                    description = parser.nextText();
                } else if (tag.equals("name")) {
                    name = parser.nextText();
                } else if (tag.equals("pushenabled")) {
                    // Only "true" in any case, after trimming, gives ON; any other text gives OFF.
                    deviceState = Boolean.parseBoolean(parser.nextText().trim()) ? DeviceState.ON : DeviceState.OFF;
                }
            }
            event = parser.next();
        }
    }

    /**
     * The push state of this device, as saved on it.
     */
    static DeviceState getSavedState()
    {
        // Falls back to UNKNOWN when nothing is saved; the stored text must be a DeviceState name
        // or valueOf throws.
        return DeviceState.valueOf(PreferenceStore.getSystemString(KEY_STATE, DeviceState.UNKNOWN.name()));
    }

    public static void saveDeviceState(DeviceState state)
    {
        PreferenceStore.setSystemString(KEY_STATE, state.name());
    }

    public static String getStoredToken()
    {
        // Gives an empty string when no token has been saved.
        return PreferenceStore.getSystemString(KEY_TOKEN, "");
    }

    static void saveToken(String token)
    {
        PreferenceStore.setSystemString(KEY_TOKEN, token);
    }

    /**
     * Whether this device has been registered for push notifications with the server.
     */
    public static boolean isEnabled()
    {
        return PreferenceStore.getSystemBoolean(KEY_ENABLED);
    }

    public static void setEnabled(boolean enabled)
    {
        PreferenceStore.setSystemBoolean(KEY_ENABLED, enabled);
    }

    public static void setSynced(boolean synced)
    {
        PreferenceStore.setSystemBoolean(KEY_SYNCED, synced);
    }
}
