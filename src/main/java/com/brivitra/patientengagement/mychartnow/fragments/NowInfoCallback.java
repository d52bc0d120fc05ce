/*
 * Receives a successful now info web service result and passes it to the homepage fragment's
 * displayNowInfo, which stores it and rebuilds the child fragments.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.mychartnow.models.NowInfo;

/*package*/ class NowInfoCallback implements OnWebServiceCompleteListener<NowInfo> {
    final MyChartNowClassicFragment m_fragment;

    /*package*/ NowInfoCallback(MyChartNowClassicFragment fragment) {
        m_fragment = fragment;
    }


    @Override
    public void onWebServiceComplete(NowInfo nowInfo) {
        m_fragment.displayNowInfo(nowInfo);
    }
}
