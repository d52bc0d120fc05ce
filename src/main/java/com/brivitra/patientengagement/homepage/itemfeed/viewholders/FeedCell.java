/*
 * Base cell for feed items that are FeedItem instances. It fills the display text and action
 * buttons, sets an accessibility description and makes the cell focusable. Invisible-post button
 * actions dismiss the item from the container's feed. Other menu and link events go to the host
 * listener. Feed actions raised by FeedItem sources are audited through the item feed service.
 * Subclasses extend bindViews and bind, calling super first, so the shared controls exist and are
 * filled before their own views.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import com.brivitra.patientengagement.core.session.ContextProvider;
import com.brivitra.patientengagement.core.session.IPEPatient;
import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.core.session.IPEUser;
import com.brivitra.patientengagement.core.session.UserContext;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.R;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.FeedItemAudit;
import com.brivitra.patientengagement.homepage.itemfeed.feedlive.ItemFeedServiceLocator;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedDisplayTextControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.ErrorFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.FeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

public class FeedCell extends AbstractFeedCell implements HomePageActionListener {
    /**
     * Shared header and subtext control; subclasses restyle or overwrite it after super.bind.
     */
    protected FeedDisplayTextControl displayText;
    protected FeedActionButtonsControl actionButtons;
    /**
     * Item from the last bind that was a FeedItem; invisible posts dismiss this item.
     */
    private FeedItem feedItem;

    public FeedCell(Context context) {
        super(context);
    }

    public FeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Looks up the shared controls from the cell root. Subclass views with the same ids need a
     * narrower lookup.
     */
    @Override
    public void bindViews() {
        actionButtons = (FeedActionButtonsControl) findViewById(R.id.wp_feed_buttons_control);
        displayText = (FeedDisplayTextControl) findViewById(R.id.wp_feed_display_text_control);
    }

    @Override
    public void bind(AbstractFeedItem item) {
        super.bind(item);

        if (item instanceof FeedItem) {

            feedItem = (FeedItem) item;

            // Error items skip display-text binding; their content description and buttons are
            // still set below.
            if (!(feedItem instanceof ErrorFeedItem)) {
                displayText.bindFeedItem(feedItem);
            }

            // With care-everywhere information, the description is formatted from a string
            // resource with the display text and the organization name. Without it, the
            // description is the display text alone.
            if (feedItem.getCareEverywhereInformation() != null) {
                setContentDescription(getResources().getString(R.string.wp_feed_organization_name_hint,
                        feedItem.getDisplayText(),
                        feedItem.getCareEverywhereInformation().getOrganizationName()));
            } else {
                setContentDescription(feedItem.getDisplayText());
            }

            // Makes the whole cell focusable, so accessibility services can read it as one item
            // with the description above.
            setFocusable(true);

            actionButtons.setupButtons(feedItem,
                    (feedItem.getCareEverywhereInformation() != null) ? feedItem.getCareEverywhereInformation()._organizationId : null,
                    getContainerViewHolder().getPerson(),
                    this,
                    feedItem,
                    false);
        }
    }

    @Override
    public void onMenuItemSelected(Context context, IPEPerson person, MenuFeature action) {
        // Invisible-post button actions are handled here, and only when a feed is attached; every
        // other action, button actions included, is passed on to the host.
        if (action instanceof FeedActionButtonsControl.ButtonAction &&
                ((FeedActionButtonsControl.ButtonAction) action).getUriType() == Action.ActionUriType.INVISIBLE_POST) {
            // Handle the invisible action locally
            if (getContainerViewHolder() != null &&
                    getContainerViewHolder().getFeed() != null) {
                getContainerViewHolder().getFeed().dismissItem(feedItem,
                        ((FeedActionButtonsControl.ButtonAction) action).getLaunchUri());
            }
        } else {
            getContainerViewHolder().getHomePageActionListener().onMenuItemSelected(context, person, action);
        }
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson person, String url, String title) {
        getContainerViewHolder().getHomePageActionListener().onLinkSelected(context, person, url, title);
    }

    @Override
    public void onFeedAction(FeedActionButtonsControl.ActionButtonListener actionButtonListener, Action action) {
        if (actionButtonListener instanceof FeedItem) {
            logFeedAction(((FeedItem) actionButtonListener), action);
        }
    }

    /**
     * Builds a feed-item audit from the item's topic, care-everywhere organization id, action id,
     * item identifier and audit id and extras, then posts it. The user context always comes from
     * the first user of the organization context, so that list must not be empty.
     */
    private void logFeedAction(FeedItem feedItem, Action action) {
        IPEPerson person = getContainerViewHolder().getPerson();
        int feedTopic = feedItem.getTopicId();
        String careEverywhereOrganization = feedItem.getCareEverywhereInformation() != null ? feedItem.getCareEverywhereInformation()._organizationId : null;
        UserContext userContext = ContextProvider.getInstance().getUserContext(ContextProvider.getInstance().getOrganizationContext().getOrganization(), (IPEUser) ContextProvider.getInstance().getOrganizationContext().getUsers().get(0));
        // Audit against the patient's context when the person is a patient
        UserContext auditContext = person instanceof IPEPatient
                ? ContextProvider.getInstance().getPatientContext(userContext.getOrganization(), userContext.getUser(), (IPEPatient) person) : userContext;
        // The posting task is run at once on the calling thread, not scheduled.
        ItemFeedServiceLocator.getInstance().postAuditFeedItem(auditContext, new FeedItemAudit(feedTopic, careEverywhereOrganization, action.getId(), feedItem.getIdentifier(), feedItem.getActionAuditId(), feedItem.getActionAuditExtras())).run();
    }
}
