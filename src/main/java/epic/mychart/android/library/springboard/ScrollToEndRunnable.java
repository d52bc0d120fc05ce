/*
 * When run, scrolls the patient bar fragment's _scrollView fully right with
 * fullScroll(FOCUS_RIGHT), so _scrollView must already be set by then.
 */
package epic.mychart.android.library.springboard;

import android.view.View;

/**
 * Scrolls the patient bar to its end, where the first patient tab is in right-to-left layouts.
 */
class ScrollToEndRunnable implements Runnable {
    final PatientBarFragment fragment;

    ScrollToEndRunnable(PatientBarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment._scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}
