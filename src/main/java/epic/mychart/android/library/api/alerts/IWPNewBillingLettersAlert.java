package epic.mychart.android.library.api.alerts;

/**
 * Interface for the New billing letters alert.
 */

public interface IWPNewBillingLettersAlert extends IWPAlert{
    /**
     * Identifier of the billing account the new letters belong to.
     */
    String getAccountId();
    Integer getGuarantorCount();
}
