/*
 * Holds the result of linking an organization. Gson fills it from the JSON keys Success,
 * OrganizationName, FocusWPR and DxoId, and it is exposed read-only through getters. Because it is
 * Serializable, it can be carried in an Intent or a Bundle.
 */
package epic.mychart.android.library.community;

import java.io.Serializable;

public class OrganizationLinkResult implements Serializable {

    @com.google.gson.annotations.SerializedName("Success")
    private int success;

    @com.google.gson.annotations.SerializedName("OrganizationName")
    private String organizationName;

    @com.google.gson.annotations.SerializedName("FocusWPR")
    private String focusWpr;

    @com.google.gson.annotations.SerializedName("DxoId")
    private String dxoId;

    public String getDxoId() { return this.dxoId; }

    public String getFocusWpr() {
        return this.focusWpr;
    }

    public String getOrganizationName() {
        return this.organizationName;
    }

    public int getSuccess() {
        return this.success;
    }
}
