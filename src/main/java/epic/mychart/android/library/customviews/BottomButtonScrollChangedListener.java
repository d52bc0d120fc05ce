/*
 * Turns scroll-view position changes into a delta plus an absolute position for
 * BottomButton.onScrollDelta.
 */
package epic.mychart.android.library.customviews;

import android.view.ViewTreeObserver;
import android.widget.ScrollView;

/**
 * Hides the bottom button when its scroll view scrolls down, and shows it at the top.
 */
class BottomButtonScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    final BottomButton button;
    final ScrollView scrollView;
    /**
     * Starts at 0, so the first callback's delta is the whole current scroll; e.g. moving from 120
     * to 150 reports 30, then stores 150.
     */
    private int lastScrollY;

    BottomButtonScrollChangedListener(BottomButton button, ScrollView scrollView) {
        this.button = button;
        this.scrollView = scrollView;
    }

    @Override
    public void onScrollChanged() {
        int scrollY = scrollView.getScrollY();
        button.onScrollDelta(scrollY - lastScrollY, scrollY);
        lastScrollY = scrollY;
    }
}
