/*
 * Supplies a financial assistance letters alert with a pluralized message, the billing icon and
 * bitmap, and an intent to the web financial assistance screen for the alert's patient.
 * getDisplayString passes the patient id and the session user's isFinlandEnvironment flag to
 * buildDisplayString, which does the formatting. The alert is always displayable and critical.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNewFinancialAssistanceLettersAlert;
import epic.mychart.android.library.billing.BillingUtils;
import epic.mychart.android.library.billing.WebFinancialAssistanceActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

/**
 * Implementation of the Financial Assistance Letters alert.
 *
 */
public class FinancialAssistanceLettersAlert extends BaseAlert implements IWPNewFinancialAssistanceLettersAlert {

    public FinancialAssistanceLettersAlert(DummyAlert alert) {
        super(alert);
    }

    /**
     * A zero count returns an empty string before any resource lookup. Patient id 0 with the flag
     * set uses the plural without a nickname; for example, count 2 picks the quantity-2 form with
     * 2 as its only argument. Otherwise the patient's nickname is passed first, then the count.
     */
    protected String buildDisplayString(Context context, final int patientId, final boolean isFinlandEnv) {
        if(getCount() == 0) {
            return "";
        }
        if (patientId == 0 && isFinlandEnv) {
            return context.getResources().getQuantityString(R.plurals.wp_alert_newfaletter, getCount(), getCount());
        }

        return context.getResources().getQuantityString(R.plurals.wp_alert_newfaletter_pt,
                getCount(),
                getPatient().getNickname(),
                getCount());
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
    public String getDisplayString(Context context) {
        return buildDisplayString(context, getPatientId(), Session.getUser().isFinlandEnvironment());
    }

    @Override
    public int getLettersCount() {
        return getCount();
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
        // An active user suppresses the alert regardless of billing; otherwise it is suppressed
        // only when web billing is off.
        if (Session.isUserActive()) {
            return true;
        }
        return !BillingUtils.isWebBillingEnabled();
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebFinancialAssistanceActivity.createIntent(context, getPatientId());
    }
}
