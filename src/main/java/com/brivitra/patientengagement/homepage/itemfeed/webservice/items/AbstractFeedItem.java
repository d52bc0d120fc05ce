package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

/**
 * Abstract class to represent information necessary for a feed view holder to display itself in Home.
 */
public abstract class AbstractFeedItem {

    /**
     * Each subclass returns the layout resource used to inflate its view holder; the value picks
     * which cell the feed shows.
     */
    public abstract int getViewHolderLayoutId();
    public abstract boolean shouldShowSideBar();

}
