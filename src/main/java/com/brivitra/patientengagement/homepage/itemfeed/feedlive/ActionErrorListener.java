/*
 * Receives the failure of a feed item action request sent by sendFeedItemAudit; it keeps its
 * owning view model, and its handler does nothing with the exception.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;

class ActionErrorListener implements OnWebServiceErrorListener {

    final FeedViewModel owner;
    ActionErrorListener(FeedViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
    }
}
