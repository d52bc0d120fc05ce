/*
 * Posted to the main thread on each scroll callback; when it runs, the listener's feed view
 * updates its banner offset.
 */
package com.brivitra.patientengagement.homepage.itemfeed;

class FeedScrollRunnable implements Runnable {
    final FeedScrollListener scrollListener;

    FeedScrollRunnable(FeedScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @Override
    public void run() {
        scrollListener.feedView.updateBannerOffset();
    }
}
