/*
 * Represents the no-email-on-file alert with a fixed message string and the messages icon. It has
 * no launch intent and no springboard bitmap, so callers get null for both. It reports itself
 * displayable and not critical, yet isSuppressed always returns true.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.R;
import epic.mychart.android.library.api.alerts.IWPNoEmailOnFileAlert;

/**
 * Alert shown when no e-mail address is on file.
 *
 */
public class NoEmailOnFileAlert extends BaseAlert implements IWPNoEmailOnFileAlert {

    public NoEmailOnFileAlert(DummyAlert alert) {
        super(alert);
    }

    @Override
    public int getIconResId() {
        return R.drawable.branding_springboard_messages;
    }

    @Override
    public String getDisplayString(Context context) {
        return context.getString(R.string.wp_alert_noemail);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        return null;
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

    /**
     * This is unconditional: no session or server state is consulted.
     */
    @Override
    protected boolean isSuppressed() {
        return true;
    }
}
