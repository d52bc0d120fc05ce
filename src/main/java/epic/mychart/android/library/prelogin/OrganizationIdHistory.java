/*
 * Keeps a process-wide, most-recent-last list of organization ids, saved to preferences as one
 * "^"-joined string. loadOrganizationIds fills the list from that string once per process;
 * saveLastOrganizationId writes the list as it is held in memory, so loading first keeps earlier
 * ids. loadWebServer supplies a server list through a callback, from the default server or from a
 * phonebook request.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.CustomStrings;
import epic.mychart.android.library.utilities.PreferenceStore;
import epic.mychart.android.library.utilities.ServiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A wrapper to hold all history related functionality for organization IDs.
 */
public final class OrganizationIdHistory {
    private static final List<String> orgIds = new ArrayList<>();
    private static boolean loaded = false;

    /**
     * Removing the key before adding it moves a repeat to the end, so the list has no duplicates
     * and the last entry is the most recently used.
     */
    public static void saveLastOrganizationId() {
        String key = CustomStrings.getDefaultKey();
        orgIds.remove(key);
        orgIds.add(key);
        PreferenceStore.setSystemString("KeyLoginOrganizationIdList", TextUtils.join("^", orgIds));
    }

    public static void loadOrganizationIds() {
        if(!loaded) {
            String idsString = PreferenceStore.getSystemString("KeyLoginOrganizationIdList", "");
            if(!StringUtils.isBlank(idsString)) {
                String[] ids = idsString.split("\\^");
                for(String id : ids) {
                    if(!StringUtils.isBlank(id)) {
                        orgIds.add(id);
                    }
                }
            }
            loaded = true;
        }
    }

    public static String findOrganizationId(String organizationId) {
        String theOrganizationId = "";
        String baseId = organizationId + '-';
        // Scanning from the end returns the most recent match; "ABC" matches "ABC" or "ABC-2" but
        // not "ABCD", and "" is returned when nothing matches.
        for(int i = orgIds.size() - 1; i >= 0; --i) {
            String thisId = orgIds.get(i);
            if(thisId.equals(organizationId) || thisId.startsWith(baseId)) {
                theOrganizationId = thisId;
                break;
            }
        }
        return theOrganizationId;
    }

    static void loadWebServer(Context context, final ServerLoadCallback callback) {
        final WebServer server = WebServer.getDefaultServer(context);
        // A default server that is not a phonebook server is returned right away as a one-item
        // collection; otherwise the phonebook is requested and the result reaches the callback
        // through ServerLoadListener.
        if(server != null && WebServer.getServerType() != WebServer.ServerType.CUSTOM_SERVER_PHONEBOOK) {
            ItemCollection<WebServer> webServerCollection = new ItemCollection<>(1);
            webServerCollection.getItems().add(server);
            callback.onSuccess(webServerCollection);
        } else {
            new ServiceRequest<>(new ServerLoadListener(callback)).loadPhonebook();
        }
    }

    interface ServerLoadCallback {
        void onSuccess(ItemCollection<WebServer> result);

        void onFailure(ServerResponse error);
    }
}
