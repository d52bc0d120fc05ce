/*
 * Delivers a successful patient-titles response into the LiveData that TitlesViewModel cached for
 * the same patient context, so observers of that context receive the TitleList.
 */
package com.brivitra.patientengagement.education.titles;

import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.education.models.TitleList;
import com.brivitra.patientengagement.education.models.TitleListResponse;

class PatientTitlesListener implements OnWebServiceCompleteListener<TitleListResponse>{

    final PatientContext patientContext;
    final TitlesViewModel viewModel;

    PatientTitlesListener(TitlesViewModel viewModel, PatientContext patientContext) {
        this.viewModel = viewModel;
        this.patientContext = patientContext;
    }

    @Override
    public void onWebServiceComplete(TitleListResponse titleListResponse) {

        // Looks the entry up by the context given at construction; with no entry the result has
        // nowhere to go, and the error listener is called with null instead of an exception.
        MutableLiveData<TitleList> liveData = viewModel.patientTitles.get(patientContext);
        if (liveData == null) {
            if (viewModel.errorListener != null) {
                viewModel.errorListener.onError(null);
            }
        } else {
            // postValue hands the value to the main thread, so this callback may run on any
            // thread.
            liveData.postValue(titleListResponse.getTitleList());
        }
    }
}
