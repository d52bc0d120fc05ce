/*
 * Models a new billing-letter alert for an account. The constructor reads the account id and a
 * guarantor count that defaults to 1 when absent. getDisplayString uses a multi-guarantor sentence
 * when there is more than one guarantor, and a pluralised per-account sentence otherwise. The
 * alert is critical and displayable but suppressed, reports 0 as its icon resource and launches
 * nothing.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.api.alerts.IWPNewBillingLettersAlert;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.TextHelper;

public class NewBillingLettersAlert extends BaseAlert implements IWPNewBillingLettersAlert
{
    private String accountId;
    /**
     * Never null after construction. A present but non-numeric value makes Integer.valueOf throw
     * NumberFormatException, so construction fails.
     */
    private Integer guarantorCount;

    public NewBillingLettersAlert(DummyAlert alert)
    {
        super(alert);

        accountId = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.ACCOUNT);
        if (alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.GUARANTOR_COUNT) != null) {
            guarantorCount = Integer.valueOf(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.GUARANTOR_COUNT));
        } else {
            guarantorCount = 1;
        }
    }

    @Override
    public boolean isCritical()
    {
        return true;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.BILLING_ACCOUNTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return 0;
    }

    @Override
    public String getAccountId()
    {
        return accountId;
    }

    @Override
    public String getDisplayString(Context context)
    {
        int count = getCount();

        // An empty account id yields an empty string even when several guarantors are present,
        // because this test runs first. Example: account "A12", one guarantor and count 2 give the
        // plural letter text with "A12" and 2.
        if (!TextHelper.isNullOrEmpty(getAccountId()) && getGuarantorCount() != null) {
            if (getGuarantorCount() > 1) {
                // Both numbers are passed as strings, so the count here does not select a plural
                // form. For example, 3 guarantors and count 2 insert "3" and "2".
                return context.getResources().getString(R.string.wp_alert_newbillingletter_multiguarantor, Integer.toString(getGuarantorCount()), Integer.toString(count));
            } else {
                return context.getResources().getQuantityString(R.plurals.wp_alert_newbillingletter, count, getAccountId(), count);
            }
        }

        return "";
    }

    @Override
    public Integer getGuarantorCount()
    {
        return guarantorCount;
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        //This alert doesn't launch an intent
        return null;
    }

    @Override
    protected boolean isSuppressed()
    {
        return true;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }
}
