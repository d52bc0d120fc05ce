/*
 * Final step of a background sync run. Only on SUCCESS does it save each data type's page token
 * through ReadingNoteSaver for the service's linked id. In every case it then ends the job and
 * tells the service the sync has finished.
 */
package epic.mychart.android.library.googlefit;

import android.app.job.JobParameters;

import java.util.Map;

/**
 * Hears how the background job's push ended: on success the page tokens of the pushed readings
 * are kept for the next run; the job ends either way.
 */
final class JobResultCallback implements GoogleFitManager.SyncResultListener {
    final GoogleFitSyncService service;
    final JobParameters params;
    final Map<Integer, String> pageTokens;

    JobResultCallback(GoogleFitSyncService service, JobParameters params, Map<Integer, String> pageTokens) {
        this.service = service;
        this.params = params;
        this.pageTokens = pageTokens;
    }

    @Override
    public void onSyncResult(SyncResult result) {
        if (result == SyncResult.SUCCESS) {
            for (Map.Entry<Integer, String> token : pageTokens.entrySet()) {
                ReadingNoteSaver.saveNote(service.linkedId, token.getKey(), token.getValue());
            }
        }
        // Passing false asks JobScheduler not to reschedule; after a failure the saved page tokens
        // are left as they were.
        service.jobFinished(params, false);
        service.onSyncFinished();
    }
}
