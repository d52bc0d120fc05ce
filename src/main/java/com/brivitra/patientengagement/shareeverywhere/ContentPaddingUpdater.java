package com.brivitra.patientengagement.shareeverywhere;

/**
 * Posted to the content view, so the padding is computed after layout, once the request button has
 * a measured height.
 */
class ContentPaddingUpdater implements Runnable {

    final ShareEverywhereFragment fragment;

    ContentPaddingUpdater(ShareEverywhereFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateScrollViewContentPadding(true);
    }
}
