/*
 * Models a new cost-estimate alert that opens the billing estimates screen through WPAPIBilling.
 * It uses the estimates springboard image and icon, and is displayable, not critical and never
 * suppressed.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNewEstimatesAlert;
import epic.mychart.android.library.api.billing.WPAPIBilling;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

public class NewEstimatesAlert extends BaseAlert implements IWPNewEstimatesAlert
{
    public NewEstimatesAlert(DummyAlert alert)
    {
        super(alert);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        return WPAPIBilling.makeBillingEstimatesIntent(context);
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.PATIENT_ESTIMATES.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.branding_springboard_estimates;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // The count picks the plural form and is also inserted into the text. Proxy viewers get
        // the variant that also names the patient by nickname. Example: count 1 for a non-proxy
        // viewer gives the singular wp_alerts_estimates form filled with 1.
        int count = getCount();
        if (AuthState.isProxy(getPatient())) {
            return context.getResources().getQuantityString(R.plurals.wp_alerts_estimates_pt, count, getPatient().getNickname(),
                                                            count);
        } else {
            return context.getResources().getQuantityString(R.plurals.wp_alerts_estimates, count, count);
        }
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }

    @Override
    public boolean isDisplayable()
    {
        return true;
    }
}
