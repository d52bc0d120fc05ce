package epic.mychart.android.library.api.alerts;

import android.content.Context;

import epic.mychart.android.library.api.patient.IWPPatient;

/**
 * Interface for interacting with the springboard alerts
 */
public interface IWPAlert {
    /**
     * Text shown for this alert, built with the given context.
     */
    String getDisplayString(Context context);
    int getCount();
    IWPPatient getPatient();
}
