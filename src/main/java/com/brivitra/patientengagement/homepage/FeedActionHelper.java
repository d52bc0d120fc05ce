/*
 * Audits a feed action for the first user of the current organization context. It checks that the
 * source is a FeedItem and that the action exists, then resolves that user's UserContext. It then
 * builds a FeedItemAudit from the item and action IDs and immediately runs the request obtained
 * from ItemFeedServiceLocator.
 */
package com.brivitra.patientengagement.homepage;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.OrganizationContext;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FeedItemAudit;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.ItemFeedServiceLocator;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;

/**
 * Handles a feed action that reached the home page rather than its cell: the action is audited
 * for the logged-in user.
 */
public class FeedActionHelper {

    public static void handleFeedAction(HomePageActionListener host, FeedActionButtonsControl.ActionButtonListener source, Action action) {
        // Sources other than FeedItem, and null actions, are ignored without an audit.
        if (!(source instanceof FeedItem) || action == null) {
            return;
        }
        OrganizationContext organizationContext = ContextProvider.getInstance().getOrganizationContext();
        // A missing organization context, a null user list or an empty one also ends the call
        // silently, since the audit needs a user.
        if (organizationContext == null || organizationContext.getUsers() == null || organizationContext.getUsers().isEmpty()) {
            return;
        }
        FeedItem feedItem = (FeedItem) source;
        // The first user in the list is always the one audited for, even when several are present.
        UserContext userContext = ContextProvider.getInstance().getUserContext(organizationContext.getOrganization(), organizationContext.getUsers().get(0));
        // Items whose getCareEverywhereInformation is null are audited with a null organization
        // ID.
        String careEverywhereOrganization = feedItem.getCareEverywhereInformation() != null ? feedItem.getCareEverywhereInformation()._organizationId : null;
        ItemFeedServiceLocator.getInstance().postAuditFeedItem(userContext, new FeedItemAudit(feedItem.getTopicId(), careEverywhereOrganization,
                action.getId(), feedItem.getIdentifier(), feedItem.getActionAuditId(), feedItem.getActionAuditExtras())).run();
    }
}
