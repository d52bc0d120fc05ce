package epic.mychart.android.library.api.alerts;

/**
 * Interface for pharmacy refill alerts
 */
public interface IWPRxRefillsDueAlert extends IWPAlert {

    /**
     * Returns the name of the medication.
     */
    String getRxName();

    /**
     * Returns a value describing days until the medication runs out.
     */
    Integer getNumberOfDays();
}
