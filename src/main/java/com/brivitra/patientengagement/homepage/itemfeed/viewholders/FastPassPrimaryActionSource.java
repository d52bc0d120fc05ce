/*
 * Feeds a fast pass item's action buttons control with only the item's primary action, leaving the
 * secondary and tertiary slots empty.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FastPassFeedItem;

class FastPassPrimaryActionSource implements FeedActionButtonsControl.ActionButtonListener {
    final FastPassFeedCell cell;
    final FastPassFeedItem feedItem;
    FastPassPrimaryActionSource(FastPassFeedCell cell, FastPassFeedItem feedItem) {
        this.cell = cell;
        this.feedItem = feedItem;
    }

    @Override
    public Action getPrimaryAction() {
        return feedItem.getPrimaryAction();
    }

    @Override
    public Action getSecondaryAction() {
        // Null here and in the tertiary getter means this source offers no action for those slots;
        // a separate source supplies the secondary one.
        return null;
    }

    @Override
    public Action getTertiaryAction() {
        return null;
    }
}
