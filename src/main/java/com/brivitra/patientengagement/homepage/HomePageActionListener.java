package com.brivitra.patientengagement.homepage;

import android.content.Context;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.itemfeed.views.FeedActionButtonsControl;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.Action;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

/**
 * Callbacks of the home page's menu, quick links and feed cells, passed up to their host.
 */
public interface HomePageActionListener {
    /**
     * A menu item, quick link or feed button was chosen.
     */
    void onMenuItemSelected(Context context, IPEPerson person, MenuFeature feature);

    /**
     * A link was chosen; the title may be null.
     */
    void onLinkSelected(Context context, IPEPerson person, String url, String title);

    /**
     * An action button of a feed item was tapped; the source is the item that offered the action.
     */
    void onFeedAction(FeedActionButtonsControl.ActionButtonListener actionButtonListener, Action action);
}
