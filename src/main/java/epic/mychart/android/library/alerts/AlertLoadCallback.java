package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.DummyAlert;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ItemCollection;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.utilities.ResponseListener;

/**
 * The response listener class to handle alert load results.
 */
/*package*/ final class AlertLoadCallback implements ResponseListener<ItemCollection<DummyAlert>> {

    /**
     * May be null. onError checks for this, but onSuccess does not.
     */
    final AlertLoader.AlertLoadListener listener;
    final Context context;
    final IWPPatient patient;

    /**
     * A constructor for the callback object
     * @param listener The load listener to alert about the results
     * @param context The current context
     * @param patient The patient who needed the alerts
     */
    AlertLoadCallback(AlertLoader.AlertLoadListener listener, Context context, IWPPatient patient) {
        this.listener = listener;
        this.context = context;
        this.patient = patient;
    }

    @Override
    public void onResponse(ItemCollection<DummyAlert> response) {
        // The conversion and filtering run inside this callback, on whatever thread delivers the
        // response.
        listener.onLoadSuccess(AlertLoader.loadAlerts(context, response, patient));
    }

    @Override
    public void onError(ServerResponse error) {
        // Only fail if the alerts did not come from a cache
        if(listener != null && !error.isFromCache()) {
            listener.onLoadError(patient, error);
        }
    }
}
