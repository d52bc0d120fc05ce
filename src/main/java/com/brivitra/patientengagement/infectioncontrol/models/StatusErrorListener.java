/*
 * Handles a failed status request by publishing null to the view model's LiveData, so observers
 * must treat null as the error case. The LiveData must already exist when this runs.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class StatusErrorListener implements OnWebServiceErrorListener {

    final CovidStatusViewModel viewModel;

    StatusErrorListener(CovidStatusViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException e) {
        viewModel.covidStatusLiveData.setValue(null);
    }

}
