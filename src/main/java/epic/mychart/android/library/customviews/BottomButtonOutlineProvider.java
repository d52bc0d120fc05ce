/*
 * Supplies the view outline as a rounded rectangle built from the BottomButton's current bounds
 * and corner radius, each float edge truncated to whole pixels. The values are read again on every
 * getOutline call.
 */
package epic.mychart.android.library.customviews;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Gives the bottom button the rounded outline of its current (animated) shape, for clipping and
 * shadow.
 */
class BottomButtonOutlineProvider extends ViewOutlineProvider {
    final BottomButton button;

    BottomButtonOutlineProvider(BottomButton button) {
        this.button = button;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect((int) button.bounds.left, (int) button.bounds.top, (int) button.bounds.right,
                (int) button.bounds.bottom, button.cornerRadiusOffset);
    }
}
