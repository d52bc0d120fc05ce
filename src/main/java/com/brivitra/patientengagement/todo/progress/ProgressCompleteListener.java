/*
 * Handles a successful progress request for one range by storing its result on the owning fragment
 * and counting the request as finished. When the third request finishes and no errors are
 * recorded, the fragment is marked loaded. The parent listener is told in either case.
 */
package com.brivitra.patientengagement.todo.progress;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.todo.models.response.ProgressData;

class ProgressCompleteListener implements OnWebServiceCompleteListener<ProgressData> {

    final ProgressFragment fragment;
    final ToDoProgressFragment.ProgressRange range;

    ProgressCompleteListener(ProgressFragment fragment, ToDoProgressFragment.ProgressRange range) {
        this.fragment = fragment;
        this.range = range;
    }

    @Override
    public void onWebServiceComplete(ProgressData result) {
        // Once the fragment is detached the response is dropped: no state changes and no callback.
        if (!fragment.isDetachedFromActivity()) {
            fragment.resultsByRange.put(range, result);
            ++fragment.completedRequests;
            // 3 matches the three ranges that loadProgress requests.
            boolean completelyFinished = (fragment.completedRequests == 3);
            if (completelyFinished && fragment.errorsByRange.isEmpty()) {
                fragment.dataLoaded = true;
            }
            if (fragment.listener != null) {
                fragment.listener.onProgressComplete(completelyFinished, range);
            }
        }
    }
}
