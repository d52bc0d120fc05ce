/*
 * Continues a sync once readings have been read. When there are readings, it pushes them to the
 * web service with the fragment's link id, decimals, wifi-only flag and enabled row names.
 * ReadingsSyncResultCallback, which holds this object and the notes, finishes that flow. When
 * there are no readings, it clears syncing and ready, restores the screen unless the activity is
 * finishing, and shows a no-new-data message. finishActivity decides whether feedback goes to
 * views on this screen or to a Toast followed by finish().
 */
package epic.mychart.android.library.googlefit;

import android.view.View;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;

import epic.mychart.android.library.R;
import epic.mychart.android.library.customobjects.MyChartManager;
import epic.mychart.android.library.trackmyhealth.FlowsheetReading;
import epic.mychart.android.library.utilities.ThisDeviceStore;

import java.util.List;
import java.util.Map;

/**
 * Listener that receive notifications on completion of the task to load in-memory readings.
 */
class ReadingsFetchCallback implements GoogleFitReadingTask.FetchCallback {
    final GoogleFitLinksFragment fragment;
    final boolean finishActivity;
    final View anchorView;

    ReadingsFetchCallback(GoogleFitLinksFragment fragment, boolean finishActivity, View anchorView) {
        this.fragment = fragment;
        this.finishActivity = finishActivity;
        this.anchorView = anchorView;
    }

    /**
     * readingNotes is not used here; it is handed to the result callback, which saves the notes
     * only after a successful sync.
     */
    @Override
    public void onReadingsLoaded(List<FlowsheetReading> readings, Map<Integer, String> readingNotes) {
        //Start upload task
        GoogleFitManager.pushReadings(
                MyChartManager.getUrlForWebServices(),
                ThisDeviceStore.getOrCreateDeviceId(),
                fragment.linkedUserId,
                GoogleFitManager.isMultiRowEnabled(),
                fragment.decimals,
                readings,
                fragment.wifiOnly,
                fragment.getEnabledRowNames(),
                true,
                new ReadingsSyncResultCallback(this, readingNotes));
    }

    @Override
    public void onNoReadings() {
        fragment.syncing = false;
        fragment.ready = false;
        if (!finishActivity) {
            fragment.syncingView.setVisibility(View.GONE);
            fragment.linksRoot.setVisibility(View.VISIBLE);

            fragment.updateLastSyncText();
        }

        // A Snackbar needs an anchor on this screen, so it is used only when the activity stays
        // open and an anchor was given; otherwise a Toast is shown.
        if (!finishActivity && anchorView != null) {
            Snackbar.make(anchorView, R.string.wp_google_fit_sync_now_no_new_data_message, Snackbar.LENGTH_SHORT).show();
        } else {
            Toast.makeText(fragment.getContext(), R.string.wp_google_fit_sync_now_no_new_data_message, Toast.LENGTH_SHORT).show();
        }

        if (finishActivity) {
            fragment.getActivity().finish();
        }
    }
}
