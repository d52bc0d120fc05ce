/*
 * Relays page changes to the group cell so that its dots highlight the selected page.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders.exploremore;

class PageIndicatorListener implements PageChangeListener {
    final ExploreMoreGroupFeedCell cell;

    PageIndicatorListener(ExploreMoreGroupFeedCell cell) {
        this.cell = cell;
    }

    @Override
    public void onPageSelected(int page) {
        cell.setPageIndicatorColor(page);
    }
}
