/*
 * Inflates the view-holder layout of every listed feed item class under Robolectric and checks
 * that each layout's root is a feed cell whose view binding succeeds. Each item is built by
 * reflection through its public no-argument constructor, so a class added to the list needs one.
 */
package com.brivitra.patientengagement.homepage;

import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;


import com.brivitra.patientengagement.homepage.itemfeed.exploremore.ExploreMoreFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.viewholders.AbstractFeedCell;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

/**
 * Every feed item's layout inflates to its own cell, and the cell finds its views with the types
 * it expects (a wrong view type in a layout shows here as a ClassCastException).
 */
@RunWith(RobolectricTestRunner.class)
public class HomePageLayoutsTest {
    @Test
    public void everyFeedItemLayoutBindsItsCell() throws Exception {
        // A feed item type missing from this list is never inflated, so a new type has to be added
        // here to be covered.
        List<Class<? extends AbstractFeedItem>> items = Arrays.asList(AccountSummaryFeedItem.class, AnnouncementFeedItem.class,
                AvsFeedItem.class, ErrorFeedItem.class, FastPassFeedItem.class, FeedItem.class, LoadingFeedItem.class,
                MediaFeedItem.class, MessageFeedItem.class, MyChartNowFeedItem.class, NotificationPreferencesFeedItem.class,
                PersonFeedItem.class, PregnancyHubProgressFeedItem.class, PremiumBillingFeedItem.class, SpacerFeedItem.class,
                TestResultFeedItem.class, ToDoSummaryFeedItem.class, UpcomingVisitFeedItem.class, ZeroStateFeedItem.class,
                ExploreMoreFeedItem.class);
        // One parent serves every inflation: with attachToRoot false the cell gets the parent's
        // layout params but is never added to it, so the parent stays empty.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        for (Class<? extends AbstractFeedItem> item : items) {
            // The layout id comes from a fresh instance, so it is whatever that class returns when
            // built with no arguments.
            int layout = item.getConstructor().newInstance().getViewHolderLayoutId();
            View cell = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            // The item's simple name is the failure message, so a root that is not a feed cell
            // names its item before the cast below could throw.
            assertTrue(item.getSimpleName(), cell instanceof AbstractFeedCell);
            ((AbstractFeedCell) cell).bindViews();
        }
    }
}
