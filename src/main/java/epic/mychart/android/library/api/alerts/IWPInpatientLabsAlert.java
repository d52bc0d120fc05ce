package epic.mychart.android.library.api.alerts;

import com.brivitra.patientengagement.core.alerts.IPEEncounterAlert;

/**
 * Interface for Lab Alert objects
 */
public interface IWPInpatientLabsAlert extends IWPAlert, IPEEncounterAlert {

    /**
     * Returns the lab id.
     */
    String getLabId();

    /**
     * Returns the lab date.
     */
    IWPFormattedDate getLabDate();

    /**
     * Returns the order name.
     */
    String getLabName();
}
