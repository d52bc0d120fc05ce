/*
 * Models a released document alert with no behavior of its own: no launch intent, no bitmap, icon
 * resource 0 and an empty message. isSuppressed always returns true, while isDisplayable is true
 * and isCritical is false.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.api.alerts.IWPNewReleasedDocumentAlert;

public class ReleasedDocumentAlert extends BaseAlert implements IWPNewReleasedDocumentAlert {
    public ReleasedDocumentAlert(DummyAlert alert) {
        super(alert);
    }

    @Override
    public Intent getLaunchIntent(Context context) {
        // Not supported.
        return null;
    }

    @Override
    public Bitmap getSpringboardBitmap() {
        return null;
    }

    @Override
    public int getIconResId() {
        // 0 is never a valid Android resource id, so no icon is named.
        return 0;
    }

    @Override
    protected boolean isSuppressed() {
        return true;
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
    public String getDisplayString(Context context) {
        return "";
    }
}
