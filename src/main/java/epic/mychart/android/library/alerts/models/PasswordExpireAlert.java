/*
 * Wraps a password expiration alert, formatting the expiration date from the alert once at
 * construction and showing it in the message. Launching opens account settings. The alert is
 * suppressed whenever AccountSettingsSaver reports that the password cannot be changed. It has no
 * springboard bitmap, is displayable and is not critical.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.accountsettings.AccountSettingsActivity;
import epic.mychart.android.library.accountsettings.AccountSettingsSaver;
import epic.mychart.android.library.alerts.FormattedAlertDate;
import epic.mychart.android.library.api.alerts.IWPFormattedDate;
import epic.mychart.android.library.api.alerts.IWPPasswordExpireAlert;

/**
 * Implementation of the Password Expire alert.
 *
 */
public class PasswordExpireAlert extends BaseAlert implements IWPPasswordExpireAlert {

    private FormattedAlertDate expirationDate;

	public PasswordExpireAlert(Context context, DummyAlert alert) {
		super(alert);
        expirationDate = FormattedAlertDate.forAlert(context, alert);
	}

	@Override
	public Intent getLaunchIntent(Context context) {
		return AccountSettingsActivity.makeIntent(context);
	}

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_accountsettings;
    }

    @Override
    public String getDisplayString(Context context) {
        // With no expiration date the message is empty rather than formatted without one.
        if(getExpirationDate() == null) {
            return "";
        }
        return context.getString(R.string.wp_alert_passwordexpire, getExpirationDate().getFormattedDate());
    }

	@Override
	protected boolean isSuppressed() {
		// The alert is suppressed exactly when changing the password is not allowed.
		return !AccountSettingsSaver.canChangePassword();
	}

    @Override
    public IWPFormattedDate getExpirationDate() {
        return expirationDate;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return null;
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return false;
    }
}
