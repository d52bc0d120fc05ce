/*
 * Receives the completion of a feed item action request sent by sendFeedItemAudit; it keeps its
 * owning view model and leaves the response unused.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;

class ActionCompleteListener implements OnWebServiceCompleteListener<EmptyWebResponse> {

    final FeedViewModel owner;
    ActionCompleteListener(FeedViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceComplete(EmptyWebResponse result) {
    }
}
