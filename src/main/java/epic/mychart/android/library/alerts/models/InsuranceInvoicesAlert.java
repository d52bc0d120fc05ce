/*
 * Wraps an insurance invoices alert, reading the account identifier from the alert info once at
 * construction. That identifier feeds the pluralized message, and this object is handed to the web
 * premium billing screen's intent. The alert is always displayable and critical, and is suppressed
 * only when the server does not support the premium billing feature.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPNewInsuranceInvoicesAlert;
import epic.mychart.android.library.premiumbilling.WebPremiumBillingActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

/**
 * Implementation of the Insurance Invoices alert.
 *
 */
public class InsuranceInvoicesAlert extends BaseAlert implements IWPNewInsuranceInvoicesAlert {
    private String accountId;

    public InsuranceInvoicesAlert(DummyAlert alert) {
        super(alert);
        accountId = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.ACCOUNT);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebPremiumBillingActivity.createIntent(context, this);
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.PREMIUM_BILLING.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_premium_billing;
    }

    @Override
    public String getAccountId() {
        return accountId;
    }

    @Override
    public String getDisplayString(Context context) {
        // A single invoice with a blank account id returns an empty message, since the text would
        // lack its account. With a count of 3 the plural is still formatted even if the id is
        // blank, and the id is passed before the count.
        if (getCount() == 1 && StringUtils.isBlank(getAccountId())) {
            return "";
        }

        return context.getResources().getQuantityString(R.plurals.wp_alert_newinsuranceinvoice,
                getCount(), getAccountId(), getCount());
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return true;
    }

    @Override
    protected boolean isSuppressed() {
        return !SpringboardFeature.PREMIUM_BILLING.isServerSupported();
    }
}
