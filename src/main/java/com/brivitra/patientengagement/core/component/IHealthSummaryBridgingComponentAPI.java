/*
 * A bridging API that returns one health summary Fragment built from an Android Context.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface IHealthSummaryBridgingComponentAPI extends IComponentAPI {
    //region API
    Fragment getHealthSummaryFragment(Context context);
    //endregion API
}
