/*
 * Models an expired waitlist-offer alert that only shows a message. It uses the appointments icon,
 * launches nothing, and is displayable, not critical and never suppressed.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPFastPassOfferExpiredAlert;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.AuthState;

public class FastPassOfferExpiredAlert extends BaseAlert implements IWPFastPassOfferExpiredAlert
{
    public FastPassOfferExpiredAlert(DummyAlert alert)
    {
        super(alert);
    }

    @Override
    public Bitmap getSpringboardBitmap()
    {
        return SpringboardFeature.APPOINTMENTS_LIST.getBitmap();
    }

    @Override
    public int getIconResId()
    {
        return R.drawable.branding_springboard_appointments;
    }

    @Override
    public String getDisplayString(Context context)
    {
        // Proxy viewers see the variant that inserts the patient's nickname. Everyone else gets
        // the plain expired-waitlist text.
        if (AuthState.isProxy(getPatient())) {
            return context.getString(R.string.wp_alert_expiredwaitlist_pt, getPatient().getNickname());
        }
            return context.getString(R.string.wp_alert_expiredwaitlist);
    }

    @Override
    public Intent getLaunchIntent(Context context)
    {
        //This alert doesn't launch an intent
        return null;
    }

    /**
     * Returns true, unlike FastPassOfferAlert, so this message can be listed even though tapping
     * it leads nowhere.
     */
    @Override
    public boolean isDisplayable()
    {
        return true;
    }

    @Override
    public boolean isCritical()
    {
        return false;
    }

    @Override
    protected boolean isSuppressed()
    {
        return false;
    }
}
