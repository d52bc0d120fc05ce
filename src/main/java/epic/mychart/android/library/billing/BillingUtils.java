/*
 * Shared billing helpers. They decide whether billing runs natively or on the web, route billing
 * alerts to the matching activity, and turn PaymentAmounts, accounts, account types and card brand
 * ids into colors, text and resource ids. PaymentType pairs each payment kind with an integer
 * value and the web mode string used for it. Resource lookups return 0 for unknown ids, and
 * callers check for that value.
 */
package epic.mychart.android.library.billing;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.utilities.UiUtil;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.models.BaseAlert;
import epic.mychart.android.library.general.AuthenticateResponse;
import epic.mychart.android.library.utilities.MyChartDateUtil;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.ViewUtils;
import epic.mychart.android.library.webapp.WebAppHelper;

/**
 * Util class for Billing
 */

public final class BillingUtils
{
    public enum PaymentType {
        BILL_PAYMENT(0),
        VISIT_PAYMENT(1),
        RX_REFILL(2);

        int value;
        PaymentType(int val) {
            value = val;
        }

        public int getValue() {
            return value;
        }

        /**
         * Goes through valueOf(int) rather than switching on this constant directly. A value
         * matching no constant falls back to BILL_PAYMENT, so in practice the null return is not
         * reached.
         */
        public String getWebMode() {
            switch (PaymentType.valueOf(value)) {
                case BILL_PAYMENT:
                    return "makepayment";
                case VISIT_PAYMENT:
                    return "visitpayment";
                case RX_REFILL:
                    return "rxrefillpayment";
            }
            return null;
        }

        /**
         * A linear search over values(). Unknown integers map to BILL_PAYMENT instead of failing,
         * so for example valueOf(7) returns BILL_PAYMENT.
         */
        public static PaymentType valueOf(int value) {
            for (PaymentType type : values()) {
                if (type.getValue() == value) {
                    return type;
                }
            }
            return BILL_PAYMENT;
        }
    }

    /**
     * Native billing needs the billing feature flag and must not be running as the
     * mobile-optimized web app.
     */
    public static boolean isBillingEnabled() {
        return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_BILLING) && !WebAppHelper.isMobileOptimizedWeb();
    }

    /**
     * Web billing also needs the billing flag, plus the mobile-optimized jump setting for the
     * current active-user state.
     */
    public static boolean isWebBillingEnabled() {
        return Session.hasFeature2018(AuthenticateResponse.UserPermissionFlags.MO_BILLING) && WebAppHelper.isMobileOptimizedJump(Session.isUserActive());
    }

    //------------------------------------------------------------
    // Alerts
    //------------------------------------------------------------

    public static Intent getBillingIntent(Context context, BaseAlert alert) {
        return getBillingIntent(context, alert.getPatientId());
    }

    /**
     * Web billing takes precedence: when isWebBillingEnabled is true, the web summary activity is
     * used, otherwise the native BillingActivity. Both receive the same user index.
     */
    public static Intent getBillingIntent(Context context, int userIndex) {
        if (isWebBillingEnabled()) {
            return WebBillingSummaryActivity.createIntent(context, userIndex);
        } else {
            return BillingActivity.createIntent(context, userIndex);
        }
    }

    //------------------------------------------------------------
    // Content Generation
    //------------------------------------------------------------

    /**
     * Gets the the color for the summary label and account summary text/price
     *
     * @param context   Android context
     * @param amounts   The object that has the relavant information to discover there color
     * @return          A color value
     */
    public static int getAccountStatusColor(Context context, PaymentAmounts amounts) {
        int colorRes;
        // No amounts means black text.
        if (amounts == null) {
            colorRes = R.color.wp_Black;
            return ViewUtils.getColorSafe(context, colorRes);
        }
        // With a payment plan, the color is the abnormal color when the plan is overdue and black
        // when it is not.
        if (amounts.getPaymentPlan() != null) {
            if (amounts.getPaymentPlan().isOverdue()) {
                colorRes = R.color.wp_abnormal;
            } else {
                colorRes = R.color.wp_Black;
            }
            return ViewUtils.getColorSafe(context, colorRes);
        } else {
            // Accounts without a payment plan take their color from the theme attribute
            // wpTextColorLightButton rather than from a fixed color resource.
            return UiUtil.getColorFromAttribute(context, R.attr.wpTextColorLightButton);
        }
    }

    /**
     * Gets the string summary for an account's amounts
     *
     * @param context   Android context
     * @param amounts   The object that has the relavant information to discover the account summary
     * @return          The summary text of the account
     */
    public static String getAccountSummaryText(Context context, PaymentAmounts amounts) {
        if (amounts == null) {
            return null;
        }
        // Order of checks: an overdue plan wins, then a plan with a next due date gives the
        // formatted "due by" text. A plan without a due date falls through to the generic
        // amount-due text.
        if (amounts.getPaymentPlan() != null) {
            if (amounts.getPaymentPlan().isOverdue()) {
                return context.getResources().getString(R.string.wp_billing_accountsummaryaccountoverdue);
            }
            if (amounts.getPaymentPlan().getNextPaymentDueDate() != null) {
                String dueDate = MyChartDateUtil.formatDateStyle(context, amounts.getPaymentPlan().getNextPaymentDueDate(), MyChartDateUtil.DateFormatType.DATE);
                return context.getResources().getString(R.string.wp_billing_accountsummaryamountdueby, dueDate);
            }
        }

        return context.getResources().getString(R.string.wp_billing_accountsummaryamountdue);
    }

    /**
     * Gets the account number text for a given account
     *
     * @param context   Android context
     * @param account   The account with all the information to retreive the account number text
     * @return          The account number text
     */
    public static String getAccountNumberText(Context context, Account account) {
        if (account == null) {
            return null;
        }

        // The account id is formatted into the account number string resource.
        return context.getResources().getString(R.string.wp_billing_accountnumber, account.getId());
    }

    /**
     * Only PB and HB have labels. Any other account type returns 0, which is not a valid resource
     * id.
     */
    public static int getAccountTypeResId(BillSummary.BillingAccountType accountType) {
        switch (accountType) {
            case PB:
                return R.string.wp_billing_accounttype_pb;
            case HB:
                return R.string.wp_billing_accounttype_hb;
        }
        return 0;
    }

    /**
     * Brand ids 1 to 5 map to card icons, and any other id returns 0. CreditCardSpinnerAdapter
     * hides the icon when it gets 0.
     */
    public static int getCardBrandIconRes(int brandId) {
        switch (brandId) {
            case 1:
                return R.drawable.wp_card_type_visa;
            case 2:
                return R.drawable.wp_card_type_master_card;
            case 3:
                return R.drawable.wp_card_type_american_express;
            case 4:
                return R.drawable.wp_card_type_discover;
            case 5:
                return R.drawable.wp_card_type_diners_club;
        }
        return 0;
    }

    public static int getCardBrandNameRes(String brandId) {
        // The brand id arrives as a string and must parse as an integer, otherwise
        // Integer.parseInt throws NumberFormatException. Unknown numbers return 0.
        switch (Integer.parseInt(brandId)) {
            case 1:
                return R.string.wp_billing_cardbrandvisa;
            case 2:
                return R.string.wp_billing_cardbrandmastercard;
            case 3:
                return R.string.wp_billing_cardbrandamex;
            case 4:
                return R.string.wp_billing_cardbranddiscover;
            case 5:
                return R.string.wp_billing_cardbranddinersclub;
        }
        return 0;
    }
}
