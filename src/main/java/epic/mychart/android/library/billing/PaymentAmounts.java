package epic.mychart.android.library.billing;

import java.math.BigDecimal;
import java.util.Objects;

/**
 * Contains information about the amounts associated with a specific bill.
 */
public class PaymentAmounts {
    /**
     * Amount, plan and override are kept apart; getResolvedAmount picks one by priority.
     */
    protected PaymentPlan paymentPlan;
    protected BigDecimal amount;
    protected BigDecimal overrideAmount;

    private BigDecimal getOverrideAmount() {
        return overrideAmount;
    }

    private boolean hasOverrideAmount() {
        return getOverrideAmount() != null;
    }

    protected void setOverrideAmount(BigDecimal overrideAmount) {
        this.overrideAmount = overrideAmount;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public PaymentPlan getPaymentPlan() {
        return paymentPlan;
    }

    /**
     * A null amount counts as not positive; zero and negatives also return false.
     */
    public boolean isPositive() {
        if(Objects.isNull(getAmount())) {
            return false;
        }
        // compareTo ignores scale, so 0.00 counts as zero.
        return getAmount().compareTo(BigDecimal.ZERO) > 0;
    }

    /**
     * True when both are null, or when both are set and numerically equal, so 10.0 equals 10.00;
     * false when only one is null.
     */
    public boolean isAmountEqual() {
        if(Objects.isNull(getAmount()) && Objects.isNull(getResolvedAmount())) {
            return true;
        }
        if(Objects.nonNull(getAmount()) && Objects.nonNull(getResolvedAmount())) {
            return getAmount().compareTo(getResolvedAmount()) == 0;
        }
        return false;
    }

    protected void setPaymentPlan(PaymentPlan paymentPlan) {
        this.paymentPlan = paymentPlan;
    }

    protected void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    /**
     * Returns the resolved payment amount, factoring in any special override the user has set for the AmountDue.
     * For instance, the user could set a custom payment amount that is less than the AmountDue for a bill, or the bill's payment plan
     *
     * @return The amount intended to be paid for this bill
     */
    public BigDecimal getResolvedAmount() {
        // Priority order: override, then the plan's amount due if it has one, then the base
        // amount. With amount 100, a plan due 25 and no override, 25 is returned.
        return hasOverrideAmount() ?
                getOverrideAmount() :
                ((getPaymentPlan() != null && getPaymentPlan().hasAmountDue()) ?
                        getPaymentPlan().getAmountDue() :
                        getAmount()
                );
    }
}
