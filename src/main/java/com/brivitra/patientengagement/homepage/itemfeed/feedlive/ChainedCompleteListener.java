/*
 * Wraps the success listener of a feed load. When the response arrives, the organization callback
 * first receives the service's linked organizations, and then the wrapped listener receives the
 * feed response.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.core.webservice.WebService;

class ChainedCompleteListener implements OnWebServiceCompleteListener<ItemFeedResponse> {
    final FeedViewModel.FeedDataSource dataSource;
    final FeedViewModel.OrganizationListCallback callback;
    final WebService service;
    final OnWebServiceCompleteListener listener;

    ChainedCompleteListener(FeedViewModel.FeedDataSource dataSource,
            FeedViewModel.OrganizationListCallback callback,
            WebService service,
            OnWebServiceCompleteListener listener) {

        this.dataSource = dataSource;
        this.callback = callback;
        this.service = service;
        this.listener = listener;
    }

    @Override
    public void onWebServiceComplete(ItemFeedResponse itemFeedResponse) {
        // Running this first means OrganizationListListener stores the organizations on the view
        // model before FeedLoadSuccessListener publishes the feed.
        callback.onOrganizationsLoaded(service.getLinkedOrganizations());
        listener.onWebServiceComplete(itemFeedResponse);
    }
}
