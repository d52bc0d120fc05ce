/*
 * A bridging API that returns a medications Fragment and a flag saying whether the feature is
 * enabled.
 */
package com.brivitra.patientengagement.core.component;

import androidx.fragment.app.Fragment;

public interface IMedicationsBridgingComponentAPI extends IComponentAPI {
    //region API
    Fragment getMedicationsBridgingFragment();
    boolean isMedicationsBridgingEnabled();
    //endregion API
}
