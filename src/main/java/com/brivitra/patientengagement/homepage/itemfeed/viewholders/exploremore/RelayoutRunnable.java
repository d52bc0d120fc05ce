/*
 * Deferred task that rebuilds the group cell's pages for the listener's feed item, at the width
 * captured when the task was posted.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

class RelayoutRunnable implements Runnable {
    final WidthChangeListener parent;
    final int width;

    RelayoutRunnable(WidthChangeListener parent, int width) {
        this.parent = parent;
        this.width = width;
    }

    @Override
    public void run() {
        parent.cell.setupPages(parent.feedItem, this.width);
    }
}
