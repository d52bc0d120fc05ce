/*
 * The preventive care component API. It returns a web view fragment built for the given patient
 * and Android Context.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;

import com.brivitra.patientengagement.core.mychartweb.MyChartWebViewFragment;
import com.brivitra.patientengagement.core.session.PatientContext;

public interface IPreventiveCareComponentAPI extends IComponentAPI {
    //region API
    MyChartWebViewFragment getPreventiveCareView(PatientContext patientContext, Context context);
    //endregion
}
