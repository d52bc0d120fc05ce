/*
 * Supplies a cacheable image's address for an account summary cell, using the service area logo
 * URL of the bound account summary item.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import com.brivitra.patientengagement.core.images.ICacheableImageDataSource;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AccountSummaryFeedItem;

class ServiceAreaLogoDataSource implements ICacheableImageDataSource {
    final AccountSummaryFeedCell cell;
    final AccountSummaryFeedItem feedItem;
    ServiceAreaLogoDataSource(AccountSummaryFeedCell cell, AccountSummaryFeedItem feedItem) {
        this.cell = cell;
        this.feedItem = feedItem;
    }

    @Override
    public String getImageURL() {
        // Returned unchanged with no check for null or blank.
        return feedItem.getServiceAreaLogoUrl();
    }
}
