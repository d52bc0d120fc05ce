/*
 * Maps each BillingUtils.PaymentType ordinal to a case number, BILL_PAYMENT to 1, VISIT_PAYMENT to
 * 2 and RX_REFILL to 3, filled once by the static initializer.
 */
package epic.mychart.android.library.billing;

/**
 * Switch map on the ordinals of the BillingUtils.PaymentType enum.
 */
class PaymentTypeSwitchMap
{
    static final int[] $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType = new int[BillingUtils.PaymentType.values().length];

    static
    {
        // Each assignment has its own catch, so a constant absent at runtime leaves only its slot
        // at 0 while the others are still set.
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.BILL_PAYMENT.ordinal()] = 1;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.VISIT_PAYMENT.ordinal()] = 2;
        }
        catch (NoSuchFieldError ignored) {}
        try
        {
            $SwitchMap$epic$mychart$android$library$billing$BillingUtils$PaymentType[BillingUtils.PaymentType.RX_REFILL.ordinal()] = 3;
        }
        catch (NoSuchFieldError ignored) {}
    }
}
