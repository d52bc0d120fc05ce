package com.brivitra.patientengagement.infectioncontrol.models;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

/**
 * Passes a successful result into the view model's LiveData.
 */
class StatusCompleteListener implements OnWebServiceCompleteListener<CovidStatus> {

    final CovidStatusViewModel viewModel;

    StatusCompleteListener(CovidStatusViewModel viewModel) {
        super();
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceComplete(CovidStatus result) {
        // setValue is called on the LiveData here; when it is called covidStatusLiveData must already be
        // set.
        viewModel.covidStatusLiveData.setValue(result);
    }

}
