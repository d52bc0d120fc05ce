/*
 * Supplies a cacheable image's address for an announcement cell, read from the bound announcement
 * feed item.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AnnouncementFeedItem;

class AnnouncementImageDataSource implements ICacheableImageDataSource {
    final AnnouncementFeedCell cell;
    final AnnouncementFeedItem feedItem;
    AnnouncementImageDataSource(AnnouncementFeedCell cell, AnnouncementFeedItem feedItem) {
        this.cell = cell;
        this.feedItem = feedItem;
    }
    @Override
    public String getImageURL() {
        // Returns the feed item's image URL unchanged, with no check for null or blank.
        return feedItem.getImageUrl();
    }
}
