/*
 * Wraps a letters alert, supplying the letters icon and bitmap, a pluralized message, and an
 * intent to the web letters screen built from this alert. It is displayable but not critical, and
 * it is suppressed when the server does not support the letters feature.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNewLettersAlert;
import epic.mychart.android.library.letters.WebLettersActivity;
import epic.mychart.android.library.springboard.SpringboardFeature;
import epic.mychart.android.library.utilities.Session;

/**
 * Implementation of the Letters alert.
 *
 */
public class LettersAlert extends BaseAlert implements IWPNewLettersAlert {

    public LettersAlert(DummyAlert alert) {
        super(alert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return WebLettersActivity.createIntent(context, this);
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return SpringboardFeature.LETTERS.getBitmap();
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_letters;
    }

    @Override
    public String getDisplayString(Context context) {
        // Patient id 0 combined with the session user's isFinlandEnvironment flag selects the
        // message without a nickname, formatted with the count alone. Every other case passes the
        // patient's nickname and then the count; for four letters that is the nickname and 4.
        if (getPatientId() == 0 && Session.getUser().isFinlandEnvironment()) {
            return context.getResources().getQuantityString(R.plurals.wp_alert_newletter, getCount(), getCount());
        }

        return context.getResources().getQuantityString(R.plurals.wp_alert_newletter_pt, getCount(),
                getPatient().getNickname(), getCount());
    }

    @Override
    public boolean isDisplayable() {
        return true;
    }

    @Override
    public boolean isCritical() {
        return false;
    }

    @Override
    protected boolean isSuppressed() {
        return !SpringboardFeature.LETTERS.isServerSupported();
    }
}
