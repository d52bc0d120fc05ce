package epic.mychart.android.library.pushnotifications;

import androidx.annotation.Nullable;

import epic.mychart.android.library.utilities.TextHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the push notification data.
 *
 */
public class PushNotificationData
{
    /**
     * The order sets priority: findIdKey returns the first of these keys that is present.
     */
    private final String[] idKeys = { "mid", "orderid", "csn", "dat", "ltkid", "ltkinst" };

    private final Map<String,String> extras;
    private String orgId = "";
    private String pnidServer = "";

    private static PushNotificationData instance;

    /**
     * Constructor that initializes the variables.
     *
     */
    private PushNotificationData() {
        this.extras = new HashMap<>();
    }

    /**
     * Retrieve the singleton instance
     * @return The singleton object.  Only one will be created for each lifecycle of the application.
     */
    public static PushNotificationData getInstance() {
        if (PushNotificationData.instance == null) {
            PushNotificationData.instance = new PushNotificationData();
        }

        return PushNotificationData.instance;
    }

    /**
     * Retrieve the extra value for the given key
     * @param key The key to check in the map
     * @return The extra value for the given key
     */
    public String getExtra(String key) {
        return extras.get(key);
    }

    /**
     * Sets the URL state with the specified deep link URL.
     * @param deepLinkUrl The deep link URL string.
     */
    public void setUrl(String deepLinkUrl)
    {
        // A null or empty URL removes the "url" entry instead of storing an empty one.
        if (TextHelper.isNullOrEmpty(deepLinkUrl))
        {
            removeUrl();
        }
        else
        {
            this.extras.put("url", deepLinkUrl);
        }
    }

    /**
     * Sets the PNID server value, or clears it if empty.
     * @param pnidServer The PNID server string.
     */
    public void setPnidServer(String pnidServer)
    {

        if (TextHelper.isNullOrEmpty(pnidServer))
        {
            clearPnidServer();
        }
        else
        {
            this.pnidServer = pnidServer;
        }
    }

    /**
     * Sets the org Id, or clears it if empty.
     * @param orgid The org Id string.
     */
    public void setOrgId(String orgid)
    {

        if (TextHelper.isNullOrEmpty(orgid))
        {
            clearOrgId();
        }
        else
        {
            this.orgId = orgid;
        }
    }

    /**
     * Retrieve the value for a key that is one of the known ID keys.
     * @return The value for the ID key, or null if none exists
     * @see PushNotificationData#findIdKey()
     */
    public String getIdValue() {
        // When no ID key is present, this looks up "" and so returns null, unless an extra is
        // stored under an empty key.
        return extras.get(findIdKey());
    }

    /**
     * Find the first ID key represented in the map.
     * @return The first ID key found
     */
    public String findIdKey() {
        for (String key : idKeys) {
            if (extras.containsKey(key)) {
                return key;
            }
        }

        // If we didn't match anything, return an empty string
        return "";
    }

    /**
     * Retrieves a push notification state's PNID server
     */
    public String getPnidServer()
    {
        return pnidServer;
    }

    /**
     * Retrieves a push notification state's org Id
     */
    public String getOrgId()
    {
        return orgId;
    }

    /**
     * Returns the value associated with the WPR id.
     * @return The WPR id associated with the push notification, if any.
     */
    @Nullable
    public String getWprId(){
        return extras.get("wprid");
    }

    /**
     * Returns the url associated with the push notification.
     * @return The url string associated with the push notification, if any.
     */
    @Nullable
    public String getUrl()
    {
        return extras.get("url");
    }

    /**
     * Returns the feature information associated with the push notification.
     * @return The feature string representation associated with the push notification, if any.
     */
    @Nullable
    public String getFeature()
    {
        return extras.get("feature");
    }

    /**
     * Clears the URL state.
     */
    public void removeUrl()
    {
        extras.remove("url");
    }

    /**
     * Clears the PNID server
     */
    public void clearPnidServer()
    {
        pnidServer = "";
    }

    /**
     * Clears the orgId
     */
    public void clearOrgId()
    {
        orgId = "";
    }

    /**
     * Overwrites all extras with the provided strings.
     * @param newValues The extras to add.
     */
    public void replaceExtras(@Nullable Map<String,String> newValues) {
        // A null or empty map leaves the current extras as they are, so it never clears them.
        if (newValues != null && !newValues.isEmpty()) {
            this.extras.clear();
            this.extras.putAll(newValues);
        }
    }

    /**
     * Retrieve all extras.
     * @return The map containing all extra key-value pairs.
     */
    public Map<String,String> getExtras() {
        // This returns the live map, so changes made by the caller change this object.
        return extras;
    }

    /**
     * Clear all extras that have been set.
     */
    public void clearExtras() { extras.clear(); }

}
