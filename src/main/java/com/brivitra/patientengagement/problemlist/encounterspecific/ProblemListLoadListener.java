/*
 * Handles a successful problem list response by hiding the fragment's spinner and passing the
 * returned problems, as a list, to displayProblems.
 */
package com.brivitra.patientengagement.problemlist.encounterspecific;

import android.view.View;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.problemlist.models.EncounterSpecificProblemArray;

import java.util.Arrays;

class ProblemListLoadListener implements OnWebServiceCompleteListener<EncounterSpecificProblemArray> {

    final ProblemListFragment fragment;

    ProblemListLoadListener(ProblemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceComplete(EncounterSpecificProblemArray webServiceResult) {

        fragment.loadingView.setVisibility(View.GONE);
        // Arrays.asList gives a fixed-size list backed by the array. An empty array reaches
        // displayProblems as an empty list, which shows the no-problems message.
        fragment.displayProblems(Arrays.asList(webServiceResult.getProblems()));
    }
}
