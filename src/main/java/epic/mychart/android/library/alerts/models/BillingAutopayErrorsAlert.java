/*
 * Models a critical billing autopay error alert built from a parsed DummyAlert, reading the
 * account id and guarantor count from its alert info at construction. The BaseAlert count selects
 * the plural display text. isSuppressed feeds BaseAlert.isHidden, so the alert is hidden while the
 * session user is active or web billing is off. When web billing is off the launch intent is also
 * null, matching that suppressed state.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo.AlertInfoField;
import epic.mychart.android.library.api.alerts.IWPBillingAutopayErrorsAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

/**
 * An extension of the BaseAlert class designed specifically for a critical Billing Autopay Errors.
 *
 */
public class BillingAutopayErrorsAlert extends BaseAlert implements IWPBillingAutopayErrorsAlert {
    private String accountId;
    private Integer guarantorCount;

    public BillingAutopayErrorsAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
        accountId = parsedAlert.getAlertInfo().getValue(AlertInfoField.ACCOUNT);
        guarantorCount = parseGuarantorCount(parsedAlert.getAlertInfo().getValue(AlertInfoField.GUARANTOR_COUNT));
    }

    // Parses the guarantor count, defaulting to 1 when missing or not a number
    private static Integer parseGuarantorCount(String value) {
        // Example: "4" yields 4, while "four" or a null value lands in the catch and yields 1.
        try {
            return Integer.valueOf(value);
        } catch (NumberFormatException e) {
            return 1;
        }
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        if (BillingUtils.isWebBillingEnabled()) {
            return BillingUtils.getBillingIntent(context, this);
        }else{
            return null;
        }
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
    public String getDisplayString(Context context) {
        int count = getCount();

        //If count is at most 1 and the account ID is blank, don't display anything.
        if (count <= 1 && StringUtils.isBlank(getAccountId())) {
            return "";
        }

        // With a count of 3 the text is built even when the account id is blank; the count is
        // passed twice, once to pick the plural form and once as a format argument.
        return context.getResources().getQuantityString(R.plurals.wp_alert_billingautopayerror, count, getAccountId(), count);
    }

    @Override
    public Integer getGuarantorCount() {
        return guarantorCount;
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    protected boolean isSuppressed() {
        // The active-user check comes first, so an active session suppresses the alert whatever
        // the billing setting is.
        if(Session.isUserActive()) {
            return true;
        }
        return !BillingUtils.isWebBillingEnabled();
    }
    
    @Override
    public boolean isDisplayable() {
        return true;
    }
}
