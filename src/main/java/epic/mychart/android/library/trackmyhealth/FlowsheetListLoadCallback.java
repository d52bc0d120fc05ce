/*
 * Receives the flowsheet list from the server and sorts it into the fragment's active and
 * completed lists. It then decides whether to show the list or open a single flowsheet, and passes
 * that decision to checkGoogleFitAndLoad. onComplete and onError only adjust the loading and empty
 * views.
 */
package epic.mychart.android.library.trackmyhealth;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.ServerResponse;

import java.util.List;

class FlowsheetListLoadCallback implements FlowsheetRequests.FlowsheetListCallback {

    final FlowsheetListFragment fragment;

    FlowsheetListLoadCallback(FlowsheetListFragment f) {
        fragment = f;
    }

    @Override
    public void onSuccess(List<Flowsheet> flowsheets) {
        // Clearing first makes a repeated load replace earlier results instead of appending to
        // them.
        fragment.activeFlowsheets.clear();
        fragment.completedFlowsheets.clear();
        boolean linked = false;
        for (Flowsheet flowsheet : flowsheets) {
            // A linked flowsheet goes into the active list even when it is inactive. If several
            // flowsheets share the episode id, each is inserted at index 0, so the last one ends
            // up first.
            if (fragment.linkedEpisodeId != null && fragment.linkedEpisodeId.equals(flowsheet.getEpisodeId())) {
                // The flowsheet that a deep link names comes first.
                fragment.activeFlowsheets.add(0, flowsheet);
                linked = true;
            } else if (flowsheet.isActive()) {
                fragment.activeFlowsheets.add(flowsheet);
            } else {
                fragment.completedFlowsheets.add(flowsheet);
            }
        }
        // With a linked flowsheet, or exactly one active flowsheet and no completed ones, and a
        // listener, that flowsheet is opened directly, so the list adapter is not built.
        boolean openFirst = (linked || fragment.activeFlowsheets.size() == 1 && fragment.completedFlowsheets.isEmpty()) && fragment.listener != null;
        // For example, with one active flowsheet, no completed ones and a listener set, openFirst
        // is true and no adapter is created.
        if (!openFirst) {
            fragment.recyclerView.setLayoutManager(new LinearLayoutManager(fragment.getActivity()));
            fragment.recyclerView.setAdapter(fragment.createAdapter());
        }
        fragment.checkGoogleFitAndLoad(openFirst);
    }

    @Override
    public void onComplete() {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.emptyView.setText(R.string.wp_flowsheet_list_empty);
        fragment.emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onError(ServerResponse response) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.onWebServiceTaskFailed(response, true);
    }
}
