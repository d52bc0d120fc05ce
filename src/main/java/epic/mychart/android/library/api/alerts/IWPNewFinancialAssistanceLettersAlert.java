package epic.mychart.android.library.api.alerts;

/**
 * Interface that contains methods for new financial assistance letters alerts.
 */

public interface IWPNewFinancialAssistanceLettersAlert extends IWPAlert{
    /**
     * Number of new financial assistance letters this alert covers.
     */
    int getLettersCount();
}
