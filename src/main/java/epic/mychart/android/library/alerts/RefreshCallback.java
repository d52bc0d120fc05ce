/*
 * Load listener bound to one manager, context and patient; it hands each alert load result back to
 * the manager's storeLoadedAlerts.
 */
package epic.mychart.android.library.alerts;

import android.content.Context;

import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.api.patient.IWPPatient;
import epic.mychart.android.library.customobjects.ServerResponse;
import epic.mychart.android.library.general.PatientAccess;

import java.util.List;

/**
 * Stores one patient's loaded alerts in the manager, then loads the next patient in its queue.
 */
final class RefreshCallback implements AlertLoader.AlertLoadListener
{
    final AlertManager manager;
    final Context context;
    final PatientAccess patient;

    RefreshCallback(AlertManager manager, Context context, PatientAccess patient)
    {
        this.manager = manager;
        this.context = context;
        this.patient = patient;
    }

    @Override
    public void onLoadSuccess(List<BaseAlert> alerts)
    {
        manager.storeLoadedAlerts(context, alerts, patient);
    }

    @Override
    public void onLoadError(IWPPatient patient, ServerResponse errorResponse)
    {
        // On error the manager is still called, with null instead of a list, so storeLoadedAlerts
        // runs on both outcomes. It uses the patient this callback was built for, not the one the
        // error reports.
        manager.storeLoadedAlerts(context, null, this.patient);
    }
}
