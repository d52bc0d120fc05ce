/*
 * Provides a placeholder alert that carries only the BaseAlert fields and has no launch intent,
 * bitmap, icon or text. Because isSuppressed returns true, BaseAlert.isHidden reports it as hidden
 * whatever its count.
 */
package epic.mychart.android.library.alerts.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import epic.mychart.android.library.api.alerts.IWPAlert;

/**
 * An extension of the BaseAlert class designed specifically for a blank alert.
 *
 */
public class BlankAlert extends BaseAlert implements IWPAlert {

    public BlankAlert(DummyAlert parsedAlert) {
        super(parsedAlert);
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
    public int getIconResId() {
        // Zero stands for no icon resource here, since Android never assigns 0 as a resource id.
        return 0;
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

    @Override
    protected boolean isSuppressed() {
        return true;
    }
}
