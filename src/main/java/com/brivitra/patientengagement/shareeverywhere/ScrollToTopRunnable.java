package com.brivitra.patientengagement.shareeverywhere;

import android.widget.ScrollView;

/**
 * Posted when the token fragment starts sliding out. It scrolls the fragment's scroll view back to
 * the top on a later UI-thread pass.
 */
class ScrollToTopRunnable implements Runnable {

    final ShareEverywhereFragment fragment;

    ScrollToTopRunnable(ShareEverywhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment._scrollView.fullScroll(ScrollView.FOCUS_UP);
    }
}
