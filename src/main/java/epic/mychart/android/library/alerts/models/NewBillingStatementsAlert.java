/*
 * Models a new billing-statement alert. The constructor reads the account id, a formatted
 * statement date and a guarantor count that defaults to 1. Launching goes through BillingUtils
 * with this alert as argument. getDisplayString chooses between a multi-guarantor sentence, a
 * per-account sentence with the date, and a generic fallback. isSuppressed hides the alert
 * depending on session state and the billing setting.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.alerts.AlertInfo;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPNewBillingStatementsAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;
import epic.mychart.android.library.utilities.TextHelper;

public class NewBillingStatementsAlert extends BaseAlert implements IWPNewBillingStatementsAlert
{
    private String accountId;
    private FormattedAlertDate statementDate;
    /**
     * A plain int, boxed by getGuarantorCount. A non-numeric field value makes Integer.valueOf
     * throw during construction.
     */
    private int guarantorCount;

    public NewBillingStatementsAlert(Context context, DummyAlert alert)
    {
        super(alert);

        accountId = alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.ACCOUNT);
        statementDate = FormattedAlertDate.forAlert(context, alert);
        if (alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.GUARANTOR_COUNT) != null) {
            guarantorCount = Integer.valueOf(alert.getAlertInfo().getValue(AlertInfo.AlertInfoField.GUARANTOR_COUNT));
        } else {
            guarantorCount = 1;
        }
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        return BillingUtils.getBillingIntent(context, this);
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
        return R.drawable.branding_springboard_billing;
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

        // More than one guarantor is enough on its own, so a missing account or date never blocks
        // the multi-guarantor text. Example: 3 guarantors and count 2 give the multi-guarantor
        // string with "3" and "2"; one guarantor with no date gives the generic text.
        if ((!TextHelper.isNullOrEmpty(getAccountId()) && getStatementDate() != null) || getGuarantorCount() > 1) {
            if (getGuarantorCount() > 1) {
                return context.getResources().getString(R.string.wp_alerts_newstatement_multiguarantor, Integer.toString(getGuarantorCount()), Integer.toString(count));
            } else {
                return context.getResources().getQuantityString(R.plurals.wp_alerts_newstatement, count, getStatementDate(), getAccountId(), count);
            }
        } else {
            return context.getResources().getString(R.string.wp_alerts_newstatement_2010);
        }
    }

    @Override
    public Integer getGuarantorCount()
    {
        return guarantorCount;
    }

    @Override
    protected boolean isSuppressed()
    {
        // An active user session always suppresses the alert. Otherwise it shows if web billing is
        // enabled or the patient is not in a proxy context, so it is hidden only for a proxy
        // patient with web billing off.
        if (Session.isUserActive()) {
            return true;
        } else if (BillingUtils.isWebBillingEnabled() || !Session.isProxyContext(getPatientId())) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public FormattedAlertDate getStatementDate()
    {
        return statementDate;
    }

    @Override
    public boolean isDisplayable()
    {
        return false;
    }
}
