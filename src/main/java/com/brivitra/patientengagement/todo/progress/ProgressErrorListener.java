/*
 * Handles a failed progress request for one range. It stores an empty ProgressData and an error
 * message on the fragment, clears dataLoaded and counts the request as finished. It then tells the
 * parent listener whether this was the third of the three requests.
 */
package com.brivitra.patientengagement.todo.progress;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.todo.R;
import com.brivitra.patientengagement.todo.models.response.ProgressData;

class ProgressErrorListener implements OnWebServiceErrorListener {

    final ProgressFragment fragment;
    final ToDoProgressFragment.ProgressRange range;

    ProgressErrorListener(ProgressFragment fragment, ToDoProgressFragment.ProgressRange range) {
        this.fragment = fragment;
        this.range = range;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException err) {
        if (!fragment.isDetachedFromActivity()) {
            // An empty result means getResults for this range returns a non-null object even after
            // a failure.
            fragment.resultsByRange.put(range, new ProgressData());
            fragment.errorsByRange.put(range, fragment.getString(R.string.wp_todo_progress_error_loading_task_data));
            // Cleared so that loadProgress resends all three requests once the count reaches 3.
            fragment.dataLoaded = false;
            ++fragment.completedRequests;
            boolean completelyFinished = (fragment.completedRequests == 3);
            if (fragment.listener != null) {
                fragment.listener.onProgressError(completelyFinished, range);
            }
        }
    }
}
