package epic.mychart.android.library.community;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** Represents the response from a web service call to CommunityUpdateStatus */
public class CommunityUpdateStatusResponse implements Serializable {

    /**
     * The JSON key differs from the field name, so renaming the field is safe but the key must
     * match the server.
     */
    @SerializedName("CommunityUpdateStatuses")
    private List<OrganizationLinkResult> updateStatuses;

    /** Returns the update statuses of the response */
    public List<OrganizationLinkResult> getUpdateStatuses() {
        // May be null when the response omits the key.
        return updateStatuses;
    }
}
