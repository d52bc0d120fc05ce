/*
 * Defines each health summary tab with four things: the feature code checked against the current
 * patient, the query parameter value that selects it, its label and its icon. getOrderedValues and
 * getFromQueryParameter pick tabs, isEnabled asks Session whether the patient has the tab's
 * feature, and makeFragment builds the tab's fragment.
 */
package epic.mychart.android.library.healthsummary;

import android.content.Context;

import epic.mychart.android.library.R;
import epic.mychart.android.library.utilities.Session;

/**
 * The tabs of the health summary, in their left-to-right order.
 */
public enum HealthSummaryTab {
    Allergies("ALLERGIES", "allergies", R.string.wp_healthsummary_tab_allergies, R.drawable.wp_hsu_tab_allergies),
    Immunizations("IMMUNIZATIONS", "immunizations", R.string.wp_healthsummary_tab_immunizations, R.drawable.wp_hsu_tab_immunizations),
    HealthIssues("HEALTHISSUES", "healthissues", R.string.wp_healthsummary_tab_healthissues, R.drawable.wp_hsu_tab_healthissues);

    private final String feature;
    private final String queryParameter;
    private final int textResId;
    private final int iconResId;

    HealthSummaryTab(String feature, String queryParameter, int textResId, int iconResId) {
        this.feature = feature;
        this.queryParameter = queryParameter;
        this.textResId = textResId;
        this.iconResId = iconResId;
    }

    /**
     * The tabs in display order: reversed for right-to-left layouts.
     */
    public static HealthSummaryTab[] getOrderedValues(boolean isRightToLeft) {
        // values() returns a new array on every call, so reversing into a copy leaves the enum's
        // own order untouched.
        HealthSummaryTab[] values = values();
        if (isRightToLeft) {
            HealthSummaryTab[] reversed = new HealthSummaryTab[values.length];
            for (int i = 0; i < values.length; i++) {
                // Example: with three tabs, index 0 receives HealthIssues and index 2 receives
                // Allergies.
                reversed[i] = values[values.length - 1 - i];
            }
            return reversed;
        }
        return values;
    }

    /**
     * The tab named by a "tab" query parameter, or null when none matches.
     */
    public static HealthSummaryTab getFromQueryParameter(String value) {
        for (HealthSummaryTab tab : values()) {
            // Matching ignores case, so "Allergies" and "ALLERGIES" both select Allergies. A null
            // argument matches nothing and gives null.
            if (tab.queryParameter.equalsIgnoreCase(value)) {
                return tab;
            }
        }
        return null;
    }

    public boolean isEnabled() {
        return Session.currentPatientHasFeature(feature);
    }

    public String getText(Context context) {
        return context.getString(textResId);
    }

    public int getIcon() {
        return iconResId;
    }

    public BaseHealthSummaryFragment<?> makeFragment() {
        switch (this) {
            case Allergies:
                return new AllergiesFragment();
            case Immunizations:
                return new ImmunizationsFragment();
            // HealthIssues is reached through default, so any constant without its own case would
            // also get a HealthIssuesFragment.
            default:
                return new HealthIssuesFragment();
        }
    }
}
