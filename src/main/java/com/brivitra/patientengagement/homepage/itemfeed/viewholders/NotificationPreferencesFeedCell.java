/*
 * Feed cell for notification preferences that hides itself when the item says so and forwards
 * every link or menu choice with the item's email and phone appended as query parameters. bind
 * stores the two values. onLinkSelected builds the URI and hands it straight to the container's
 * home page action listener, and onMenuItemSelected sends its choices through onLinkSelected.
 */
package com.brivitra.patientengagement.homepage.itemfeed.viewholders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brivitra.patientengagement.core.session.IPEPerson;
import com.brivitra.patientengagement.homepage.HomePageActionListener;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.AbstractFeedItem;
import com.brivitra.patientengagement.homepage.itemfeed.webservice.items.NotificationPreferencesFeedItem;
import com.brivitra.patientengagement.homepage.menu.MenuFeature;

// need to pass email & phone number
public class NotificationPreferencesFeedCell extends FeedCell implements HomePageActionListener {

    private NotificationPreferencesFeedItem notificationPreferencesFeedItem;

    /**
     * These stay empty until a NotificationPreferencesFeedItem is bound, so a link followed before
     * then gets empty Email and Phone values.
     */
    private String email = "";
    private String phone = "";

    public NotificationPreferencesFeedCell(Context context) {
        super(context);
    }

    public NotificationPreferencesFeedCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotificationPreferencesFeedCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(AbstractFeedItem feedItem) {
        super.bind(feedItem);

        if (feedItem instanceof NotificationPreferencesFeedItem) {
            notificationPreferencesFeedItem = (NotificationPreferencesFeedItem) feedItem;

            // Visibility is set in both branches, so the same cell shows again after binding an
            // item that is not hidden.
            if (notificationPreferencesFeedItem.isHidden()) {
                this.setVisibility(View.GONE);
            } else {
                this.setVisibility(View.VISIBLE);
            }

            email = notificationPreferencesFeedItem.getEmail();
            phone = notificationPreferencesFeedItem.getPhone();
        }
    }

    @Override
    public void onLinkSelected(Context context, IPEPerson person, String linkUri, String errorMessage) {
        String uriWithParams = String.format("%s?Email=%s&Phone=%s", linkUri, email, phone);
        // The inherited link handling is bypassed. This call needs a container view holder to be
        // attached.
        getContainerViewHolder().getHomePageActionListener().onLinkSelected(context, person, uriWithParams, errorMessage);
    }

    @Override
    public void onMenuItemSelected(Context context, IPEPerson person, MenuFeature menuItem) {
        // Menu items contribute only their launch URI, so they take the same path, get the same
        // parameters and pass no error message.
        onLinkSelected(context, person, menuItem.getLaunchUri(), null);
    }
}
