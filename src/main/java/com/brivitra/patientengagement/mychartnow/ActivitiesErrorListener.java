/*
 * Reports a failed activities request to the activities listener as an error message value, chosen
 * by looking up the patient's birth-date string as a NowActivity.
 */
package com.brivitra.patientengagement.mychartnow;

import com.brivitra.patientengagement.core.component.IMyChartNowComponentAPI;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.mychartnow.models.NowActivity;

class ActivitiesErrorListener implements OnWebServiceErrorListener {
    final MyChartNowComponentAPI api;
    final PatientContext context;
    final IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded listener;

    ActivitiesErrorListener(MyChartNowComponentAPI api, PatientContext context, IMyChartNowComponentAPI.OnMyChartNowActivitiesLoaded listener) {
        this.api = api;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        // The value stays 0 unless this string is non-blank and NowActivity.getValueFromString
        // maps it to an activity, in which case that activity's generic error message value is
        // sent; the patient must be non-null here.
        String securityVal = context.getPatient().getBirthDate();
        NowActivity activity = null;
        int errorMessage = 0;

        if (!StringUtils.isBlank(securityVal)) {
            activity = NowActivity.getValueFromString(securityVal);
        }

        if (activity != null) {
            errorMessage = activity.getGenericErrorMessage();
        }

        listener.myChartNowActivitiesError(errorMessage);
    }
}
