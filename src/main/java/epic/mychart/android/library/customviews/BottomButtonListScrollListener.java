/*
 * Shows or hides a BottomButton from an AbsListView's scroll position, estimating the pixels
 * scrolled from the first visible row.
 */
package epic.mychart.android.library.customviews;

import android.view.View;
import android.widget.AbsListView;

/**
 * Hides the bottom button once its list view has scrolled down past the threshold, and shows it
 * again near the top.
 */
class BottomButtonListScrollListener implements AbsListView.OnScrollListener {
    final BottomButton button;
    final int threshold;

    BottomButtonListScrollListener(BottomButton button, int threshold) {
        this.button = button;
        this.threshold = threshold;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        View first = view.getChildAt(0);
        // Assumes rows of equal height: e.g. first visible item 3 with height 100 and top -40
        // gives 3*100+40 = 340 pixels; with no child the offset is 0, so the button shows.
        int offset = first == null ? 0 : firstVisibleItem * first.getHeight() - first.getTop();
        if (offset < threshold) {
            button.show();
        } else {
            button.hide();
        }
    }
}
