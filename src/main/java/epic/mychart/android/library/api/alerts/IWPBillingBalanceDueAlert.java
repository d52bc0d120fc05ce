package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods for balance due alerts.
 */

@SuppressWarnings({"unused"})
public interface IWPBillingBalanceDueAlert extends IWPAlert{
    // Identifier of the billing account that has the balance due.
    String getAccountId();
    String getBalanceDue();
    boolean getIsOverdue();
}
