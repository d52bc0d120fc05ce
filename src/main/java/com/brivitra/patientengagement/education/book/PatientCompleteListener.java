/*
 * Delivers a successful patient book load to the view model that started it, by posting the
 * response's education list to that model's contents live data.
 */
package com.brivitra.patientengagement.education.book;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.education.models.EducationListResponse;

/**
 * Completion listener for loading patient contents
 * in book view model.
 */
class PatientCompleteListener implements OnWebServiceCompleteListener<EducationListResponse> {

    final TableOfContentsViewModel viewModel;

    PatientCompleteListener(TableOfContentsViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onWebServiceComplete(EducationListResponse result) {
        // getPatientContents creates contents before starting the load, so the field is already
        // set here.
        viewModel.contents.postValue(result.getEducationList());
    }
}
