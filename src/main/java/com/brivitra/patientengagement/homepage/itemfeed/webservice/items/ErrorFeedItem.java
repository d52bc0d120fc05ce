package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.brivitra.patientengagement.homepage.R;

/**
 * Represents an item in the feed that represents an error.
 */
public class ErrorFeedItem extends FeedItem {

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_error;
    }

    /** Sets the display text for this item to display to the user. */
    public void setDisplayText(String displayText) {
        _displayText = displayText;
    }

    /** Sets the "Try Again" action to display to the user */
    public void setErrorAction(String tryAgainDisplayText) {
        // The action is built locally with RELOAD and a placeholder URI, so tapping it retries
        // loading instead of opening a link.
        _primaryAction = new Action("reload", tryAgainDisplayText, Action.ActionUriType.RELOAD, "");
    }

    @Override
    public boolean shouldShowSideBar() {
        // Error cells never show the side bar, whatever the hidden flag says.
        return false;
    }
}
