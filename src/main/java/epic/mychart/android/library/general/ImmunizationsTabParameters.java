/*
 * Parameter list preset with one entry, "tab" set to "immunizations"; as an ArrayList, callers may
 * add further parameters.
 */
package epic.mychart.android.library.general;

import epic.mychart.android.library.webapp.Parameter;

import java.util.ArrayList;

/**
 * Parameters selecting the immunizations tab.
 */
final class ImmunizationsTabParameters extends ArrayList<Parameter> {
    ImmunizationsTabParameters() {
        add(new Parameter("tab", "immunizations"));
    }
}
