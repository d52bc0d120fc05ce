/*
 * Forwards a finished screenings web service call to a ScreeningsCallback by passing on the
 * screenings list from the response. Failures are not handled here; they go through the separate
 * error listener.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

final class HealthIssuesCompleteForwarder implements OnWebServiceCompleteListener<ScreeningsResponse>
{
    @NonNull
    final HealthSummaryService.ScreeningsCallback callback;

    HealthIssuesCompleteForwarder(@NonNull HealthSummaryService.ScreeningsCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onWebServiceComplete(ScreeningsResponse result)
    {
        if (callback != null)
        {
            callback.onSuccess(result.getScreenings());
        }
    }
}
