/*
 * Long-click handler that always returns true, which marks every long press as consumed so the
 * view's default long-press behaviour does not run.
 */
package epic.mychart.android.library.prelogin;

import android.view.View;

/**
 * An onLongClick listener for consuming long taps.
 */
class ConsumeLongClickListener implements View.OnLongClickListener {
    final AccountManagementWebViewActivity activity;

    ConsumeLongClickListener(AccountManagementWebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
