/*
 * Registers the web session manager tool tip. Its view clears a pending hide callback from its
 * handler on ON_DESTROY, after running the base handling, so the hide step cannot fire on a
 * destroyed view.
 */
package epic.mychart.android.library.utilities.tooltips;

import android.content.Context;
import android.os.Handler;

public class WebSessionManagerToolTip implements ToolTipManager.ToolTipItem {
    public static class WebSessionManagerToolTipView extends ToolTipManager.ToolTipView {
        private Handler handler;
        private Runnable hideRunnable;

        public WebSessionManagerToolTipView(Context context) {
            super(context);
        }

        @Override
        public void onDestory() {
            super.onDestory();

            if (handler != null) {
                handler.removeCallbacks(hideRunnable);
            }
        }
    }
}
