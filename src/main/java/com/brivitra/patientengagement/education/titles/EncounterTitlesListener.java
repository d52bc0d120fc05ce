/*
 * Delivers a successful encounter-titles response into the LiveData that TitlesViewModel cached
 * for the same encounter context, so observers of that context receive the TitleList.
 */
package com.brivitra.patientengagement.education.titles;

import androidx.lifecycle.MutableLiveData;

import com.brivitra.patientengagement.core.session.EncounterContext;
import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.education.models.TitleList;
import com.brivitra.patientengagement.education.models.TitleListResponse;

class EncounterTitlesListener implements OnWebServiceCompleteListener<TitleListResponse> {

    final EncounterContext encounterContext;
    final TitlesViewModel viewModel;
    EncounterTitlesListener(TitlesViewModel viewModel, EncounterContext encounterContext) {
        this.viewModel = viewModel;
        this.encounterContext = encounterContext;
    }
    @Override
    public void onWebServiceComplete(TitleListResponse titleListResponse) {

        // Looks the entry up by the context given at construction; with no entry the result has
        // nowhere to go, and the error listener is called with null instead of an exception.
        MutableLiveData<TitleList> liveData = viewModel.encounterTitles.get(encounterContext);
        if (liveData == null) {
            if (viewModel.errorListener != null) {
                viewModel.errorListener.onError(null);
            }
        }
        else {
            // postValue hands the value to the main thread, so this callback may run on any
            // thread.
            liveData.postValue(titleListResponse.getTitleList());
        }
    }
}
