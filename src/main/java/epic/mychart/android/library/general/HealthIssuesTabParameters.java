/*
 * Parameter list preset with one entry, "tab" set to "healthissues"; as an ArrayList, callers may
 * add further parameters.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

/**
 * Parameters selecting the health issues tab.
 */
final class HealthIssuesTabParameters extends ArrayList<Parameter> {
    HealthIssuesTabParameters() {
        add(new Parameter("tab", "healthissues"));
    }
}
