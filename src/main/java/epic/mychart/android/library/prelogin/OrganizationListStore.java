/*
 * Keeps the organization ids as one preference string joined by "^" and reads it back by splitting
 * and dropping blank pieces, so save and saveOrganizations both rewrite the whole string. Reads go
 * through getOrgsString, which uses the same key the save methods write.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;
import android.text.TextUtils;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.utilities.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The organizations the user keeps on the login screen, in the user's order: their ids, stored
 * joined by "^" like the ids of {@link OrganizationIdHistory}.
 */
final class OrganizationListStore {
    private static final String KEY = "KeyLoginOrganizationList";

    private OrganizationListStore() {
    }

    /** The kept ids, in order (a new list the caller may change). */
    static List<String> getOrganizationIds(Context context) {
        List<String> ids = new ArrayList<>();
        // Splitting on an escaped caret and skipping blanks turns "a^^b" into [a, b] and an unset
        // preference into an empty list.
        for (String id : getOrgsString(context).split("\\^")) {
            if (!StringUtils.isBlank(id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    static String getOrgsString(Context context) {
        return PreferenceStore.getSystemString(KEY, "");
    }

    /** Adds an organization at the end of the list, unless it is kept already. */
    static void save(String orgId) {
        List<String> ids = getOrganizationIds(null);
        // Ids are compared exactly, so a duplicate is never added twice and an existing id keeps
        // its position.
        if (!ids.contains(orgId)) {
            ids.add(orgId);
            PreferenceStore.setSystemString(KEY, TextUtils.join("^", ids));
        }
    }

    /** Keeps exactly these organizations, in this order. */
    static void saveOrganizations(List<WebServer> servers) {
        List<String> ids = new ArrayList<>();
        for (WebServer server : servers) {
            ids.add(server.getOrganizationId());
        }
        PreferenceStore.setSystemString(KEY, TextUtils.join("^", ids));
    }

    static void saveSelectedServer(WebServer server) {
        save(server.getOrganizationId());
    }
}
