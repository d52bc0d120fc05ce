/*
 * Handles a failed problem list load for a ProblemListFragment. It hides the loading spinner, then
 * lets the fragment's context show the error if that context is an IComponentHost. If the host is
 * missing or declines the error, the fragment shows its generic toast instead.
 */
package com.brivitra.patientengagement.problemlist.encounterspecific;

import android.view.View;

import com.brivitra.patientengagement.core.component.IComponentHost;
import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ProblemListErrorListener implements OnWebServiceErrorListener {

    final ProblemListFragment fragment;

    ProblemListErrorListener(ProblemListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException wsEx) {
        // loadingView is package-private on the fragment and is set in onCreateView, which runs
        // before the request starts.
        fragment.loadingView.setVisibility(View.GONE);

        IComponentHost host = null;

        if (fragment.getContext() instanceof IComponentHost) {
            host = (IComponentHost) fragment.getContext();
        }

        // A host that returns false from showWebServiceError falls through to the generic alert,
        // just as a missing host does.
        if (host == null || !host.showWebServiceError(wsEx)) {
            fragment.showGenericErrorAlert();
        }
    }
}
