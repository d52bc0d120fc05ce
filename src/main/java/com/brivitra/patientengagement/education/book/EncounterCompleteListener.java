/*
 * Delivers a successful encounter book load to the view model that started it, by posting the
 * response's education list to that model's contents live data.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.education.models.EducationListResponse;

/**
 * Completion listener for loading encounter contents
 * in book view model.
 */
class EncounterCompleteListener implements OnWebServiceCompleteListener<EducationListResponse>  {

    final TableOfContentsViewModel viewModel;
    EncounterCompleteListener(TableOfContentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceComplete(EducationListResponse result) {
        // postValue can be called from any thread; observers receive the list later on the main
        // thread.
        viewModel.contents.postValue(result.getEducationList());
    }
}
