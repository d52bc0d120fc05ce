/*
 * Gson-mapped feed item that groups a header icon key, header text and a list of explore-more
 * entries, and tells the feed to render it with the explore-more group layout and no side bar.
 */
package com.brivitra.patientengagement.homepage.itemfeed.exploremore;

import com.brivitra.patientengagement.core.utilities.StringUtils;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;

import java.util.ArrayList;
import java.util.List;

public class ExploreMoreFeedItem extends AbstractFeedItem {

    @com.google.gson.annotations.SerializedName("ExploreMoreItems")
    private List<ExploreMoreItem> exploreMoreItems;

    @com.google.gson.annotations.SerializedName("HeaderIconKey")
    private String headerIconKey;

    @com.google.gson.annotations.SerializedName("HeaderDisplayText")
    private String headerDisplayText;

    /**
     * A missing list yields a fresh empty list on each call, so callers can iterate without a null
     * check, but adding to that returned list does not change this item.
     */
    public List<ExploreMoreItem> getExploreMoreItems() {
        return exploreMoreItems == null ? new ArrayList<>() : exploreMoreItems;
    }

    public String getHeaderIconKey() {
        return headerIconKey;
    }

    public String getHeaderDisplayText(){
        return StringUtils.normalize(headerDisplayText);
    }

    @Override
    public boolean shouldShowSideBar() {
        return false;
    }

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_explore_more_group;
    }
}
