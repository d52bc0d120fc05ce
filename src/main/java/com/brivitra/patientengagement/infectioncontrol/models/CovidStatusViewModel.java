/*
 * Loads a patient's status and publishes it through LiveData. The success listener posts the
 * result, and the error listener posts null. getCovidStatus must be called before refresh, since
 * both listeners write into the LiveData it creates.
 */
package com.brivitra.patientengagement.infectioncontrol.models;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.WebService;

public class CovidStatusViewModel extends ViewModel {

    MutableLiveData<CovidStatus> covidStatusLiveData;

    /**
     * Each call starts a new request, and the result arrives only through the listeners.
     */
    private void loadStatus(PatientContext contextPatient) {
        WebService<CovidStatus> ws = CovidStatus.fetchCovidStatus(contextPatient);
        ws.setCompleteListener(new StatusCompleteListener(this));
        ws.setErrorListener(new StatusErrorListener(this));
        ws.run();
    }

    public void refresh(PatientContext contextPatient) {
        loadStatus(contextPatient);
    }

    public LiveData<CovidStatus> getCovidStatus(PatientContext contextPatient) {
        if (covidStatusLiveData == null) {
            covidStatusLiveData = new MutableLiveData<>();
            loadStatus(contextPatient);
        }
        return covidStatusLiveData;
    }
}
