package epic.mychart.android.library.api.alerts;

/**
 * Interface that contains methods for new insurance invoices alerts.
 */

@SuppressWarnings({"unused"})
public interface IWPNewInsuranceInvoicesAlert extends IWPAlert{
    // Identifier of the account the new insurance invoices belong to.
    String getAccountId();
}
