package com.brivitra.patientengagement.homepage.itemfeed.feedlive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.UserContext;

// Reloads the feed on an invalidation broadcast, or remembers the request for a later reload.
class FeedInvalidatedReceiver extends BroadcastReceiver {

    final FeedViewModel owner;
    final UserContext userContext;
    FeedInvalidatedReceiver(FeedViewModel owner, UserContext userContext) {
        this.owner = owner;
        this.userContext = userContext;
    }

    /**
     * A reload starts only while the live data reports hasActiveObservers() as true. Otherwise the request and its
     * contexts are kept so that FeedViewModel.onInactive can run it later.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.feedLiveData != null && owner.feedLiveData.hasActiveObservers()) {
            owner.loadFeed(context, userContext, owner.new FeedDataSource());
        } else {
            owner.needsReload = true;
            owner.pendingUserContext = userContext;
            owner.pendingContext = context;
        }
    }
}
