/*
 * Wraps a paperless signup alert with a fixed message, the billing icon and bitmap, and an intent
 * to the paperless signup screen built from this alert. It is always displayable and critical, and
 * it is never suppressed, so no server or session check gates it.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPPaperlessSignupAlert;
import epic.mychart.android.library.billing.PaperlessSignupActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;

/**
 * Implementation of the Paperless Signup alert.
 *
 */
public class PaperlessSignupAlert extends BaseAlert implements IWPPaperlessSignupAlert {

    public PaperlessSignupAlert(DummyAlert alert) {
        super(alert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // This alert object is handed to the activity's intent factory, so the screen receives the
        // alert itself rather than only a patient id.
        return PaperlessSignupActivity.createIntent(context, this);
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
        return context.getString(R.string.wp_alert_paperlesssignup);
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
        return false;
    }
}
