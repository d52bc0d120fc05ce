/*
 * Passes the NowInfo from a completed web service call to displayNowInfo on the MyChartNowFragment
 * given at construction.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

class NowInfoSuccessListener implements OnWebServiceCompleteListener<NowInfo> {
    final MyChartNowFragment presenter;

    NowInfoSuccessListener(MyChartNowFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWebServiceComplete(NowInfo nowInfo) {
        presenter.displayNowInfo(nowInfo);
    }

}
