package com.brivitra.patientengagement.shareeverywhere;

import android.widget.ScrollView;

/**
 * Posted after the token fragment is added, so the scroll to the bottom runs once the new content
 * is laid out.
 */
class ScrollToBottomRunnable implements Runnable {

    final ShareEverywhereFragment fragment;

    ScrollToBottomRunnable(ShareEverywhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment._scrollView.fullScroll(ScrollView.FOCUS_DOWN);
    }
}
