/*
 * Feeds a fast pass item's action buttons control with only the item's secondary action, the
 * counterpart of the primary action source.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

class FastPassSecondaryActionSource implements FeedActionButtonsControl.ActionButtonListener {
    final FastPassFeedCell cell;
    final FastPassFeedItem feedItem;
    FastPassSecondaryActionSource(FastPassFeedCell cell, FastPassFeedItem feedItem) {
        this.cell = cell;
        this.feedItem = feedItem;
    }
    @Override
    public Action getSecondaryAction() {
        return feedItem.getSecondaryAction();
    }

    @Override
    public Action getPrimaryAction() {
        // Primary and tertiary return null so only the secondary slot is filled; the primary
        // action comes from a separate source.
        return null;
    }

    @Override
    public Action getTertiaryAction() {
        return null;
    }
}
