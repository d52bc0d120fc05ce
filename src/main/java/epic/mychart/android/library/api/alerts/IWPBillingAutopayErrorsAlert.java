package epic.mychart.android.library.api.alerts;

/**
 * Interface containing methods used by the billing autopay errors alert.
 */

public interface IWPBillingAutopayErrorsAlert extends IWPAlert {
    /**
     * Identifier of the billing account the autopay error applies to.
     */
    String getAccountId();
    Integer getGuarantorCount();
}
