/*
 * Models a critical balance-due alert, copying the amount due, the account id and an overdue flag
 * from the parsed alert's info at construction. getDisplayString chooses between the overdue and
 * regular plural templates. isSuppressed, read through BaseAlert.isHidden, hides the alert while
 * the user is active, or for a proxy patient when web billing is off.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo.AlertInfoField;
import epic.mychart.android.library.api.alerts.IWPBillingBalanceDueAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

/**
 * An extension of the BaseAlert class designed specifically for critical Billing Balance Due alerts
 *
 */
public class BillingBalanceDueAlert extends BaseAlert implements IWPBillingBalanceDueAlert {
    private String balanceDue;
    private String accountId;
    private Boolean isOverdue;

    public BillingBalanceDueAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
        balanceDue = parsedAlert.getAlertInfo().getValue(AlertInfoField.AMOUNT_DUE);
        accountId = parsedAlert.getAlertInfo().getValue(AlertInfoField.ACCOUNT);
        // The flag comes from TextHelper's emptiness test on IS_OVERDUE, so the text of the value
        // itself is never compared.
        isOverdue = !TextHelper.isNullOrEmpty(parsedAlert.getAlertInfo().getValue(AlertInfoField.IS_OVERDUE));
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return BillingUtils.getBillingIntent(context, this);
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_billing;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getBalanceDue() {
        return balanceDue;
    }

    @Override
    public String getDisplayString(Context context) {
        int count = getCount();

        //If count is 1 and the account ID or balance is blank, don't display anything.
        if (count == 1 && (TextHelper.isNullOrEmpty(getAccountId()) || TextHelper.isNullOrEmpty(getBalanceDue()))) {
            return "";
        }

        // Both templates take the balance, the account id and the count in that order; with a
        // count of 1 they are reached only when both the account id and the balance are present.
        if(getIsOverdue()){
            return TextHelper.getQuantityFormattedString(context, R.plurals.wp_alert_billingbalancedue_overdue, count, getBalanceDue(), getAccountId(), count);
        }
        return TextHelper.getQuantityFormattedString(context, R.plurals.wp_alert_billingbalancedue, count, getBalanceDue(), getAccountId(), count);
    }

    @Override
    public boolean getIsOverdue() {return isOverdue; }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    protected boolean isSuppressed() {
        if(Session.isUserActive()) {
            return true;
        }
        // The negated expression suppresses only when web billing is off and the patient is in a
        // proxy context; for example, web billing off with a non-proxy patient id leaves the alert
        // shown.
        return !(BillingUtils.isWebBillingEnabled() || !Session.isProxyContext(getPatientId()));
    }
}
