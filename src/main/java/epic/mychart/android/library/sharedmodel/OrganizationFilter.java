/*
 * Holds a mutable filter state of search text, an enabled flag and a list of organizations, with
 * plain getters and setters and no validation.
 */
package epic.mychart.android.library.sharedmodel;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFilter {
    private String text;
    private boolean enabled;
    private List<OrganizationInfo> organizations;

    /**
     * Starts with empty text, disabled and an empty list, so the getters return non-null values
     * until a setter stores null.
     */
    public OrganizationFilter() {
        text = "";
        enabled = false;
        organizations = new ArrayList<>();
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes this filter's list.
     */
    public List<OrganizationInfo> getOrganizations() {
        return organizations;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setOrganizations(List<OrganizationInfo> organizations) {
        this.organizations = organizations;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getText() {
        return text;
    }
}
