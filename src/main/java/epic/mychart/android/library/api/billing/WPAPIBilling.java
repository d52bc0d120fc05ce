package epic.mychart.android.library.api.billing;

import android.content.Context;
import android.content.Intent;

import epic.mychart.android.library.api.general.WPAccessResult;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

/**
 * Static-only entry point for the billing features; the private constructor keeps it from being
 * instantiated.
 */
public final class WPAPIBilling {
    private WPAPIBilling() {}

    /**
     * Get user friendly reason if user cannot access the Billing Accounts page.
     *
     * @return The access result status.
     */
    public static WPAccessResult accessResultForBillingAccountList() {
        // Checks run in a fixed order, so the first failing one decides the result: an
        // unauthenticated user gets NOT_AUTHENTICATED even when the server would also lack
        // support.
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.BILLING_ACCOUNTS_LIST.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.BILLING_ACCOUNTS_LIST.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Get user friendly reason if user cannot access the Cost Estimates page.
     *
     * @return The access result status.
     */
    public static WPAccessResult accessResultForBillingEstimates() {
        if (!AuthState.isAuthenticated()) {
            return WPAccessResult.NOT_AUTHENTICATED;
        } else if (!SpringboardFeature.PATIENT_ESTIMATES.isServerSupported()) {
            return WPAccessResult.MISSING_SERVER_UPDATE;
        } else if (!SpringboardFeature.PATIENT_ESTIMATES.isSecurityEnabled()) {
            return WPAccessResult.MISSING_SECURITY;
        }
        return WPAccessResult.ACCESS_ALLOWED;
    }

    /**
     * Create the Intent for the Billing Accounts Activity. Returns {@code null} if Billing Accounts access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeBillingAccountListIntent(Context fromActivity) {
        // Any result other than ACCESS_ALLOWED yields null, so callers that need the reason must
        // call accessResultForBillingAccountList themselves.
        if (accessResultForBillingAccountList() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(fromActivity, SpringboardFeature.BILLING_ACCOUNTS_LIST.getActivityClass());
    }

    /**
     * Create the Intent for the Cost Estimates Activity. Returns {@code null} if Cost Estimates access is prohibited.
     *
     * @param fromActivity - the activity from which the created Intent will originate. Must not be {@code null}.
     * @return The created Intent.
     */
    public static Intent makeBillingEstimatesIntent(Context fromActivity) {
        // Uses the same gate as accessResultForBillingEstimates, so the Intent is only built when
        // that method would report ACCESS_ALLOWED.
        if (accessResultForBillingEstimates() != WPAccessResult.ACCESS_ALLOWED) {
            return null;
        }
        return new Intent(fromActivity, SpringboardFeature.PATIENT_ESTIMATES.getActivityClass());
    }
}
