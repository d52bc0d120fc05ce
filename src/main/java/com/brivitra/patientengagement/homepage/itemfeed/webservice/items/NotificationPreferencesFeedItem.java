/*
 * Carries the phone and email for notification preferences, filled by Gson from the "Phone" and
 * "Email" keys and shown through its own row layout; an absent key makes that getter return null.
 */
package com.brivitra.patientengagement.homepage.itemfeed.webservice.items;

import com.google.gson.annotations.SerializedName;

import com.brivitra.patientengagement.homepage.R;

/**
 * Feed item that displays Notification Preferences data
 */
public class NotificationPreferencesFeedItem extends FeedItem {

    @SerializedName("Phone")
    private String _phone;

    @SerializedName("Email")
    private String _email;

    @Override
    public int getViewHolderLayoutId() {
        return R.layout.wp_hmp_feed_notification_preferences;
    }

    public String getPhone() {
        return _phone;
    }

    public String getEmail() {
        return _email;
    }
}
