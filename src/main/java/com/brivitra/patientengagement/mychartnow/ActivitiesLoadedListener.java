/*
 * Completes a NowInfo fetch by converting the response into activity descriptor strings through
 * MyChartNowComponentAPI and handing them to the activities listener.
 */
package com.brivitra.patientengagement.mychartnow;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

class ActivitiesLoadedListener implements OnWebServiceCompleteListener<NowInfo> {
    final MyChartNowComponentAPI api;
    final IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded listener;
    final PatientContext context;

    ActivitiesLoadedListener(MyChartNowComponentAPI api, IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded listener, PatientContext context) {
        this.api = api;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onWebServiceComplete(NowInfo nowInfo) {
        // The list is empty, never null, when the response, its encounter, bedside context or
        // features are missing; building it also registers the encounter with ContextProvider.
        listener.myChartNowActivitiesLoaded(api.getActivityDescriptors(nowInfo, context));
    }
}
