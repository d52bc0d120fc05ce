/*
 * Handles a failed feed load. Unless the load was canceled, it records FAILURE, prints the cause's
 * stack trace when there is one, and publishes the one-item error feed.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.webservice.OnWebServiceErrorListener;
import com.brivitra.patientengagement.core.webservice.WebServiceFailedException;
import com.brivitra.patientengagement.homepage.HomePageViewModel;

class FeedLoadErrorListener implements OnWebServiceErrorListener {

    final FeedViewModel owner;

    FeedLoadErrorListener(FeedViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceError(WebServiceFailedException exception) {
        // cancel() has already published the error feed, so a late failure is dropped.
        if (owner._loadingStatus == HomePageViewModel.LoadingStatus.CANCELED) {
            return;
        }
        owner._loadingStatus = HomePageViewModel.LoadingStatus.FAILURE;
        // The exception can be null: FeedDataSource passes null when the home page is unsupported.
        if (exception != null && exception.getFailureCause() != null){
            exception.getFailureCause().printStackTrace();
        }
        owner.publishErrorFeed();
    }
}
