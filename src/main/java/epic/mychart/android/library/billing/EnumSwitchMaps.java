/*
 * Holds two lookup tables, one for BillingUtils.PaymentType and one for
 * BillSummary.BillingAccountType, indexed by enum ordinal. Each known constant's slot gets a
 * distinct positive label in declaration order, and any slot left unassigned stays 0. Both arrays
 * are filled once, in the static initializer.
 */
package epic.mychart.android.library.billing;

// Maps enum ordinals to switch case labels

class EnumSwitchMaps
{
    /**
     * Sized from values(), so it has one slot per PaymentType constant.
     */
    static final int[] $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType = new int[BillingUtils.PaymentType.values().length];
    static final int[] $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType;

    static
    {
        // Each assignment has its own catch for NoSuchFieldError. If a constant is missing at run
        // time, only its slot stays 0 and the remaining slots are still filled.
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.BILL_PAYMENT.ordinal()] = 1;
        }
        catch (NoSuchFieldError er)
        {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.VISIT_PAYMENT.ordinal()] = 2;
        }
        catch (NoSuchFieldError er)
        {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.RX_REFILL.ordinal()] = 3;
        }
        catch (NoSuchFieldError er)
        {}
        // Sized and filled the same way as the PaymentType table, with PB labeled 1 and HB labeled
        // 2.
        $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType = new int[BillSummary.BillingAccountType.values().length];
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType[BillSummary.BillingAccountType.PB.ordinal()] = 1;
        }
        catch (NoSuchFieldError er)
        {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillSummary$BillingAccountType[BillSummary.BillingAccountType.HB.ordinal()] = 2;
        }
        catch (NoSuchFieldError er)
        {}
    }
}
