package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods for the New Billing Statements Alert.
 */
public interface IWPNewBillingStatementsAlert extends IWPAlert {
    /**
     * Identifier of the billing account the new statement belongs to.
     */
    String getAccountId();
    IWPFormattedDate getStatementDate();
    Integer getGuarantorCount();
}
