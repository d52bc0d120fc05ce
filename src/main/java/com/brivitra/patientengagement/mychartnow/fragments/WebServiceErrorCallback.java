/*
 * Receives a failed web service call and passes the exception to the homepage fragment's
 * handleServiceError, which shows it only when the hosting context is a component host.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

/*package*/ class WebServiceErrorCallback implements OnWebServiceErrorListener {
    final MyChartNowClassicFragment m_fragment;

    /*package*/ WebServiceErrorCallback(MyChartNowClassicFragment fragment) {
        m_fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        m_fragment.handleServiceError(ex);
    }
}
