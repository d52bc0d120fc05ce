/*
 * Forwards the exception from a failed web service call to showServerError on the
 * MyChartNowFragment given at construction.
 */
package com.brivitra.patientengagement.mychartnow.fragments;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class NowInfoErrorListener implements OnWebServiceErrorListener {
    final MyChartNowFragment presenter;

    NowInfoErrorListener(MyChartNowFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException ex) {
        presenter.showServerError(ex);
    }
}
