/*
 * Alert for push notification registration that is built locally rather than from parsed XML: the
 * constructor passes null to BaseAlert and sets count 1, type, patient and subtype directly. It
 * opens account settings, has no springboard bitmap, shows one fixed string, is never critical or
 * suppressed, and is always displayable.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.alerts.AlertType;
import epic.mychart.android.library.api.alerts.IWPAlert;

/**
 * Implementation of a WPAlert for Push Notification Alerts
 *
 */
public class PushNotificationAlert extends BaseAlert implements IWPAlert {

    public PushNotificationAlert(int patientId) {
        // No DummyAlert exists for this alert, so the inherited fields are set by hand in the
        // lines that follow.
        super(null);
        count = 1;
        alertType = AlertType.PUSH_NOTIFICATION_REGISTRATION;
        this.patientId = patientId;
        subtype = Integer.MAX_VALUE;
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return AccountSettingsActivity.makeIntent(context);
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        // This Alert does NOT link to at Springboard item, and thus needs no Bitmap
        return null;
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public String getDisplayString(Context context) {
        // A single fixed string, with no count or patient nickname in it.
        return context.getString(R.string.wp_alert_pushnotifications);
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    protected boolean isSuppressed() {
        return false;
    }
}
