/*
 * Receives what the background job read from Google Fit. Readings and their page tokens go on to
 * service.syncReadings; when nothing was read, the job ends here instead.
 */
package epic.mychart.android.library.googlefit;

import android.app.job.JobParameters;

import epic.mychart.android.library.trackmyhealth.FlowsheetReading;

import java.util.List;
import java.util.Map;

/**
 * Hears the readings the background job read from Google Fit and sends them on, or ends the job
 * when there were none.
 */
final class JobSyncCallback implements GoogleFitReadingTask.FetchCallback {
    final GoogleFitSyncService service;
    final JobParameters params;

    JobSyncCallback(GoogleFitSyncService service, JobParameters params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void onReadingsLoaded(List<FlowsheetReading> readings, Map<Integer, String> pageTokens) {
        service.syncReadings(params, readings, pageTokens);
    }

    @Override
    public void onNoReadings() {
        // Ends the job the same way JobResultCallback does: no reschedule, then onSyncFinished.
        service.jobFinished(params, false);
        service.onSyncFinished();
    }
}
