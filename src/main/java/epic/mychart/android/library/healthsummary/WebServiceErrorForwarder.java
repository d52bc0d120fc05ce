/*
 * Forwards a failed screenings web service call to a ScreeningsCallback by passing on the failure
 * exception. Successful results arrive through the separate completion forwarder instead.
 */
package epic.mychart.android.library.healthsummary;

import androidx.annotation.NonNull;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

final class WebServiceErrorForwarder implements OnWebServiceErrorListener
{
    @NonNull
    final HealthSummaryService.ScreeningsCallback callback;

    WebServiceErrorForwarder(@NonNull HealthSummaryService.ScreeningsCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception)
    {
        if (callback != null)
        {
            // The exception is passed on as is, without being wrapped in a ServerResponse.
            callback.onFailure(exception);
        }
    }
}
