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
     * May be null. Both onError and onResponse check for this.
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
        java.util.List<epic.mychart.android.library.alerts.models.BaseAlert> alerts = AlertLoader.loadAlerts(context, response, patient);
        if (listener != null) {
            listener.onLoadSuccess(alerts);
        }
    }

    @Override
    public void onError(ServerResponse error) {
        // Only fail if the alerts did not come from a cache
        if(listener != null && !error.isFromCache()) {
            listener.onLoadError(patient, error);
        }
    }
}
