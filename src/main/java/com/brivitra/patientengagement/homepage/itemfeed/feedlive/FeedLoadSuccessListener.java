/*
 * Handles a successful feed load. Unless the load was canceled, it records SUCCESS, strips null
 * account feeds and null feed items from the response's own subject list, and publishes the
 * result.
 */
package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import com.brivitra.patientengagement.core.webservice.OnWebServiceCompleteListener;
import com.brivitra.patientengagement.homepage.HomePageViewModel;

import java.util.ArrayList;
import java.util.List;

class FeedLoadSuccessListener implements OnWebServiceCompleteListener<ItemFeedResponse> {

    final FeedViewModel owner;

    FeedLoadSuccessListener(FeedViewModel owner) {
        this.owner = owner;
    }

    @Override
    public void onWebServiceComplete(ItemFeedResponse itemFeedResponse) {
        if (owner._loadingStatus == HomePageViewModel.LoadingStatus.CANCELED) {
            return;
        }
        // This is set before publishFeed because publishFeed runs its explore-more audit only in
        // the SUCCESS state.
        owner._loadingStatus = HomePageViewModel.LoadingStatus.SUCCESS;
        List<AccountFeed> score = itemFeedResponse.getSubjects();
        if (score != null) {
            // Walking from the end lets remove(i) drop an entry without shifting indices still to
            // be visited; for example, [a, null, b] becomes [a, b].
            for (int i = score.size() - 1; i >= 0; i--) {
                if (score.get(i) == null) {
                    score.remove(i);
                } else {
                    for (int j = score.get(i).getFeedItems().size() - 1; j >= 0; j--) {
                        if (score.get(i).getFeedItems().get(j) == null) {
                            score.get(i).getFeedItems().remove(j);
                        }
                    }
                }
            }
        } else {
            // A response without subjects publishes an empty feed.
            score = new ArrayList<>();
        }
        owner.publishFeed(score);
    }
}
