/*
 * When the user starts dragging a list, clears focus from the activity's focused view if that view
 * is an EditText. Other scroll states and the onScroll callback do nothing.
 */
package epic.mychart.android.library.medications;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

class ScrollDismissKeyboardListener implements AbsListView.OnScrollListener{
    final MedRefillActivity activity;

    ScrollDismissKeyboardListener(MedRefillActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only the start of a finger-driven drag triggers this; fling and idle states are ignored.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            View v = activity.getCurrentFocus();
            if (v != null && (v instanceof EditText)) {
                v.clearFocus();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
