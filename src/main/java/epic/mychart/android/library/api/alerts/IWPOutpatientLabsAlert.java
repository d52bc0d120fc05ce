package epic.mychart.android.library.api.alerts;

/**
 * Interface for Outpatient Labs Alert objects
 */

public interface IWPOutpatientLabsAlert extends IWPAlert {

    /**
     * Returns the lab id.
     */
    String getLabId();

    /**
     * Returns the formatted lab date.
     */
    IWPFormattedDate getLabDate();

    /**
     * Returns the order name.
     */
    String getLabName();
}
