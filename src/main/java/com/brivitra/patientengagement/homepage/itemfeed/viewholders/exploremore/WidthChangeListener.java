/*
 * Layout listener tied to one feed item. It reruns the cell's page setup whenever the cell's width
 * differs from the width set up last.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

import android.view.View;

import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;

class WidthChangeListener implements View.OnLayoutChangeListener {
    final ExploreMoreGroupFeedCell cell;
    final ExploreMoreFeedItem feedItem;

    WidthChangeListener(ExploreMoreGroupFeedCell cell, ExploreMoreFeedItem feedItem) {
        this.cell = cell;
        this.feedItem = feedItem;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int width = v.getWidth();

        // cellWidth is updated right away, so further layouts at the same width before the task
        // runs queue nothing more. Posting with a 10 ms delay runs setupPages after this layout
        // callback rather than inside it.
        if ( width != cell.cellWidth) {
            cell.cellWidth = width;
            cell.postDelayed(new RelayoutRunnable(this, width), 10);
        }
    }
}
