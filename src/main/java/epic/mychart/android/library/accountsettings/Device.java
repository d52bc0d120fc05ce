package epic.mychart.android.library.accountsettings;

/**
 * A device the user logs in from: its id and how it is shown in the list of devices.
 */
public class Device
{
    private final String deviceId;
    private final String description;
    private final String name;

    public Device(String deviceId, String description, String name)
    {
        this.deviceId = deviceId;
        this.description = description;
        this.name = name;
    }

    public String getDeviceId()
    {
        return deviceId;
    }
}
