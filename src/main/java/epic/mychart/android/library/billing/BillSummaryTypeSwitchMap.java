/*
 * Maps each BillSummary.BillingAccountType ordinal to a fixed case number, PB to 1, HB to 2 and
 * SBO to 3, so a switch can branch on stable integers.
 */
package epic.mychart.android.library.billing;

/**
 * Switch map on the ordinals of the BillSummary.BillingAccountType enum.
 */
class BillSummaryTypeSwitchMap
{
    /**
     * Sized by values().length so every constant has a slot; any constant not assigned below keeps
     * 0.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType = new int[BillSummary.BillingAccountType.values().length];

    static
    {
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType[BillSummary.BillingAccountType.PB.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType[BillSummary.BillingAccountType.HB.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType[BillSummary.BillingAccountType.SBO.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
