/*
 * Wraps a completion listener so that a NowInfo fetched from the network is stored in the API's
 * per-patient cache before being forwarded.
 */
package com.brivitra.patientengagement.mychartnow;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

class CachingCompleteListener implements OnWebServiceCompleteListener<NowInfo> {
    final MyChartNowComponentAPI api;
    final PatientContext context;
    final OnWebServiceCompleteListener listener;

    CachingCompleteListener(MyChartNowComponentAPI api, PatientContext context, OnWebServiceCompleteListener listener) {
        this.api = api;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void onWebServiceComplete(NowInfo nowInfo) {
        // Caching first means a fetchNowInfo call made from the wrapped listener sees this result
        // instead of starting another request.
        api.cacheNowInfo(context, nowInfo);
        listener.onWebServiceComplete(nowInfo);
    }
}
