package epic.mychart.android.library.community;

import java.io.Serializable;

public class OrganizationLinkResult implements Serializable {

    /**
     * Field names are mapped from the response keys given in these annotations.
     */
    @b.a.b.a.c_2("Success")
    private int success;

    @b.a.b.a.c_2("OrganizationName")
    private String organizationName;

    @b.a.b.a.c_2("FocusWPR")
    private String focusWpr;

    @b.a.b.a.c_2("DxoId")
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
